/*
 * An event with two immutable comment IDs, set once in the constructor and only read afterwards.
 */
package growing.notice;

/**
 * 删除评论后通知其他页面刷新的 EventBus 事件
 */
public class EventNoticeMoel {
    /**
     * 父评论ID（删除的是一级评论时为空）
     */
    private String superCommentId;
    /**
     * 被删除的评论ID
     */
    private String childCommentId;

    /**
     * Pass null as superCommentId for a top-level comment.
     */
    public EventNoticeMoel(String superCommentId, String childCommentId) {
        this.superCommentId = superCommentId;
        this.childCommentId = childCommentId;
    }

    public String getSuperCommentId() {
        return superCommentId;
    }

    public String getChildCommentId() {
        return childCommentId;
    }
}
