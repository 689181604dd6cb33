/*
 * Holds one news comment as plain fields, each with a getter and setter, and does nothing beyond
 * storing and returning values. Comments nest through ChildCommentList, which holds further
 * instances of this same class. ParentId and ReplyId are separate strings, and nothing here
 * connects them to that list, so no child is linked to its parent automatically. Strings and the
 * list stay null until they are set, and ints stay 0.
 */
package growing.model;

import java.util.ArrayList;

public class NewsCommentListModel {
    /**
     * Id : c265ae0e-ecfa-47e2-9c7d-e20aaa1a6222
     * UserName :
     * HeadPhoto :
     * Content : 很好！
     * AddDate : 2016-12-07 13:47:28
     * AdderId : 0b4cb57a-ec5f-45df-92c8-823adb1236cb
     * GoodNum : 0
     * IsGood : 0
     * IsManage : 1
     */

    private String Id;
    /**
     * ReplyId does not appear in the sample record above; it changes only through setReplyId.
     */
    private String ReplyId;
    private String UserName;
    private String HeadPhoto;
    private String Content;
    private String AddDate;
    private String AdderId;
    /**
     * GoodNum, IsGood and IsManage are independent ints. No setter checks them against each other
     * or limits them to 0 and 1.
     */
    private int GoodNum;
    private int IsGood;
    private int IsManage;
    private String ReplyUserName;
    /**
     * The list is recursive, since each child may hold its own ChildCommentList. Code that walks
     * the tree must check for null at every level.
     */
    private ArrayList<NewsCommentListModel> ChildCommentList;
    private String ParentId;

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return this.Id;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserName() {
        return this.UserName;
    }

    public void setHeadPhoto(String HeadPhoto) {
        this.HeadPhoto = HeadPhoto;
    }

    public String getHeadPhoto() {
        return this.HeadPhoto;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContent() {
        return this.Content;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }

    public String getAddDate() {
        return this.AddDate;
    }

    public void setAdderId(String AdderId) {
        this.AdderId = AdderId;
    }

    public String getAdderId() {
        return this.AdderId;
    }

    public void setGoodNum(int GoodNum) {
        this.GoodNum = GoodNum;
    }

    public int getGoodNum() {
        return this.GoodNum;
    }

    public void setIsGood(int IsGood) {
        this.IsGood = IsGood;
    }

    public int getIsGood() {
        return this.IsGood;
    }

    public void setIsManage(int IsManage) {
        this.IsManage = IsManage;
    }

    public int getIsManage() {
        return this.IsManage;
    }

    public String getReplyUserName() {
        return ReplyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        ReplyUserName = replyUserName;
    }

    public ArrayList<NewsCommentListModel> getChildCommentList() {
        return ChildCommentList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getChildCommentList.
     */
    public void setChildCommentList(ArrayList<NewsCommentListModel> childCommentList) {
        ChildCommentList = childCommentList;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getReplyId() {
        return ReplyId;
    }

    public void setReplyId(String replyId) {
        ReplyId = replyId;
    }
}
