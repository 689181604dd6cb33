/*
 * Records a view of a notice by notice id and type, plus the user and student, held as plain
 * fields.
 */
package growing.model;

/**
 * 通知查看记录
 */
public class AddNoticeViewModel {

    private String NoticeId;
    /**
     * NoticeType is an int that reads 0 until set; the values it may take are not defined here.
     */
    private int NoticeType;
    private String UserId;
    private String StudentId;

    public String getNoticeId() {
        return NoticeId;
    }

    public void setNoticeId(String NoticeId) {
        this.NoticeId = NoticeId;
    }

    public int getNoticeType() {
        return NoticeType;
    }

    public void setNoticeType(int NoticeType) {
        this.NoticeType = NoticeType;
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
