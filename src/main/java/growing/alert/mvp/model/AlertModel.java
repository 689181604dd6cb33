/*
 * Adds three read-only fields to the base notice model: the int constructor builds a divider row,
 * leaving CommentId null and IsHistory 0, and the no-arg one gives a normal notice with isItemType
 * 0.
 */
package growing.alert.mvp.model;

/**
 * 我的通知列表项：在 growing.model.AlertModel 上加了评论 Id、是否历史通知，
 * 以及列表中插入的“历史通知”分隔项的类型 isItemType（1 为分隔项）。
 */
public class AlertModel extends growing.model.AlertModel {
    private String CommentId;
    private int IsHistory;
    private int isItemType;

    public AlertModel() {
    }

    public AlertModel(int isItemType) {
        this.isItemType = isItemType;
    }

    public String getCommentId() {
        return CommentId;
    }

    public int getIsHistory() {
        return IsHistory;
    }

    public int getIsItemType() {
        return isItemType;
    }
}
