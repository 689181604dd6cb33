/*
 * Holds the four ids of one task sign-in; with setters only, nothing in this class reads them
 * back.
 */
package growing.parentchildtask.model;

/**
 * 亲子任务签到
 */
public class AddTaskSign {

    private String TaskId;
    private String SignId;
    private String StudentId;
    private String UserId;

    public void setTaskId(String TaskId) {
        this.TaskId = TaskId;
    }

    public void setSignId(String SignId) {
        this.SignId = SignId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }
}
