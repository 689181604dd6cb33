/*
 * Holds a payment request result: an int IsSuccess code and a message, then the string fields
 * returned for the client payment step: partner id, prepay id, package string, nonce, timestamp
 * and sign. Each value is stored and returned exactly as given, with no parsing or checks.
 */
package growing.model;

public class ApplyPayResultModel {
    private int IsSuccess;
    private String Msg;
    private String PartnerId;
    private String PrepayId;
    private String PackageStr;
    private String NonceStr;
    /**
     * TimeStamp is a String rather than a number, so it keeps whatever text form the producer
     * sent, including any leading zeros, with no conversion.
     */
    private String TimeStamp;
    private String Sign;

    public void setIsSuccess(int value) {
        this.IsSuccess = value;
    }

    public int getIsSuccess() {
        return this.IsSuccess;
    }

    public void setMsg(String value) {
        this.Msg = value;
    }

    public String getMsg() {
        return this.Msg;
    }

    public void setPartnerId(String value) {
        this.PartnerId = value;
    }

    public String getPartnerId() {
        return this.PartnerId;
    }

    public void setPrepayId(String value) {
        this.PrepayId = value;
    }

    public String getPrepayId() {
        return this.PrepayId;
    }

    public void setPackageStr(String value) {
        this.PackageStr = value;
    }

    public String getPackageStr() {
        return this.PackageStr;
    }

    public void setNonceStr(String value) {
        this.NonceStr = value;
    }

    public String getNonceStr() {
        return this.NonceStr;
    }

    public void setTimeStamp(String value) {
        this.TimeStamp = value;
    }

    public String getTimeStamp() {
        return this.TimeStamp;
    }

    public void setSign(String value) {
        this.Sign = value;
    }

    public String getSign() {
        return this.Sign;
    }

}
