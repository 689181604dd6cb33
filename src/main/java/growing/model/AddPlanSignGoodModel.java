/*
 * Carries a like on a plan sign-in as three strings: the sign id and the student and user ids,
 * each null until set.
 */
package growing.model;

/**
 * 计划打卡点赞
 */
public class AddPlanSignGoodModel {

    private String SignId;
    private String StudentId;
    private String UserId;

    public String getSignId() {
        return SignId;
    }

    public void setSignId(String SignId) {
        this.SignId = SignId;
    }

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
}
