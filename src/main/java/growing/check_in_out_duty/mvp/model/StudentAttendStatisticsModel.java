/*
 * A monthly attendance summary with getters only. Day counts are ints, leave counts are doubles so
 * that a half day can be 0.5, and the per-day entries are DayAttendStatisticModel items.
 */
package growing.check_in_out_duty.mvp.model;

import java.util.List;

/**
 * 孩子一个月的考勤统计；请假天数可以是半天。
 */
public class StudentAttendStatisticsModel {

    private double LeaveOfAbsenceDayCount;
    private double SickLeaveDayCount;
    private int AttendTotalDayCount;
    private int AttendDayCount;
    private List<DayAttendStatisticModel> DayAttendList;

    public double getLeaveOfAbsenceDayCount() {
        return LeaveOfAbsenceDayCount;
    }

    public double getSickLeaveDayCount() {
        return SickLeaveDayCount;
    }

    public int getAttendTotalDayCount() {
        return AttendTotalDayCount;
    }

    public int getAttendDayCount() {
        return AttendDayCount;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this model.
     */
    public List<DayAttendStatisticModel> getDayAttendList() {
        return DayAttendList;
    }
}
