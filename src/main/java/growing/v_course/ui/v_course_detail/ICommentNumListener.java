/*
 * Lets the comment page pass its current comment count to a listener.
 */
package growing.v_course.ui.v_course_detail;

/**
 * 评论数量变化（评论页通知标签页更新标题）
 */
public interface ICommentNumListener {
    void commentNum(int num);
}
