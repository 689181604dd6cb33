/*
 * Read-only row for one child in a task's sign-in list, holding name, avatar, sign time, rank and
 * sign state as received, with getters only and no parsing of SignTime.
 */
package growing.parentchildtask.model;

/**
 * 签到的孩子
 * IsSign : 0 未签到，1 已签到；Rank : 签到名次
 */
public class TaskSignListModel {

    private String StudentName;
    private String HeaderPhoto;
    private String SignTime;
    private int Rank;
    private int IsSign;

    public String getStudentName() {
        return StudentName;
    }

    public String getHeaderPhoto() {
        return HeaderPhoto;
    }

    public String getSignTime() {
        return SignTime;
    }

    public int getRank() {
        return Rank;
    }

    public int getIsSign() {
        return IsSign;
    }
}
