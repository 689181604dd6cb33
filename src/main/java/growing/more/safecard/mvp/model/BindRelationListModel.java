/*
 * One parent bound to a child's card, as shown by TransferCardInfoSetAdapter; it has only getters,
 * so its values come from parsing.
 */
package growing.more.safecard.mvp.model;

/**
 * 接送卡绑定的家长
 */
public class BindRelationListModel {
    /**
     * 卡ID（解绑使用）
     */
    private String CardId;
    /**
     * 卡号
     */
    private String CardNo;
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
     * The card ID is what unbinding sends and what delItem matches rows by.
     */
    public String getCardId() {
        return CardId;
    }

    public String getCardNo() {
        return CardNo;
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
