/*
 * Describes one parent linked to a user, with contact details and relation data, as Serializable
 * plain fields with getters and setters. Strings default to null and IsMain defaults to 0 until
 * set.
 */
package growing.model;

import java.io.Serializable;

public class ParentModel implements Serializable {

	/**
	 * This is the fixed stream version. Changing it breaks reading ParentModel objects serialized
	 * before the change.
	 */
	private static final long serialVersionUID = -7087203813708101709L;
	/**
     * RelationId : 56bf36f72729a831b0c6b710
     * ParentName :
     * Phone :
     * ParentPhoto :
     * RelationDate : 2016-02-15 16:29:59
     * UserId : 56be137b2cb20720708dee1b
     * IsMain : 0
     *
     * CardNo
     */

    private String RelationId;
    private String ParentName;
    /**
     * Phone is free text, and no format check happens here.
     */
    private String Phone;
    private String ParentPhoto;
    private String RelationDate;
    private String UserId;

    /**
     * IsMain is a plain int with no range check; the sample holds 0.
     */
    private int IsMain;
    /**
     * CardNo has no sample value above and is stored exactly as given.
     */
    private String CardNo;

    public String getRelationId() {
        return RelationId;
    }

    public void setRelationId(String relationId) {
        RelationId = relationId;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getParentPhoto() {
        return ParentPhoto;
    }

    public void setParentPhoto(String parentPhoto) {
        ParentPhoto = parentPhoto;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getIsMain() {
        return IsMain;
    }

    public void setIsMain(int isMain) {
        IsMain = isMain;
    }

    public String getRelationDate() {
        return RelationDate;
    }

    public void setRelationDate(String relationDate) {
        RelationDate = relationDate;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }
}
