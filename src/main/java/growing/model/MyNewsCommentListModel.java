/*
 * Holds the Id of the item whose comment count changed, an int Type and the new CommentNum. It has
 * plain accessors and does no checks on either int.
 */
package growing.model;

/**
 * 文章评论数变化通知
 */
public class MyNewsCommentListModel {

    private String Id;
    private int Type;
    private int CommentNum;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(int CommentNum) {
        this.CommentNum = CommentNum;
    }
}
