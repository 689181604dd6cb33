/*
 * Read-only summary of a student's leave: the personal and sick leave counts and the list of leave
 * records, exposed only through getters, since nothing here sets the fields.
 */
package growing.check_in_out_duty.mvp.model;

import java.util.List;

/**
 * 请假管理：事假、病假次数和请假记录
 */
public class StudentLeaveManagerModel {

    private int LeaveOfAbsenceCount;
    private int SickLeaveCount;
    /**
     * Stays null unless something fills it; the getter returns this same list object.
     */
    private List<StudentLeaveRecordlistModel> StudentLeaveRecordList;

    public int getLeaveOfAbsenceCount() {
        return LeaveOfAbsenceCount;
    }

    public int getSickLeaveCount() {
        return SickLeaveCount;
    }

    public List<StudentLeaveRecordlistModel> getStudentLeaveRecordList() {
        return StudentLeaveRecordList;
    }
}
