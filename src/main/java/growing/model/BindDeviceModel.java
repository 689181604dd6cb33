/*
 * Holds four String values, a user id, a device id, a CodeId and a Code, with plain setters and
 * getters and no validation.
 */
package growing.model;

public class BindDeviceModel {
    private String UserId;
    private String DeviceId;
    private String CodeId;
    private String Code;

    /**
     * Each setter assigns the capitalised field directly; the parameter differs from the field
     * only by the case of its first letter.
     */
    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setCodeId(String codeId) {
        CodeId = codeId;
    }

    public String getCodeId() {
        return CodeId;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCode() {
        return Code;
    }

}
