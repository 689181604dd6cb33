/*
 * Holds two Strings, updateName and userId, with plain getters and setters and no checks; each
 * stays null until set.
 */
package growing.model;

public class CallModel {
    private String updateName;
    private String userId;

    public String getUpdateName() {
        return updateName;
    }

    public void setUpdateName(String updateName) {
        this.updateName = updateName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
