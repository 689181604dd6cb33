package growing.interflow;

import android.net.Uri;

import growing.common.GlobalVariable;

/**
 * 交流（聊天）接口地址
 */
public class InterFlowMethod {
    /**
     * 获取接口域名
     *
     * @return
     */
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * 获取通讯录
     *
     * @param classId 班级ID（为空时获取全部班级）
     * @param userId  用户ID
     * @return
     */
    public static String getContactList(String classId, String userId) {
        return String.format(getApiUrl() + "/api/Chat/GetContactList?classId=%s&userId=%s",
                Uri.encode(classId), Uri.encode(userId));
    }

    /**
     * 获取固定群（班级群）列表
     *
     * @param userId 用户ID
     * @return
     */
    public static String getFixedChatRoomList(String userId) {
        return String.format(getApiUrl() + "/api/Chat/GetFixedChatRoomList?userId=%s",
                Uri.encode(userId));
    }

    /**
     * 获取用户所在的群列表
     *
     * @param userId 用户ID
     * @return
     */
    public static String getUserGroupList(String userId) {
        return String.format(getApiUrl() + "/api/Chat/GetUserGroupList?userId=%s",
                Uri.encode(userId));
    }

    /**
     * 获取与联系人的单聊会话
     *
     * @param chatUserId    联系人用户ID
     * @param chatStudentId 联系人的孩子ID
     * @param userId        自己的用户ID
     * @param studentId     自己的孩子ID
     * @return
     */
    public static String getChatInfo(String chatUserId, String chatStudentId, String userId, String studentId) {
        return String.format(getApiUrl() + "/api/Chat/GetChatInfo?chatUserId=%s&chatStudentId=%s&userId=%s&studentId=%s",
                Uri.encode(chatUserId), Uri.encode(chatStudentId), Uri.encode(userId), Uri.encode(studentId));
    }

    /**
     * 获取群聊会话
     *
     * @param groupId 群ID
     * @param userId  用户ID
     * @return
     */
    public static String getChatGroupInfo(String groupId, String userId) {
        return String.format(getApiUrl() + "/api/Chat/GetChatGroupInfo?groupId=%s&userId=%s",
                Uri.encode(groupId), Uri.encode(userId));
    }

    /**
     * 获取群成员
     *
     * @param groupId 群ID
     * @return
     */
    public static String getChatGroupUserList(String groupId) {
        return String.format(getApiUrl() + "/api/Chat/GetChatGroupUserList?groupId=%s",
                Uri.encode(groupId));
    }

    /**
     * 设置会话免打扰（body：SetChatQuietModel）
     *
     * @return
     */
    public static String postSetChatQuiet() {
        return getApiUrl() + "/api/Chat/SetChatQuiet";
    }

    /**
     * 退出群聊（body：QuitGroupModel）
     *
     * @return
     */
    public static String postQuitGroup() {
        return getApiUrl() + "/api/Chat/QuitGroup";
    }

    /**
     * 解散群聊（群主，DELETE）
     *
     * @param groupId 群ID
     * @return
     */
    public static String deleteGroup(String groupId) {
        return String.format(getApiUrl() + "/api/Chat/DelGroup?groupId=%s",
                Uri.encode(groupId));
    }

    /**
     * 获取聊天记录
     *
     * @param chatId        会话ID
     * @param chatStudentId 对方的孩子ID
     * @param userId        自己的用户ID
     * @param studentId     自己的孩子ID
     * @param isGroup       是否群聊 1 是 0 否
     * @param orderType     0 向前（更早） 1 向后（更新）
     * @param msgId         起始消息ID（第一页为空）
     * @param onePageNum    每页条数
     * @return
     */
    public static String getMsgList(String chatId, String chatStudentId, String userId, String studentId,
                                    String isGroup, String orderType, String msgId, String onePageNum) {
        return String.format(getApiUrl() + "/api/Chat/GetMsgList?chatId=%s&chatStudentId=%s&userId=%s&studentId=%s&isGroup=%s&orderType=%s&msgId=%s&onePageNum=%s",
                Uri.encode(chatId), Uri.encode(chatStudentId), Uri.encode(userId), Uri.encode(studentId),
                Uri.encode(isGroup), Uri.encode(orderType), Uri.encode(msgId), Uri.encode(onePageNum));
    }

    /**
     * 搜索聊天记录
     *
     * @param chatId        会话ID
     * @param chatStudentId 对方的孩子ID
     * @param userId        自己的用户ID
     * @param studentId     自己的孩子ID
     * @param isGroup       是否群聊 1 是 0 否
     * @param content       搜索内容
     * @return
     */
    public static String getSearchMsg(String chatId, String chatStudentId, String userId, String studentId,
                                      String isGroup, String content) {
        return String.format(getApiUrl() + "/api/Chat/GetSearchMsg?chatId=%s&chatStudentId=%s&userId=%s&studentId=%s&isGroup=%s&content=%s",
                Uri.encode(chatId), Uri.encode(chatStudentId), Uri.encode(userId), Uri.encode(studentId),
                Uri.encode(isGroup), Uri.encode(content));
    }

    /**
     * 获取搜索结果前后的聊天记录
     *
     * @param chatId        会话ID
     * @param chatStudentId 对方的孩子ID
     * @param userId        自己的用户ID
     * @param studentId     自己的孩子ID
     * @param isGroup       是否群聊 1 是 0 否
     * @param msgId         搜索到的消息ID
     * @return
     */
    public static String getSearchMsgContext(String chatId, String chatStudentId, String userId, String studentId,
                                             String isGroup, String msgId) {
        return String.format(getApiUrl() + "/api/Chat/GetSearchMsgContext?chatId=%s&chatStudentId=%s&userId=%s&studentId=%s&isGroup=%s&msgId=%s",
                Uri.encode(chatId), Uri.encode(chatStudentId), Uri.encode(userId), Uri.encode(studentId),
                Uri.encode(isGroup), Uri.encode(msgId));
    }
}
