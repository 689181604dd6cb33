/*
 * Builds the full request URLs for the homework check-in API. Each method joins the base address
 * from GlobalVariable with a fixed path. Methods with query parameters fill them through
 * String.format, passing each string argument through Uri.encode first and each int as its decimal
 * text. The base address is read again on every call, so a change to it applies to the next URL
 * built.
 */
package growing.familytasks.mvp;

import android.net.Uri;

import growing.common.GlobalVariable;

/**
 * 家庭小任务（作业打卡）接口地址
 */
public class FamilyTaskMethod {
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    //今日任务
    public static String getTodayHomeworkList(String studentId) {
        final String url = "/api/Homework/GetTodayHomeworkList?studentId=%s";
        // Example: a studentId of "a b" is sent as "a%20b", because Uri.encode escapes the space.
        return String.format(getApiUrl() + url, Uri.encode(studentId));
    }

    //打卡动态，workId 为空时取全部任务
    public static String getHomeworkSignList(String workId, String userId, String studentId, int isSelf, String lastAddDate, int onePageNum) {
        final String url = "/api/Homework/GetHomeworkSignList?workId=%s&userId=%s&studentId=%s&isSelf=%s&lastAddDate=%s&onePageNum=%s";
        // Only the string arguments are encoded; isSelf and onePageNum are ints filled in by %s,
        // so 1 and 20 give "isSelf=1" and "onePageNum=20". An empty workId gives "workId=" with no
        // value.
        return String.format(getApiUrl() + url, Uri.encode(workId), Uri.encode(userId), Uri.encode(studentId), isSelf, Uri.encode(lastAddDate), onePageNum);
    }

    //全部任务
    public static String getHomeworkList(String studentId, int pageIndex, int pageSize) {
        final String url = "/api/Homework/GetHomeworkList?studentId=%s&pageIndex=%s&pageSize=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId), pageIndex, pageSize);
    }

    //任务详情
    public static String getHomeworkInfo(String workId, String studentId) {
        final String url = "/api/Homework/GetHomeworkInfo?workId=%s&studentId=%s";
        return String.format(getApiUrl() + url, Uri.encode(workId), Uri.encode(studentId));
    }

    //打卡详情
    public static String getHomeworkSignInfo(String signId, String userId, String studentId) {
        final String url = "/api/Homework/GetHomeworkSignInfo?signId=%s&userId=%s&studentId=%s";
        return String.format(getApiUrl() + url, Uri.encode(signId), Uri.encode(userId), Uri.encode(studentId));
    }

    //打卡
    public static String addHomeWorkSign() {
        // Returns the base address plus the path, with no query string.
        return getApiUrl() + "/api/Homework/AddHomeworkSign";
    }

    //完成情况
    public static String getSignStudentList(String workId, String userId) {
        final String url = "/api/Homework/GetSignStudentList?workId=%s&userId=%s";
        return String.format(getApiUrl() + url, Uri.encode(workId), Uri.encode(userId));
    }

    //删除打卡
    public static String postDelHomework(String signId) {
        final String url = "/api/Homework/DelHomeworkSign?signId=%s";
        return String.format(getApiUrl() + url, Uri.encode(signId));
    }
}
