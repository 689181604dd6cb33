/*
 * Carries a user id, a student id, a resource id and an int resource type, each through a plain
 * setter and getter.
 */
package growing.model;

public class JoinFavoriteModel {

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserId() {
        return UserId;
    }

    private String UserId;

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public String getStudentId() {
        return StudentId;
    }

    private String StudentId;

    public void setResId(String resId) {
        ResId = resId;
    }

    public String getResId() {
        return ResId;
    }

    private String ResId;

    /**
     * ResType is 0 when it was never set, so an unset type cannot be told apart from a real code
     * 0.
     */
    public void setResType(int resType) {
        ResType = resType;
    }

    public int getResType() {
        return ResType;
    }

    private int ResType;
}
