/*
 * Request data for turning do-not-disturb on or off for a chat, naming the chat, the other side's
 * child and the user.
 */
package growing.interflow.model;

/**
 * 设置会话免打扰的提交数据
 */
public class SetChatQuietModel {
    /**
     * 会话ID
     */
    private String ChatId;
    /**
     * 对方的孩子ID
     */
    private String ChatStudentId;
    /**
     * 是否免打扰 1 是 0 否
     */
    private int IsQuiet;
    /**
     * 用户ID
     */
    private String UserId;

    public void setChatId(String chatId) {
        ChatId = chatId;
    }

    public void setChatStudentId(String chatStudentId) {
        ChatStudentId = chatStudentId;
    }

    /**
     * The value is stored as given; nothing here limits it to 1 or 0.
     */
    public void setIsQuiet(int isQuiet) {
        IsQuiet = isQuiet;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
