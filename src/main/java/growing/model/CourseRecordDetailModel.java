/*
 * Gathers what a course record shows: its id, name, theme path, date, grade, subject and summary,
 * plus four lists for resources, photos, videos and appraisals. Photos reuse PhotoModel from the
 * parentchildtask package, while resources use CoursewareFileModel with its file-type codes. Each
 * list is null until set, and its setter keeps the caller's list itself rather than a copy.
 */
package growing.model;

import java.util.ArrayList;

import growing.parentchildtask.model.PhotoModel;

/**
 * 课程记录详情：课程信息、课堂资源、课堂照片和视频、评价与总结
 */
public class CourseRecordDetailModel {

    private String CourseRecordId;
    private String CourseName;
    private String ThemePath;
    /**
     * CourseRecordDate is a plain string, so no date parsing or format check happens here.
     */
    private String CourseRecordDate;
    private String GradeName;
    private String SubjectName;
    private String CourseSummary;
    private ArrayList<CoursewareFileModel> ResList;
    private ArrayList<PhotoModel> RecordPhotoList;
    /**
     * The field RecordVideoList has the same name as its element type. Java keeps types and
     * variables apart by context, so inside this class the bare name in an expression means the
     * field.
     */
    private ArrayList<RecordVideoList> RecordVideoList;
    private ArrayList<CourseAppraiseModel> AppraiseList;

    public String getCourseRecordId() {
        return CourseRecordId;
    }

    public void setCourseRecordId(String CourseRecordId) {
        this.CourseRecordId = CourseRecordId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String CourseName) {
        this.CourseName = CourseName;
    }

    public String getThemePath() {
        return ThemePath;
    }

    public void setThemePath(String ThemePath) {
        this.ThemePath = ThemePath;
    }

    public String getCourseRecordDate() {
        return CourseRecordDate;
    }

    public void setCourseRecordDate(String CourseRecordDate) {
        this.CourseRecordDate = CourseRecordDate;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String GradeName) {
        this.GradeName = GradeName;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String SubjectName) {
        this.SubjectName = SubjectName;
    }

    public String getCourseSummary() {
        return CourseSummary;
    }

    public void setCourseSummary(String CourseSummary) {
        this.CourseSummary = CourseSummary;
    }

    public ArrayList<CoursewareFileModel> getResList() {
        return ResList;
    }

    public void setResList(ArrayList<CoursewareFileModel> ResList) {
        this.ResList = ResList;
    }

    /**
     * Returns the stored list itself, so edits made through it change this record; it is null if
     * nothing was set.
     */
    public ArrayList<PhotoModel> getRecordPhotoList() {
        return RecordPhotoList;
    }

    public void setRecordPhotoList(ArrayList<PhotoModel> RecordPhotoList) {
        this.RecordPhotoList = RecordPhotoList;
    }

    public ArrayList<RecordVideoList> getRecordVideoList() {
        return RecordVideoList;
    }

    public void setRecordVideoList(ArrayList<RecordVideoList> RecordVideoList) {
        this.RecordVideoList = RecordVideoList;
    }

    public ArrayList<CourseAppraiseModel> getAppraiseList() {
        return AppraiseList;
    }

    public void setAppraiseList(ArrayList<CourseAppraiseModel> AppraiseList) {
        this.AppraiseList = AppraiseList;
    }
}
