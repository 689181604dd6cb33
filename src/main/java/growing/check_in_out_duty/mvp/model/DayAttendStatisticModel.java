/*
 * One day of a child's attendance, used as an element of StudentAttendStatisticsModel's day list.
 * It has getters only, so its fields are filled by name rather than through setters.
 */
package growing.check_in_out_duty.mvp.model;

/**
 * 一天的考勤：AttendStatus 考勤状态，签到、签退时间，值日名称
 */
public class DayAttendStatisticModel {

    private String Date;
    private int AttendStatus;
    private String SignInTime;
    private String SignOutTime;
    private String DutyName;

    public String getDate() {
        return Date;
    }

    public int getAttendStatus() {
        return AttendStatus;
    }

    public String getSignInTime() {
        return SignInTime;
    }

    public String getSignOutTime() {
        return SignOutTime;
    }

    public String getDutyName() {
        return DutyName;
    }
}
