/*
 * Read-only reply carrying the group name after members are removed.
 */
package growing.interflow.model;

/**
 * 移除群成员后服务器返回的群信息
 */
public class ReturnGroupModel {
    /**
     * 新的群名称
     */
    private String GroupName;

    public String getGroupName() {
        return GroupName;
    }
}
