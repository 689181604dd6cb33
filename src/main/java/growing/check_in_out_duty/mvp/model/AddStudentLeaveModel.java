/*
 * Holds one leave request using setters only. The field names keep the capitalised spelling of the
 * request keys.
 */
package growing.check_in_out_duty.mvp.model;

/**
 * 请假提交
 * LeaveType : 0 事假，1 病假；StartTime / EndTime : 0 上午，1 下午；日期为 yyyy年MM月dd日
 */
public class AddStudentLeaveModel {

    private String Id;
    private String LeaveDes;
    /**
     * Uses the 0/1 codes from the class comment. An unset int stays 0, so an unset type means
     * personal leave, and unset start and end times mean morning.
     */
    private int LeaveType;
    private String LeaveReason;
    private String StartDate;
    private String EndDate;
    private int StartTime;
    private int EndTime;
    private String SchoolId;
    private String StudentId;
    private String ClassId;
    private String UserId;

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setLeaveDes(String LeaveDes) {
        this.LeaveDes = LeaveDes;
    }

    public void setLeaveType(int LeaveType) {
        this.LeaveType = LeaveType;
    }

    public void setLeaveReason(String LeaveReason) {
        this.LeaveReason = LeaveReason;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public void setStartTime(int StartTime) {
        this.StartTime = StartTime;
    }

    public void setEndTime(int EndTime) {
        this.EndTime = EndTime;
    }

    public void setSchoolId(String SchoolId) {
        this.SchoolId = SchoolId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public void setClassId(String ClassId) {
        this.ClassId = ClassId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }
}
