/*
 * Request body for a new home-task record: FamilyTaskAddRecordActivity fills the scalar fields and
 * writes the object with new Gson().toJson, so each field name, with its capital first letter,
 * becomes the JSON key. Gson leaves null fields out by default, so lists that were never set are
 * not sent at all.
 */
package growing.parentchildtask.model;

import growing.model.LevelModel;
import growing.model.VideoModel;

import java.util.ArrayList;

/**
 * 家庭任务记录（内容、照片、视频、评价）；先存入本地表 AddRecordModel，文件上传完成后再提交。
 */
public class AddRecordModel {

    /**
     * Filled with a random UUID string on the device before sending.
     */
    private String Id;
    private String ActivityId;
    /**
     * Copied unchanged from the TASK_DATE extra, including any T between date and time.
     */
    private String ActivityDate;
    private String RecordContent;
    private String ClassId;
    private String StudentId;
    private String ParentId;
    /**
     * Setter only; nothing in this class reads the photos back.
     */
    private ArrayList<PhotoModel> PhotoList;
    private ArrayList<VideoModel> VideoList;
    private ArrayList<LevelModel> AppraiseList;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getActivityId() {
        return ActivityId;
    }

    public void setActivityId(String ActivityId) {
        this.ActivityId = ActivityId;
    }

    public String getActivityDate() {
        return ActivityDate;
    }

    public void setActivityDate(String ActivityDate) {
        this.ActivityDate = ActivityDate;
    }

    public String getRecordContent() {
        return RecordContent;
    }

    public void setRecordContent(String RecordContent) {
        this.RecordContent = RecordContent;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String ClassId) {
        this.ClassId = ClassId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String ParentId) {
        this.ParentId = ParentId;
    }

    public void setPhotoList(ArrayList<PhotoModel> PhotoList) {
        this.PhotoList = PhotoList;
    }

    public void setVideoList(ArrayList<VideoModel> VideoList) {
        this.VideoList = VideoList;
    }

    public ArrayList<LevelModel> getAppraiseList() {
        return AppraiseList;
    }

    public void setAppraiseList(ArrayList<LevelModel> AppraiseList) {
        this.AppraiseList = AppraiseList;
    }
}
