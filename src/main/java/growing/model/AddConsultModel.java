/*
 * Carries a new question: who adds it, its text, the student it concerns and an anonymity flag,
 * all held as given with plain accessors.
 */
package growing.model;

/**
 * 新增咨询
 */
public class AddConsultModel {

    private String AdderId;
    private String Content;
    private String StudentId;
    /**
     * Reads 0 if the setter is never called.
     */
    private int IsAnonymous;

    public String getAdderId() {
        return AdderId;
    }

    public void setAdderId(String AdderId) {
        this.AdderId = AdderId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public int getIsAnonymous() {
        return IsAnonymous;
    }

    public void setIsAnonymous(int IsAnonymous) {
        this.IsAnonymous = IsAnonymous;
    }
}
