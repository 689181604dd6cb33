/*
 * Carries an answer to a question: the question and student it concerns, its text, who added it,
 * and an anonymity flag, each held as given by plain accessors.
 */
package growing.model;

/**
 * 回答咨询
 */
public class AddAnswerModel {

    private String QuestionId;
    private String StudentId;
    private String Content;
    private String AdderId;
    /**
     * An int rather than a boolean, so it reads 0 when never set; this class gives no meaning to
     * any other value.
     */
    private int IsAnonymous;

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String QuestionId) {
        this.QuestionId = QuestionId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getAdderId() {
        return AdderId;
    }

    public void setAdderId(String AdderId) {
        this.AdderId = AdderId;
    }

    public int getIsAnonymous() {
        return IsAnonymous;
    }

    public void setIsAnonymous(int IsAnonymous) {
        this.IsAnonymous = IsAnonymous;
    }
}
