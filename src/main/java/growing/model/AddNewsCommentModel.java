/*
 * Carries a comment on an article: the comment's own id, the article's id, the text, and the user
 * and student behind it, each a string with a getter and setter.
 */
package growing.model;

/**
 * 文章评论 (AddNewsComment)
 */
public class AddNewsCommentModel {

    /**
     * CommentId and NewsId are separate fields; nothing here fills either, so both stay null until
     * set.
     */
    private String CommentId;
    private String NewsId;
    private String Content;
    private String UserId;
    private String StudentId;

    public String getCommentId() {
        return CommentId;
    }

    public void setCommentId(String CommentId) {
        this.CommentId = CommentId;
    }

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String NewsId) {
        this.NewsId = NewsId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }
}
