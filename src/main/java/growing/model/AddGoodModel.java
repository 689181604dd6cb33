/*
 * Carries a like: the kind of item liked (DynamicType), the item's id and its sender's id, and the
 * student and user doing the liking, all stored through plain accessors.
 */
package growing.model;

/**
 * 点赞 (AddGood)
 */
public class AddGoodModel {

    /**
     * An int whose values this class does not define; it reads 0 until set.
     */
    private int DynamicType;
    private String ObjectId;
    private String ObjectSenderId;
    private String StudentId;
    private String UserId;

    public int getDynamicType() {
        return DynamicType;
    }

    public void setDynamicType(int DynamicType) {
        this.DynamicType = DynamicType;
    }

    public String getObjectId() {
        return ObjectId;
    }

    public void setObjectId(String ObjectId) {
        this.ObjectId = ObjectId;
    }

    public String getObjectSenderId() {
        return ObjectSenderId;
    }

    public void setObjectSenderId(String ObjectSenderId) {
        this.ObjectSenderId = ObjectSenderId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }
}
