/*
 * Single int Message with a getter and a setter; its value is not checked.
 */
package growing.model;

/**
 * 支付完成通知
 */
public class PayYearBookModel {

    private int Message;

    public int getMessage() {
        return Message;
    }

    public void setMessage(int Message) {
        this.Message = Message;
    }
}
