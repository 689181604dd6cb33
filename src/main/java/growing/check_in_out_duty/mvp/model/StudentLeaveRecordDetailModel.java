/*
 * Read-only detail of one leave note: who asked, the dates, the length, type and reason, the
 * contact relation and phone, a description and the teacher's recorded voice reply. All fields are
 * plain values with getters and no setters.
 */
package growing.check_in_out_duty.mvp.model;

/**
 * 假条详情
 */
public class StudentLeaveRecordDetailModel {

    private String LeaveId;
    private String HeadPhoto;
    private String StudentName;
    private String StartDate;
    private String EndDate;
    /**
     * A boxed Double, so it can be null when no length was filled; unboxing it into a double would
     * then throw a NullPointerException.
     */
    private Double DayCount;
    private String LeaveType;
    private String LeaveReason;
    private String RelationName;
    private String PhoneNumber;
    private String LeaveDes;
    /**
     * Nested object; null when no voice reply was attached, so callers should check it before
     * reading the audio's path or length.
     */
    private TeacherAudioModel TeacherAudio;

    public String getLeaveId() {
        return LeaveId;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public String getStudentName() {
        return StudentName;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public Double getDayCount() {
        return DayCount;
    }

    public String getLeaveType() {
        return LeaveType;
    }

    public String getLeaveReason() {
        return LeaveReason;
    }

    public String getRelationName() {
        return RelationName;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getLeaveDes() {
        return LeaveDes;
    }

    public TeacherAudioModel getTeacherAudio() {
        return TeacherAudio;
    }
}
