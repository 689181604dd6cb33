package growing.interflow;

/**
 * ChatService 绑定后返回的接口，页面通过它发送消息
 */
public interface ChatBinderInterface {
    /**
     * MIMC 应用ID
     */
    String getMiAppId();

    /**
     * 发送单聊消息
     *
     * @param fromUserId 发送人用户ID
     * @param toUserId   接收人用户ID
     * @param payload    消息内容（MsgModel 的 JSON）
     * @return MIMC 包ID
     */
    String sendMsg(String fromUserId, String toUserId, byte[] payload);

    /**
     * 发送群聊消息
     *
     * @param fromUserId 发送人用户ID
     * @param groupId    群ID
     * @param payload    消息内容（MsgModel 的 JSON）
     * @return MIMC 包ID
     */
    String sendGroupMsg(String fromUserId, long groupId, byte[] payload);
}
