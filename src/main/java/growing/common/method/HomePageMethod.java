/*
 * Builds request URLs for the home-page feed, alerts, likes, payment status and task endpoints by
 * appending a fixed path and query template to the base URL. That base is read from the global
 * singleton each time a method runs. String arguments are escaped with Uri.encode, and int
 * arguments such as page sizes and flags are written as decimal digits. Nothing is cached or sent
 * here; each call returns a fresh string.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class HomePageMethod {
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }
    /**
     * firstDate acts as the paging cursor and onePageNum as the page size; a cursor containing a
     * time such as "08:00" is sent as 08%3A00 after escaping.
     */
    public static String getDynamic(String studentId, String visitorId, String firstDate, int onePageNum) {
        final String url = "/api/HomePage/GetDynamic?studentId=%s&visitorId=%s&firstDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId), Uri.encode(visitorId), Uri.encode(firstDate), onePageNum);
    }

    public static String getSingleStudentSituation(String studentId,String date) {
        final String url = "/api/HomePage/GetSingleStudentSituation?studentId=%s&date=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId), Uri.encode(date));
    }
    public static String getIndexNewsList(String studentId, int onePageNum) {
        final String url = "/api/HomePage/GetIndexNewsList?studentId=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId), onePageNum);
    }

    /**
     * Uses the Launch path prefix rather than HomePage, even though it sits with the home-page
     * builders.
     */
    public static String getRelationChildList(String userId) {
        final String url = "/api/Launch/GetRelationChildList?userId=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId));
    }

    /**
     * isPay and getPayInfo differ only in the last path segment, and both take just the escaped
     * student id.
     */
    public static String isPay(String studentId) {
        final String url = "/api/PayService/IsPay?studentId=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId));
    }

    public static String addGood() {
        final String url = "/api/Good/AddGood";
        return getApiUrl() + url;
    }

    /**
     * The name keeps its capital first letter; the list is keyed by objectId and paged by the
     * firstDate cursor and the int onePageNum.
     */
    public static String GetGoodList(String objectId, String firstDate, int onePageNum) {
        final String url = "/api/Good/GetGoodList?objectId=%s&firstDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(objectId), Uri.encode(firstDate), onePageNum);
    }

    public static String getClassActivity(String activityId) {
        final String url = "/api/HomePage/GetClassActivity?activityId=%s";
        return String.format(getApiUrl() + url, Uri.encode(activityId));
    }

    public static String getPayInfo(String studentId) {
        final String url = "/api/PayService/GetPayInfo?studentId=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId));
    }

    /**
     * isPrivate is an int written as its decimal digits, so the number the caller passes is sent
     * unchanged, e.g. 1 gives isPrivate=1.
     */
    public static String updateMoodPrivate(String moodId, int isPrivate) {
        final String url = "/api/HomePage/UpdateMoodPrivate?moodId=%s&isPrivate=%s";
        return String.format(getApiUrl() + url, Uri.encode(moodId), isPrivate);
    }

    public static String getAlertNum(String userId,String studentId) {
        final String url = "/api/HomePage/GetAlertNum?userId=%s&studentId=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId));
    }

    public static String getUnCompleteBookList(String studentId) {
        final String url = "/api/HomePage/GetUnCompleteBookList?studentId=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId));
    }
    /**
     * isHistory is an int flag placed third, between the escaped ids and the escaped firstDate;
     * the argument order must match the %s order in the template.
     */
    public static String getAlertList(String userId, String studentId, int isHistory, String firstDate, int onePageNum) {
        final String url = "/api/HomePage/GetAlertList?userId=%s&studentId=%s&isHistory=%s&firstDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId), isHistory, Uri.encode(firstDate), onePageNum);
    }

    //通知列表，历史通知与新通知一起返回（IsHistory 区分）
    public static String getAlertListV2(String userId, String studentId, String firstDate, int onePageNum) {
        // Takes the same ids, cursor and page size in the same order as getAlertList, only without
        // the isHistory argument.
        final String url = "/api/HomePage/GetAlertListV2?userId=%s&studentId=%s&firstDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId), Uri.encode(firstDate), onePageNum);
    }

    public static String getSingleHomeAlbumDynamic(String dynamicId, String visitorId) {
        final String url = "/api/HomePage/GetSingleHomeAlbumDynamic?dynamicId=%s&visitorId=%s";
        return String.format(getApiUrl() + url, Uri.encode(dynamicId), Uri.encode(visitorId));
    }
    /**
     * Returns the bare endpoint with no query parameters; postUpdateTaskIgnore does the same.
     */
    public static String addAlertViewRecord() {
        final String url = "/api/HomePage/AddAlertViewRecord";
        return getApiUrl() + url;
    }
    public static String getIndexTaskList(String studentId, String userId) {
        final String url = "/api/HomePage/GetIndexTaskList?studentId=%s&userId=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId), Uri.encode(userId));
    }

    public static String postUpdateTaskIgnore() {
        final String url = "/api/HomePage/UpdateTaskIgnore";
        return getApiUrl() + url;
    }
}
