/*
 * Records who viewed alerts and when: a student id, a user id and a view date, all kept as strings
 * with no parsing or checking here.
 */
package growing.model;

/**
 * 提醒查看记录 (AddAlertViewRecord)
 */
public class AddAlertViewModel {

    private String StudentId;
    private String UserId;
    /**
     * ViewDate is a plain string, so its format is whatever the caller writes.
     */
    private String ViewDate;

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getViewDate() {
        return ViewDate;
    }

    public void setViewDate(String ViewDate) {
        this.ViewDate = ViewDate;
    }
}
