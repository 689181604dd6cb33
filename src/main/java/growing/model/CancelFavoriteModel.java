/*
 * Pairs a StudentId with a ResId as two Strings behind plain accessors; both stay null until set.
 */
package growing.model;

public class CancelFavoriteModel {

    private String StudentId;
    private String ResId;

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public String getResId() {
        return ResId;
    }

    public void setResId(String resId) {
        ResId = resId;
    }
}
