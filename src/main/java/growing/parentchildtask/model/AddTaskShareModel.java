/*
 * Carries one share: its id, text, task, user, student and a list of photos. The scalars have
 * getters and setters, while PhotoList can only be set, so nothing in this class reads the photos
 * back.
 */
package growing.parentchildtask.model;

import java.util.ArrayList;

/**
 * 亲子任务分享（记录）；有照片时先存入本地表 addTaskShareModel，上传完成后再提交。
 */
public class AddTaskShareModel {

    private String ShareId;
    private String Content;
    private String TaskId;
    private String UserId;
    private String StudentId;
    /**
     * Keeps the list passed to the setter itself, so the caller's later additions to it are
     * included.
     */
    private ArrayList<AddSharePhotoModel> PhotoList;

    public String getShareId() {
        return ShareId;
    }

    public void setShareId(String ShareId) {
        this.ShareId = ShareId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String TaskId) {
        this.TaskId = TaskId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public void setPhotoList(ArrayList<AddSharePhotoModel> PhotoList) {
        this.PhotoList = PhotoList;
    }
}
