/*
 * Carries a login request: the account name and password, plus the app id, client IP, device id
 * and name, OS name and app version name. Each value is stored and returned unchanged through its
 * setter and getter.
 */
package growing.model;

/**
 * It is not Serializable and has only the default constructor, so callers build it by calling each
 * setter, and any unset field stays null.
 */
public class ValidLoginModel {

    private String UserName;
    private String Password;
    private String AppId;
    private String Ip;
    private String DeviceId;
    private String DeviceName;
    private String OSName;
    private String VersionName;

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public String getPassword() {
        return Password;
    }

    public void setAppId(String appId) {
        this.AppId = appId;
    }

    public String getAppId() {
        return AppId;
    }

    public void setIp(String ip) {
        this.Ip = ip;
    }

    public String getIp() {
        return Ip;
    }

    public void setDeviceId(String deviceId) {
        this.DeviceId = deviceId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceName(String deviceName) {
        this.DeviceName = deviceName;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setOSName(String OSName) {
        this.OSName = OSName;
    }

    public String getOSName() {
        return OSName;
    }

    public void setVersionName(String versionName) {
        this.VersionName = versionName;
    }

    public String getVersionName() {
        return VersionName;
    }
}
