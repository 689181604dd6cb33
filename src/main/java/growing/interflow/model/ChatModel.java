package growing.interflow.model;

/**
 * 消息监听对象（chat_listener_model 表）
 */
public class ChatModel {
}
