/*
 * Represents one comment in a tree: each instance may hold a list of child comments of the same
 * type, and ParentId, ReplyId and ReplyUserName tie a reply to its target. It implements
 * Serializable, and because ChildComment holds CommentModel objects, writing one comment writes
 * its whole subtree. ShowTime is carried already formatted and apart from AddDate. IsTeacher and
 * IsManage are int flags.
 */
package growing.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentModel implements Serializable {

    /**
     * Deserialization compares this fixed id with the stream's; a mismatch makes reading fail.
     */
    private static final long serialVersionUID = -4592934061407151681L;

    private String CommentId;
    private String SenderName;
    // 用户头像
    private String SenderPhoto;
    // 评论内容
    private String Content;
    // 用户id
    private String SenderId;
    // 添加时间
    private String AddDate;
    // 显示时间 格式如：今天 09:45、09月28日 09:45、2013年09月28日 09:45 周一 09:45
    private String ShowTime;
    // 是否为老师 0：否、1：是
    private int IsTeacher;
    // 是否可以管理（删除） 0:否、1：可删除
    private int IsManage;
    // 子评论数据
    private ArrayList<CommentModel> ChildComment;
    // 父ID
    private String ParentId;
    // 回复评论人名称
    private String ReplyUserName;
    // 回复谁的ID
    private String ReplyId;
    // 类型
    private int type;

    public String getCommentId() {
        return CommentId;
    }

    public void setCommentId(String commentId) {
        CommentId = commentId;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getSenderPhoto() {
        return SenderPhoto;
    }

    public void setSenderPhoto(String senderPhoto) {
        SenderPhoto = senderPhoto;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getSenderId() {
        return SenderId;
    }

    public void setSenderId(String senderId) {
        SenderId = senderId;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public String getShowTime() {
        return ShowTime;
    }

    public void setShowTime(String showTime) {
        ShowTime = showTime;
    }

    public int getIsTeacher() {
        return IsTeacher;
    }

    /**
     * IsTeacher and IsManage accept any int; values other than 0 and 1 are stored unchanged.
     */
    public void setIsTeacher(int isTeacher) {
        IsTeacher = isTeacher;
    }

    public int getIsManage() {
        return IsManage;
    }

    public void setIsManage(int isManage) {
        IsManage = isManage;
    }

    public ArrayList<CommentModel> getChildComment() {
        return ChildComment;
    }

    /**
     * ChildComment is null until set and is kept by reference, so adding to the caller's list
     * after the call changes this comment's children.
     */
    public void setChildComment(ArrayList<CommentModel> childComment) {
        ChildComment = childComment;
    }

    public String getReplyUserName() {
        return ReplyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        ReplyUserName = replyUserName;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    /**
     * type accepts any int; nothing here checks its range.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReplyId() {
        return ReplyId;
    }

    public void setReplyId(String replyId) {
        ReplyId = replyId;
    }

    /**
     * Static accessor returning the serialization constant, the same for every instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
