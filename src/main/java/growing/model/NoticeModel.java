/*
 * Holds one notice with its sender, text, attachments, and like and comment counters, as plain
 * fields with getters and setters. Because the class is Serializable, every non-null object it
 * refers to must also be serializable, or writing the notice throws NotSerializableException. That
 * covers both LinkModel values, the DynamicVideoModel and each DynamicPhotoModel in PhotoList.
 * Setters store the references they are given without copying, so lists passed to setPhotoList or
 * setGoodList stay shared with the caller.
 */
package growing.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeModel implements Serializable {

	/**
	 * This is the fixed stream version. Altering it stops notices serialized under the old value
	 * from deserializing.
	 */
	private static final long serialVersionUID = 6524587418704863391L;
	/**
     * NoticeId : 56c5b9bf58d33d1438b4c41e
     * SenderId : 56c0a38928b78b15bc6c22ab
     * SenderName :
     * SenderPhoto :
     * Title :
     * Content : 将购买下学期一般特色课程学习所需相关图书。
     * PhotoList : []
     * Video : {}
     * FileLink : {}
     * Link : {}
     * GoodNum : 0
     * GoodList : []
     * CommentNum : 0
     * IsAllowComment : 0
     */

    private String NoticeId;
    private String SenderId;
    private String SenderName;
    private String SenderPhoto;
    private String Title;
    private String Content;
    /**
     * FileLink and Link share the LinkModel type, and the sample shows both as empty objects.
     */
    private LinkModel FileLink;
    private LinkModel Link;
    /**
     * GoodNum is kept apart from GoodList and neither setter updates the other, so the count and
     * the list size can differ.
     */
    private int GoodNum;
    private int CommentNum;
    /**
     * IsAllowComment and IsGood are plain ints, and nothing here restricts them to 0 or 1.
     */
    private int IsAllowComment;
    private int IsGood;
    /**
     * AddDate and IsGood are not in the sample record; they stay null and 0 until set.
     */
    private String AddDate;
    private DynamicVideoModel Video;
    private ArrayList<String> GoodList;
    /**
     * PhotoList is empty in the sample, and it stays null if never set, so readers should handle
     * both an empty list and null.
     */
    private ArrayList<DynamicPhotoModel> PhotoList;

    public LinkModel getFileLink() {
        return FileLink;
    }

    public void setFileLink(LinkModel fileLink) {
        FileLink = fileLink;
    }

    public void setNoticeId(String NoticeId) {
        this.NoticeId = NoticeId;
    }

    public String getNoticeId() {
        return this.NoticeId;
    }

    public void setSenderId(String SenderId) {
        this.SenderId = SenderId;
    }

    public String getSenderId() {
        return this.SenderId;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public String getSenderName() {
        return this.SenderName;
    }

    public void setSenderPhoto(String SenderPhoto) {
        this.SenderPhoto = SenderPhoto;
    }

    public String getSenderPhoto() {
        return this.SenderPhoto;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContent() {
        return this.Content;
    }

    public void setPhotoList(ArrayList<DynamicPhotoModel> photoList) {
        PhotoList = photoList;
    }

    public ArrayList<DynamicPhotoModel> getPhotoList() {
        return PhotoList;
    }

    public DynamicVideoModel getVideo() {
        return Video;
    }

    public void setVideo(DynamicVideoModel Video) {
        this.Video = Video;
    }

    public void setLink(LinkModel Link) {
        this.Link = Link;
    }

    public LinkModel getLink() {
        return this.Link;
    }

    public void setGoodNum(int GoodNum) {
        this.GoodNum = GoodNum;
    }

    public int getGoodNum() {
        return this.GoodNum;
    }

    public void setGoodList(ArrayList<String> GoodList) {
        this.GoodList = GoodList;
    }

    public ArrayList<String> getGoodList() {
        return this.GoodList;
    }

    public void setCommentNum(int CommentNum) {
        this.CommentNum = CommentNum;
    }

    public int getCommentNum() {
        return this.CommentNum;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }

    public String getAddDate() {
        return this.AddDate;
    }

    public void setIsAllowComment(int IsAllowComment) {
        this.IsAllowComment = IsAllowComment;
    }

    public int getIsAllowComment() {
        return this.IsAllowComment;
    }

    public void setIsGood(int IsGood) {
        this.IsGood = IsGood;
    }

    public int getIsGood() {
        return this.IsGood;
    }
}
