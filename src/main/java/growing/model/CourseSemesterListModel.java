/*
 * Holds one class's semester: the class id and name, the semester name, and the list of its weeks
 * as CourseWeekListModel items.
 */
package growing.model;

import java.util.ArrayList;

/**
 * 班级学期及其周列表
 */
public class CourseSemesterListModel {

    private String ClassId;
    private String ClassName;
    private String SemesterName;
    /**
     * Null until set. The setter keeps the given list, so the order of the weeks is whatever order
     * the caller built.
     */
    private ArrayList<CourseWeekListModel> WeekList;

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String ClassId) {
        this.ClassId = ClassId;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String ClassName) {
        this.ClassName = ClassName;
    }

    public String getSemesterName() {
        return SemesterName;
    }

    public void setSemesterName(String SemesterName) {
        this.SemesterName = SemesterName;
    }

    public ArrayList<CourseWeekListModel> getWeekList() {
        return WeekList;
    }

    public void setWeekList(ArrayList<CourseWeekListModel> WeekList) {
        this.WeekList = WeekList;
    }
}
