package growing.more.safecard.mvp;

/**
 * 接送卡相关的 EventBus 事件（如 "pay_card_success" 办卡支付成功，"ADD_BIND_PARENT_SUCCESS" 绑定家长成功）
 */
public class CardEventData {

    private String type;

    public CardEventData(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
