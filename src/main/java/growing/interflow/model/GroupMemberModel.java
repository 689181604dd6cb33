/*
 * Extends a contact with a group-owner flag that has only a getter, and a local selection flag
 * changed through setSel.
 */
package growing.interflow.model;

/**
 * 群成员
 */
public class GroupMemberModel extends ContactModel {
    /**
     * 是否群主
     */
    private boolean IsAdmin;
    /**
     * 是否选中（本地）
     */
    private boolean sel;

    public boolean isAdmin() {
        return IsAdmin;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean value) {
        sel = value;
    }

}
