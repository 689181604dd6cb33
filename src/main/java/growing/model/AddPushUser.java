/*
 * Holds the four values of one push registration: a user id and token id as strings, and user and
 * device types as int codes. The setters store values unchecked, and an unset type reads back as
 * 0.
 */
package growing.model;

public class AddPushUser {

    private String UserId;
    private int UserType;
    private String TokenId;
    private int DeviceType;

    public void setUserId(String value) {
        this.UserId = value;
    }

    public String getUserId() {
        return this.UserId;
    }

    public void setUserType(int value) {
        this.UserType = value;
    }

    public int getUserType() {
        return this.UserType;
    }

    public void setTokenId(String value) {
        this.TokenId = value;
    }

    public String getTokenId() {
        return this.TokenId;
    }

    public void setDeviceType(int value) {
        this.DeviceType = value;
    }

    public int getDeviceType() {
        return this.DeviceType;
    }

}
