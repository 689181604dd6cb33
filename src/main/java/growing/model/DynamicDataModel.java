/*
 * Serializable set of the fields shown for one dynamic post: sender photo and name, display time,
 * remark, title and text, several int flags and counters, the names of users who praised it, and
 * four attachment lists split by kind. Serializable lets it pass between screens in an extra. That
 * only succeeds at runtime if the list objects and the AccessoryFileModel entries they hold are
 * serializable as well. The class creates none of its lists, so each reads null until its setter
 * is called.
 */
package growing.model;

import java.io.Serializable;
import java.util.List;

import growing.notice.mvp.model.AccessoryFileModel;

/**
 * 动态的通用数据（通知、班级动态等）
 */
public class DynamicDataModel implements Serializable {

    private String SenderPhoto;
    private String SenderName;
    private String ShowTime;
    private String Remark;
    private String Title;
    private String Content;
    /**
     * These flags are ints rather than booleans, and the class does not restrict them to 0 and 1.
     */
    private int IsManage;
    private int IsGood;
    /**
     * GoodNum is stored apart from GoodList, so nothing here keeps it equal to the list's size.
     */
    private int GoodNum;
    private List<String> GoodList;
    /**
     * An int flag like the others; its value is stored exactly as given.
     */
    private int IsAllowComment;
    /**
     * Attachments are split by kind into four separate lists, so a reader that wants all of them
     * has to go through each list.
     */
    private List<AccessoryFileModel> PhotoVideoList;
    private List<AccessoryFileModel> VoiceList;
    private List<AccessoryFileModel> LinkList;
    private List<AccessoryFileModel> FileList;

    public String getSenderPhoto() {
        return SenderPhoto;
    }

    public void setSenderPhoto(String SenderPhoto) {
        this.SenderPhoto = SenderPhoto;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public String getShowTime() {
        return ShowTime;
    }

    public void setShowTime(String ShowTime) {
        this.ShowTime = ShowTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getIsManage() {
        return IsManage;
    }

    public void setIsManage(int IsManage) {
        this.IsManage = IsManage;
    }

    public int getIsGood() {
        return IsGood;
    }

    public void setIsGood(int IsGood) {
        this.IsGood = IsGood;
    }

    public int getGoodNum() {
        return GoodNum;
    }

    public void setGoodNum(int GoodNum) {
        this.GoodNum = GoodNum;
    }

    public List<String> getGoodList() {
        return GoodList;
    }

    public void setGoodList(List<String> GoodList) {
        this.GoodList = GoodList;
    }

    public int getIsAllowComment() {
        return IsAllowComment;
    }

    public void setIsAllowComment(int IsAllowComment) {
        this.IsAllowComment = IsAllowComment;
    }

    public List<AccessoryFileModel> getPhotoVideoList() {
        return PhotoVideoList;
    }

    public void setPhotoVideoList(List<AccessoryFileModel> PhotoVideoList) {
        this.PhotoVideoList = PhotoVideoList;
    }

    public List<AccessoryFileModel> getVoiceList() {
        return VoiceList;
    }

    public void setVoiceList(List<AccessoryFileModel> VoiceList) {
        this.VoiceList = VoiceList;
    }

    public List<AccessoryFileModel> getLinkList() {
        return LinkList;
    }

    public void setLinkList(List<AccessoryFileModel> LinkList) {
        this.LinkList = LinkList;
    }

    public List<AccessoryFileModel> getFileList() {
        return FileList;
    }

    public void setFileList(List<AccessoryFileModel> FileList) {
        this.FileList = FileList;
    }
}
