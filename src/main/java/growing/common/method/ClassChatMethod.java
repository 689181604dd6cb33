/*
 * Builds request URLs for the chat endpoints of the API server by appending a path and an encoded
 * query string to the base address. getApiUrl reads that base address from the GlobalVariable
 * singleton on every call.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class ClassChatMethod {
    /**
     * 获取接口域名
     *
     * @return
     */
    private static String getApiUrl() {
        // Not cached, so each URL uses the current base address.
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * 获取环信账号登录信息
     *
     * @param currentUserId
     * @return
     */
    public static String GetHXLoginInfo(String currentUserId) {
        // The user id is percent-encoded before it is placed in the query.
        return String.format(
                getApiUrl() + "/api/Chat/GetHXLoginInfo?userId=%s",
                Uri.encode(currentUserId));
    }

    /**
     * 获取固定群列表
     *
     * @param currentUserId
     * @param currentStudentId
     * @return
     */
    public static String GetFixedChatRoomList(String currentUserId,
                                              String currentStudentId) {
        // Fills userId then studentId; argument order must match these keys.
        return String
                .format(getApiUrl()
                                + "/api/Chat/GetFixedChatRoomList?userId=%s&studentId=%s",
                        Uri.encode(currentUserId),
                        Uri.encode(currentStudentId));
    }

    /**
     * 获取群成员
     *
     * @param groupId
     * @return
     */
    public static String GetGroupUserList(String groupId) {
        // The group id is the only parameter.
        return String.format(
                getApiUrl() + "/api/Chat/GetGroupUserList?groupId=%s",
                Uri.encode(groupId));
    }

}
