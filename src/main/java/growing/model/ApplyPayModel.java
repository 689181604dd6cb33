/*
 * Holds the four string inputs of a payment request: student id, user id, app id and an Ip value.
 * Each setter stores its argument unchanged, and the class does not check the format of Ip.
 */
package growing.model;

public class ApplyPayModel {

    private String StudentId;
    private String UserId;
    private String AppId;
    private String Ip;

    public void setAppId(String value) {
        this.AppId = value;
    }

    public String getAppId() {
        return this.AppId;
    }

    public void setStudentId(String value) {
        this.StudentId = value;
    }

    public String getStudentId() {
        return this.StudentId;
    }

    public void setUserId(String value) {
        this.UserId = value;
    }

    public String getUserId() {
        return this.UserId;
    }

    public void setIp(String value) {
        this.Ip = value;
    }

    public String getIp() {
        return this.Ip;
    }

}
