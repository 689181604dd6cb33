/*
 * Holds one check-in to submit: the task and child it belongs to, the text, an optional statistics
 * value, the time, who adds it, and its attachments as FileModel items. It is a plain mutable bean
 * with a getter and a setter for each field, and none of them checks its value.
 */
package growing.familytasks.mvp.model;

import java.util.ArrayList;

/**
 * 家庭小任务打卡提交的内容；有附件时先存入本地表 AddHomeworkSignModel，上传完成后再提交。
 */
public class AddHomeworkSignModel {

    private String Id;
    private String WorkId;
    private String Content;
    private String StudentId;
    /**
     * A boxed Double, so it stays null until set, unlike the primitive double in
     * HomeworkSignModel.
     */
    private Double StatisticsValue;
    private String SignTime;
    private String AdderId;
    /**
     * Null until setFileList is called; the setter keeps the caller's list itself.
     */
    private ArrayList<FileModel> FileList;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getWorkId() {
        return WorkId;
    }

    public void setWorkId(String WorkId) {
        this.WorkId = WorkId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public Double getStatisticsValue() {
        return StatisticsValue;
    }

    public void setStatisticsValue(Double StatisticsValue) {
        this.StatisticsValue = StatisticsValue;
    }

    public String getSignTime() {
        return SignTime;
    }

    public void setSignTime(String SignTime) {
        this.SignTime = SignTime;
    }

    public String getAdderId() {
        return AdderId;
    }

    public void setAdderId(String AdderId) {
        this.AdderId = AdderId;
    }

    public ArrayList<FileModel> getFileList() {
        return FileList;
    }

    public void setFileList(ArrayList<FileModel> FileList) {
        this.FileList = FileList;
    }
}
