/*
 * Read-only item of the leave record list: the same core fields as the detail model, plus the time
 * the note was added and whether a teacher confirmed it. No code here sets any field.
 */
package growing.check_in_out_duty.mvp.model;

/**
 * 请假记录列表项；IsConfirm 为 1 时老师已确认。
 */
public class StudentLeaveRecordlistModel {

    private String LeaveId;
    private String HeadPhoto;
    private String StudentName;
    /**
     * Boxed like the detail model's day count, so it may be null.
     */
    private Double DayCount;
    private String AddTime;
    private String StartDate;
    private String EndDate;
    private String LeaveType;
    private String LeaveReason;
    private String LeaveDes;
    /**
     * A primitive int, so it reads 0 when never set; 0 and any value other than 1 count as not yet
     * confirmed.
     */
    private int IsConfirm;

    public String getLeaveId() {
        return LeaveId;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public String getStudentName() {
        return StudentName;
    }

    public Double getDayCount() {
        return DayCount;
    }

    public String getAddTime() {
        return AddTime;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getLeaveType() {
        return LeaveType;
    }

    public String getLeaveReason() {
        return LeaveReason;
    }

    public String getLeaveDes() {
        return LeaveDes;
    }

    public int getIsConfirm() {
        return IsConfirm;
    }
}
