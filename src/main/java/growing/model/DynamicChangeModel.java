/*
 * Change notice for one dynamic item, identified by ObjectId. An int Type selects the kind of
 * change, and separate fields carry the new comment count, the praise count with the praising
 * users' names, and the privacy flag. Nothing in the class ties a field to a Type, so a sender
 * sets only the fields it changes and the others stay at 0 or null.
 */
package growing.model;

import java.util.ArrayList;

/**
 * 动态变化通知：1 评论数，2 点赞，3 删除，4 隐私
 */
public class DynamicChangeModel {

    private int Type;
    private String ObjectId;
    private int CommentNum;
    private int PraiseCount;
    /**
     * Reads null until setUserNameList is called.
     */
    private ArrayList<String> UserNameList;
    private int IsPrivate;

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getObjectId() {
        return ObjectId;
    }

    public void setObjectId(String ObjectId) {
        this.ObjectId = ObjectId;
    }

    public int getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(int CommentNum) {
        this.CommentNum = CommentNum;
    }

    public int getPraiseCount() {
        return PraiseCount;
    }

    public void setPraiseCount(int PraiseCount) {
        this.PraiseCount = PraiseCount;
    }

    public ArrayList<String> getUserNameList() {
        return UserNameList;
    }

    public void setUserNameList(ArrayList<String> UserNameList) {
        this.UserNameList = UserNameList;
    }

    public int getIsPrivate() {
        return IsPrivate;
    }

    public void setIsPrivate(int IsPrivate) {
        this.IsPrivate = IsPrivate;
    }
}
