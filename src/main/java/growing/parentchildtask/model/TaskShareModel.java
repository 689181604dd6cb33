/*
 * Read-only model of a shared parent-child task that a message refers to, with the post text,
 * sender, comment and praise counts, and attached images. It has only getters and no constructor,
 * so its fields can be filled only by code that writes private fields directly, such as
 * reflection-based JSON parsing.
 */
package growing.parentchildtask.model;

import java.util.List;

/**
 * 消息对应的亲子任务分享
 */
public class TaskShareModel {

    private String ShareId;
    private String TaskName;
    private String Content;
    private String AddDate;
    private String SenderId;
    private String SenderName;
    private String SenderPhoto;
    private int CommentNum;
    private int IsManage;
    private int IsPraise;
    private int PraiseNum;
    private List<String> PraiseUserNameList;
    /**
     * Images use PhotoModel from this same package, not the DynamicPhotoModel kept in the offline
     * store.
     */
    private List<PhotoModel> ImageList;

    public String getShareId() {
        return ShareId;
    }

    public String getTaskName() {
        return TaskName;
    }

    public String getContent() {
        return Content;
    }

    public String getAddDate() {
        return AddDate;
    }

    public String getSenderId() {
        return SenderId;
    }

    public String getSenderName() {
        return SenderName;
    }

    public String getSenderPhoto() {
        return SenderPhoto;
    }

    public int getCommentNum() {
        return CommentNum;
    }

    public int getIsManage() {
        return IsManage;
    }

    public int getIsPraise() {
        return IsPraise;
    }

    public int getPraiseNum() {
        return PraiseNum;
    }

    public List<String> getPraiseUserNameList() {
        return PraiseUserNameList;
    }

    public List<PhotoModel> getImageList() {
        return ImageList;
    }
}
