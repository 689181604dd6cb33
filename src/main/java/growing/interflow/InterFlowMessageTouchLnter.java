package growing.interflow;

import growing.interflow.model.MsgModel;

/**
 * 聊天消息的长按菜单、重发回调
 */
public interface InterFlowMessageTouchLnter {
    /**
     * 撤回消息
     */
    void delItemMessage(MsgModel item);

    /**
     * 重新发送消息
     */
    void againSendMsg(MsgModel item);
}
