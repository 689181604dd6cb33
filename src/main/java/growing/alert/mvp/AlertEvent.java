/*
 * Carries an event type code and an untyped payload, both set once in the constructor; receivers
 * must cast the payload according to the type.
 */
package growing.alert.mvp;

/**
 * 通知的 EventBus 事件：type 为事件类型（3 为通知已读，首页重新获取未读数），any 为附带的数据。
 */
public class AlertEvent {
    private int type;
    private Object any;

    public AlertEvent(int type, Object any) {
        this.type = type;
        this.any = any;
    }

    public int getType() {
        return type;
    }

    public Object getAny() {
        return any;
    }
}
