/*
 * Holds the reply to a phone code request: a code id and an int send status, each with a getter
 * and setter.
 */
package growing.model;

public class PhoneCodeModel {

    /**
     * CodeId : e6856085-a976-4391-94a0-2109b65e5df2
     * SendStatus : 1
     */

    private String CodeId;
    private int SendStatus;

    public void setCodeId(String CodeId) {
        this.CodeId = CodeId;
    }

    public String getCodeId() {
        return this.CodeId;
    }

    public void setSendStatus(int SendStatus) {
        this.SendStatus = SendStatus;
    }

    public int getSendStatus() {
        return this.SendStatus;
    }
}
