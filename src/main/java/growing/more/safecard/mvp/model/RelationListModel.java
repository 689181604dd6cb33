/*
 * One candidate parent for TransferCardBindUserSetAdapter; it has only getters, so its values come
 * from parsing.
 */
package growing.more.safecard.mvp.model;

/**
 * 可绑定接送卡的家长（选择绑卡用户）。没有 ParentUserId 的一项是列表末尾的“其他”格
 */
public class RelationListModel {
    /**
     * 家长用户ID
     */
    private String ParentUserId;
    /**
     * 家长姓名
     */
    private String UserName;
    /**
     * 与孩子的关系（如 爸爸、妈妈）
     */
    private String RelationName;
    /**
     * 家长头像
     */
    private String UserPhoto;

    /**
     * An empty or null value here makes the adapter draw this item as the "其他" cell, which can
     * never be selected.
     */
    public String getParentUserId() {
        return ParentUserId;
    }

    public String getUserName() {
        return UserName;
    }

    public String getRelationName() {
        return RelationName;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }
}
