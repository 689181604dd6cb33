/*
 * Describes one sign-in on a plan: who signed and when, the text, an optional voice clip, photos,
 * comments and likes. It uses plain fields with getters and setters. Each count sits beside its
 * list, CommentNum beside CommentList and GoodNum beside GoodList, and no setter updates one from
 * the other, so a count can differ from its list's size. List setters store the caller's list
 * without copying it.
 */
package growing.model;

import java.util.ArrayList;

public class PlanSignListModel {
    /**
     * SignId : 6ac0a6f7-32bb-4ac7-89b4-a5a37f6b1ecd
     * PlanName : 3月份读书计划
     * UserHeader :
     * DisplayUserName :
     * SignTime : 2016-03-28 07:40:00
     * SignContent : dfdafa
     * VoicePath :
     * VoiceSecond : 0
     * PhotoList : []
     * CommentNum : 0
     * CommentList : []
     * IsManage : 1
     * IsPraise : 0
     * GoodNum : 20
     * GoodList : []
     */

    private String SignId;
    private String PlanName;
    private String UserHeader;
    private String DisplayUserName;
    private String SignTime;
    private String SignContent;
    private String VoicePath;
    private int VoiceSecond;
    /**
     * This field is reached through getPhotoPathList and setPhotoPathList, whose names differ from
     * the field name PhotoList.
     */
    private ArrayList<SignPhotoModel> PhotoList;
    /**
     * CommentNum is stored apart from CommentList, and nothing here relates the two.
     */
    private int CommentNum;
    /**
     * Each element is a PlanSignCommentModel, which may hold its own nested replies.
     */
    private ArrayList<PlanSignCommentModel> CommentList;
    private int IsManage;
    /**
     * IsPraise and IsManage are plain ints; the sample has 0 and 1, and neither setter checks the
     * range.
     */
    private int IsPraise;
    /**
     * The sample holds GoodNum 20 with an empty GoodList, so code that shows likes cannot assume
     * the two agree.
     */
    private int GoodNum;
    /**
     * Holds strings only, and stays null until setGoodList is called.
     */
    private ArrayList<String> GoodList;

    public String getSignId() {
        return SignId;
    }

    public void setSignId(String SignId) {
        this.SignId = SignId;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String PlanName) {
        this.PlanName = PlanName;
    }

    public String getUserHeader() {
        return UserHeader;
    }

    public void setUserHeader(String UserHeader) {
        this.UserHeader = UserHeader;
    }

    public String getDisplayUserName() {
        return DisplayUserName;
    }

    public void setDisplayUserName(String DisplayUserName) {
        this.DisplayUserName = DisplayUserName;
    }

    public String getSignTime() {
        return SignTime;
    }

    public void setSignTime(String SignTime) {
        this.SignTime = SignTime;
    }

    public String getSignContent() {
        return SignContent;
    }

    public void setSignContent(String SignContent) {
        this.SignContent = SignContent;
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

    public ArrayList<SignPhotoModel> getPhotoPathList() {
        return PhotoList;
    }

    public void setPhotoPathList(ArrayList<SignPhotoModel> PhotoList) {
        this.PhotoList = PhotoList;
    }

    public int getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(int CommentNum) {
        this.CommentNum = CommentNum;
    }

    public ArrayList<String> getGoodList() {
        return GoodList;
    }

    public void setGoodList(ArrayList<String> goodList) {
        GoodList = goodList;
    }

    public int getGoodNum() {
        return GoodNum;
    }

    public void setGoodNum(int goodNum) {
        GoodNum = goodNum;
    }

    public ArrayList<PlanSignCommentModel> getCommentList() {
        return CommentList;
    }

    public void setCommentList(ArrayList<PlanSignCommentModel> CommentList) {
        this.CommentList = CommentList;
    }

    public int getIsManage() {
        return IsManage;
    }

    public void setIsManage(int IsManage) {
        this.IsManage = IsManage;
    }

    public int getIsPraise() {
        return IsPraise;
    }

    public void setIsPraise(int IsPraise) {
        this.IsPraise = IsPraise;
    }
}
