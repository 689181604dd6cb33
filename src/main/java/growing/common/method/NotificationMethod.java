/*
 * Builds URLs for three notice lists, class, school and growing, which share one shape: escaped
 * userId and studentId followed by an int startNum and endNum index range, all joined to the base
 * URL from the global singleton.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class NotificationMethod {
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * The three methods differ only in the path segment, so a change to the query layout has to be
     * made in each of them.
     */
    public static String getClassNoticeListByStudent(String userId, String studentId, int startNum, int endNum) {
        final String url = "/api/Notice/GetClassNoticeListByStudent?userId=%s&studentId=%s&startNum=%s&endNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId), startNum, endNum);
    }

    public static String getSchoolNoticeListByStudent(String userId, String studentId, int startNum, int endNum) {
        final String url = "/api/Notice/GetSchoolNoticeListByStudent?userId=%s&studentId=%s&startNum=%s&endNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId), startNum, endNum);
    }

    public static String getGrowingNoticeListByStudent(String userId, String studentId, int startNum, int endNum) {
        final String url = "/api/Notice/GetGrowingNoticeListByStudent?userId=%s&studentId=%s&startNum=%s&endNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId), startNum, endNum);
    }
}
