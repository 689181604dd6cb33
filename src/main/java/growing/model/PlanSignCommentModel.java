/*
 * Holds one comment on a plan sign-in: the sender, the text, an optional voice clip given by path
 * and length, timestamps, flags and nested replies. Comments form a tree, since ChildComment holds
 * further PlanSignCommentModel instances. ReplayUserName is plain text kept separate from that
 * list. The class has only getters and setters; unset strings and lists are null and unset ints
 * are 0.
 */
package growing.model;

import java.util.ArrayList;

public class PlanSignCommentModel {
    /**
     * SenderName :
     * SenderPhoto :
     * Content : 评论测试
     * VoicePath : 评论语音地址
     * VoiceSecond : 5
     * AddDate : 2015-10-28 16:34:21
     * ShowTime : 4月7日16:52
     */

    private String CommentId;
    private String SenderName;
    private String SenderPhoto;
    private String Content;
    private String VoicePath;
    /**
     * VoiceSecond is stored apart from VoicePath, and nothing checks one against the other.
     */
    private int VoiceSecond;
    private String AddDate;
    /**
     * ShowTime is text separate from AddDate. The sample shows it in a shorter month-day form, and
     * nothing here derives it from AddDate.
     */
    private String ShowTime;
    //  是否是 老师
    private int IsTeacher;
    //    是否是自己的评论
    private int IsManage;
    /**
     * The spelling ReplayUserName is shared by this field and its accessors getReplayUserName and
     * setReplayUserName.
     */
    private String ReplayUserName;
    /**
     * The list is recursive, since each reply may carry its own ChildComment, so code that walks
     * it must null-check every level.
     */
    private ArrayList<PlanSignCommentModel> ChildComment;

    public String getCommentId() {
        return CommentId;
    }

    public void setCommentId(String commentId) {
        CommentId = commentId;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public String getSenderPhoto() {
        return SenderPhoto;
    }

    public void setSenderPhoto(String SenderPhoto) {
        this.SenderPhoto = SenderPhoto;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getVoicePath() {
        return VoicePath;
    }

    public void setVoicePath(String VoicePath) {
        this.VoicePath = VoicePath;
    }

    public int getVoiceSecond() {
        return VoiceSecond;
    }

    public void setVoiceSecond(int VoiceSecond) {
        this.VoiceSecond = VoiceSecond;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }

    public String getShowTime() {
        return ShowTime;
    }

    public void setShowTime(String ShowTime) {
        this.ShowTime = ShowTime;
    }

    public int getIsTeacher() {
        return IsTeacher;
    }

    public void setIsTeacher(int isTeacher) {
        IsTeacher = isTeacher;
    }

    public int getIsManage() {
        return IsManage;
    }

    public void setIsManage(int isManage) {
        IsManage = isManage;
    }

    public String getReplayUserName() {
        return ReplayUserName;
    }

    public void setReplayUserName(String replayUserName) {
        ReplayUserName = replayUserName;
    }

    public ArrayList<PlanSignCommentModel> getChildComment() {
        return ChildComment;
    }

    public void setChildComment(ArrayList<PlanSignCommentModel> childComment) {
        ChildComment = childComment;
    }
}
