/*
 * Holds one timetable row: a weekday name, a morning-or-afternoon string, and the lessons in that
 * row.
 */
package growing.model;

import java.util.ArrayList;

/**
 * 课程表的一行（星期+上午/下午）
 */
public class CourseTableModel {

    private String WeekName;
    private String AM_PM;
    /**
     * This field has the same name as its type CourseList; in expressions inside this class, the
     * bare name means the field.
     */
    private ArrayList<CourseList> CourseList;

    public String getWeekName() {
        return WeekName;
    }

    public void setWeekName(String WeekName) {
        this.WeekName = WeekName;
    }

    public String getAM_PM() {
        return AM_PM;
    }

    public void setAM_PM(String AM_PM) {
        this.AM_PM = AM_PM;
    }

    public ArrayList<CourseList> getCourseList() {
        return CourseList;
    }

    public void setCourseList(ArrayList<CourseList> CourseList) {
        this.CourseList = CourseList;
    }
}
