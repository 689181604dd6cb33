/*
 * Holds the group, user and child IDs sent when leaving a group; it has only setters, so this
 * class never reads the values back.
 */
package growing.interflow.model;

/**
 * 退出群聊的提交数据
 */
public class QuitGroupModel {
    /**
     * 群ID
     */
    private String GroupId;
    /**
     * 用户ID
     */
    private String UserId;
    /**
     * 孩子ID
     */
    private String StudentId;

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }
}
