/*
 * Carries a payment request result: an int IsSuccess code, a message string and the AliContent
 * string. All three are set and read directly, and IsSuccess is 0 until set.
 */
package growing.model;

public class ApplyAliPayResultModel {
    private int IsSuccess;
    private String Msg;
    private String AliContent;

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

    public void setAliContent(String value) {
        this.AliContent = value;
    }

    public String getAliContent() {
        return this.AliContent;
    }

}
