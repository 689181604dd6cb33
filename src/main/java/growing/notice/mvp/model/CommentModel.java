/*
 * One comment as returned by the server, with its replies nested in ChildComment as further
 * CommentModel objects. Flags use the int 1 for yes. Only the like flag, like count and reply
 * count have setters, so those are the values that can be changed in place; every other field is
 * read-only here.
 */
package growing.notice.mvp.model;

import java.util.ArrayList;

/**
 * 描述：评论（含回复列表）
 */
public class CommentModel {
    /**
     * 评论ID
     */
    private String CommentId;
    /**
     * 评论内容
     */
    private String Content;
    /**
     * 评论人ID
     */
    private String SenderId;
    /**
     * 评论人姓名
     */
    private String SenderName;
    /**
     * 评论人头像
     */
    private String SenderPhoto;
    /**
     * 显示时间
     */
    private String ShowTime;
    /**
     * 是否可管理（删除） 1 是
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
     * 回复总数
     */
    private int ReplyNum;
    /**
     * 被回复的评论ID
     */
    private String ReplyId;
    /**
     * 被回复人姓名
     */
    private String ReplyUserName;
    /**
     * 回复列表
     */
    private ArrayList<CommentModel> ChildComment;

    public String getCommentId() {
        return CommentId;
    }

    public String getContent() {
        return Content;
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

    public int getIsManage() {
        return IsManage;
    }

    public int getIsGood() {
        return IsGood;
    }

    public void setIsGood(int isGood) {
        IsGood = isGood;
    }

    public int getGoodNum() {
        return GoodNum;
    }

    public void setGoodNum(int goodNum) {
        GoodNum = goodNum;
    }

    public int getReplyNum() {
        return ReplyNum;
    }

    public void setReplyNum(int replyNum) {
        ReplyNum = replyNum;
    }

    /**
     * A non-empty ReplyId marks a reply aimed at someone, which the reply adapter shows in the "X
     * 回复 Y" form with ReplyUserName as Y.
     */
    public String getReplyId() {
        return ReplyId;
    }

    public String getReplyUserName() {
        return ReplyUserName;
    }

    public ArrayList<CommentModel> getChildComment() {
        return ChildComment;
    }
}
