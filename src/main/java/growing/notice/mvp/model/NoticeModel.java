/*
 * Holds one notice as a plain data object: identity and sender fields, display text, counters,
 * three 0/1 flags and four lists of attached AccessoryFileModel items split by kind. Almost every
 * field has only a getter, so once the object is filled those values stay as they are. Only the
 * like state (IsGood, GoodNum, GoodList) has setters and can be changed in place.
 */
package growing.notice.mvp.model;

import java.util.List;

/**
 * 描述：通知动态详情
 */
public class NoticeModel {
    /**
     * 通知ID
     */
    private String NoticeId;
    /**
     * 发布者ID
     */
    private String SenderId;
    /**
     * 发布者姓名
     */
    private String SenderName;
    /**
     * 发布者头像
     */
    private String SenderPhoto;
    /**
     * 显示时间
     */
    private String ShowTime;
    /**
     * 备注（如发布范围）
     */
    private String Remark;
    /**
     * 标题
     */
    private String Title;
    /**
     * 内容
     */
    private String Content;
    /**
     * 阅读人数
     */
    private int ViewCount;
    /**
     * 是否可管理 1 是
     */
    private int IsManage;
    /**
     * 是否已赞 1 是
     */
    private int IsGood;
    /**
     * 点赞数
     */
    private int GoodNum;
    /**
     * 点赞人姓名
     */
    private List<String> GoodList;
    /**
     * 评论数
     */
    private int CommentNum;
    /**
     * 是否允许评论 1 是
     */
    private int IsAllowComment;
    /**
     * 照片、视频
     */
    private List<AccessoryFileModel> PhotoVideoList;
    /**
     * 语音
     */
    private List<AccessoryFileModel> VoiceList;
    /**
     * 链接
     */
    private List<AccessoryFileModel> LinkList;
    /**
     * 文件
     */
    private List<AccessoryFileModel> FileList;

    public String getNoticeId() {
        return NoticeId;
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

    public String getShowTime() {
        return ShowTime;
    }

    public String getRemark() {
        return Remark;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public int getViewCount() {
        return ViewCount;
    }

    public int getIsManage() {
        return IsManage;
    }

    public int getIsGood() {
        return IsGood;
    }

    /**
     * Changes only the flag; GoodNum and GoodList are left alone, so a caller toggling a like must
     * set all three to keep them in step, e.g. IsGood 0→1 together with GoodNum 4→5 and the
     * liker's name added to the list.
     */
    public void setIsGood(int isGood) {
        IsGood = isGood;
    }

    public int getGoodNum() {
        return GoodNum;
    }

    public void setGoodNum(int goodNum) {
        GoodNum = goodNum;
    }

    /**
     * Returns the stored list reference, or null if it was never set.
     */
    public List<String> getGoodList() {
        return GoodList;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getGoodList.
     */
    public void setGoodList(List<String> goodList) {
        GoodList = goodList;
    }

    public int getCommentNum() {
        return CommentNum;
    }

    public int getIsAllowComment() {
        return IsAllowComment;
    }

    /**
     * Like the other three list getters, this gives null, not an empty list, when the field was
     * never filled.
     */
    public List<AccessoryFileModel> getPhotoVideoList() {
        return PhotoVideoList;
    }

    public List<AccessoryFileModel> getVoiceList() {
        return VoiceList;
    }

    public List<AccessoryFileModel> getLinkList() {
        return LinkList;
    }

    public List<AccessoryFileModel> getFileList() {
        return FileList;
    }
}
