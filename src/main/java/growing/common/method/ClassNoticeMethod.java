/*
 * Builds request URLs for the class-notice and school-notice endpoints from the base address that
 * getApiUrl reads from GlobalVariable on each call. Id arguments are percent-encoded into the
 * query, and postAddNoticeView returns base plus path only.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class ClassNoticeMethod {
    private static String getApiUrl() {
        // Looked up on every call, so a changed base address takes effect on the next URL.
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * 获取单条班级通知
     *
     * @param noticeId
     * @param currentUserId
     * @return
     */
    public static String getSingleClassNotice(String noticeId,
                                              String currentUserId) {
        // noticeId fills the first slot and currentUserId the second, under the key userId.
        return String.format(
                getApiUrl() + "/api/Notice/GetSingleClassNotice?noticeId=%s&userId=%s",
                Uri.encode(noticeId), Uri.encode(currentUserId));
    }

    /**
     * 获取班级通知列表
     *
     * @param currentUserId
     * @return
     */
    public static String getClassNoticeListByStudentId(String currentUserId) {
        // The path is under /api/ClassNotice rather than /api/Notice, and the single argument is
        // sent under the key studentId.
        return String.format(
                getApiUrl() + "/api/ClassNotice/GetClassNoticeListByStudentId?studentId=%s",
                Uri.encode(currentUserId));
    }

    /**
     * 获取对应学校通知
     *
     * @param noticeId
     * @param currentUserId
     * @return
     */
    public static String getSingleSchoolNotice(String noticeId,
                                               String currentUserId) {
        // Same query shape as getSingleClassNotice, only the path differs.
        return String.format(
                getApiUrl() + "/api/Notice/GetSingleSchoolNotice?noticeId=%s&userId=%s",
                Uri.encode(noticeId), Uri.encode(currentUserId));
    }

    /**
     * 添加通知浏览数
     *
     * @return
     */
    public static String postAddNoticeView() {
        // No query string is added.
        return getApiUrl() + "/api/Notice/AddNoticeView";
    }
}
