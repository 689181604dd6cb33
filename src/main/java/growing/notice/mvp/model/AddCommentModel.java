/*
 * Request body for posting a comment or a reply. It has setters and no getters, so it is only
 * filled in before being sent.
 */
package growing.notice.mvp.model;

/**
 * 描述：发表评论/回复的提交数据
 */
public class AddCommentModel {
    /**
     * 评论ID（客户端生成的 UUID）
     */
    private String CommentId;
    /**
     * 评论内容
     */
    private String Content;
    /**
     * 评论人ID
     */
    private String UserId;
    /**
     * 孩子ID
     */
    private String StudentId;
    /**
     * 被评论的对象ID
     */
    private String ObjectId;
    /**
     * 被评论对象的发布者ID
     */
    private String ObjectSenderId;
    /**
     * 动态类型
     */
    private int DynamicType;
    /**
     * 父评论ID（一级评论为空）
     */
    private String ParentId;
    /**
     * 被回复的评论ID
     */
    private String ReplyId;

    public void setCommentId(String commentId) {
        CommentId = commentId;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public void setObjectId(String objectId) {
        ObjectId = objectId;
    }

    public void setObjectSenderId(String objectSenderId) {
        ObjectSenderId = objectSenderId;
    }

    public void setDynamicType(int dynamicType) {
        DynamicType = dynamicType;
    }

    /**
     * Leave ParentId empty for a top-level comment. For a reply, set it to the top-level comment
     * and set ReplyId to the comment being answered.
     */
    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public void setReplyId(String replyId) {
        ReplyId = replyId;
    }
}
