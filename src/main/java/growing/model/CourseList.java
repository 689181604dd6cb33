/*
 * Describes one lesson in a timetable cell: its name, the id of its course record, and three int
 * flags for sharing, having a record and having courseware.
 */
package growing.model;

/**
 * 课程表中的一节课
 */
public class CourseList {

    private String CourseName;
    private String CourseRecordId;
    /**
     * The three flags are ints, not booleans, so each reads 0 until set; what nonzero values mean
     * is left to callers.
     */
    private int IsShare;
    private int IsCourseRecord;
    private int IsCourseware;

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String CourseName) {
        this.CourseName = CourseName;
    }

    public String getCourseRecordId() {
        return CourseRecordId;
    }

    public void setCourseRecordId(String CourseRecordId) {
        this.CourseRecordId = CourseRecordId;
    }

    public int getIsShare() {
        return IsShare;
    }

    public void setIsShare(int IsShare) {
        this.IsShare = IsShare;
    }

    public int getIsCourseRecord() {
        return IsCourseRecord;
    }

    public void setIsCourseRecord(int IsCourseRecord) {
        this.IsCourseRecord = IsCourseRecord;
    }

    public int getIsCourseware() {
        return IsCourseware;
    }

    public void setIsCourseware(int IsCourseware) {
        this.IsCourseware = IsCourseware;
    }
}
