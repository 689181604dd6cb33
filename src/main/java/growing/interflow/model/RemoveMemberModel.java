/*
 * Request data for removing members from a group, with a flag to dissolve the group as well; it
 * has only setters.
 */
package growing.interflow.model;

import java.util.ArrayList;

/**
 * 移除群成员的提交数据
 */
public class RemoveMemberModel {
    /**
     * 群ID
     */
    private String GroupId;
    /**
     * 是否同时解散群
     */
    private boolean IsRemoveGroup;
    /**
     * 要移除的成员
     */
    private ArrayList<ContactModel> GroupMembers;

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public void setIsRemoveGroup(boolean isRemoveGroup) {
        IsRemoveGroup = isRemoveGroup;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up in this
     * model.
     */
    public void setGroupMembers(ArrayList<ContactModel> groupMembers) {
        GroupMembers = groupMembers;
    }
}
