/*
 * Builds full URLs for the parent-child task endpoints, each the API base read from GlobalVariable
 * at call time plus a fixed path. Values in a query string are escaped with Uri.encode, so a
 * space, colon, & or = in an id or date cannot break the URL or add parameters. Endpoints whose
 * input goes in a request body return the bare path with no query.
 */
package growing.parentchildtask.method;

import android.net.Uri;

import growing.common.GlobalVariable;

/**
 * 亲子任务接口地址
 */
public class ParentChildTaskMethod {
    private static String getApiUrl() {
        // Read on every call, so a changed base URL applies to the next URL built.
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    //未读消息数
    public static String getTaskAlertNum(String userId, String studentId) {
        final String url = "/api/ParentChildTask/GetTaskAlertNum?userId=%s&studentId=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId));
    }

    //今日任务
    public static String getTodayTask(String studentId) {
        final String url = "/api/ParentChildTask/GetTodayTask?studentId=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId));
    }

    //任务详情
    public static String getTaskInfo(String taskId, String studentId) {
        final String url = "/api/ParentChildTask/GetTaskInfo?taskId=%s&studentId=%s";
        return String.format(getApiUrl() + url, Uri.encode(taskId), Uri.encode(studentId));
    }

    //任务签到
    public static String postAddTaskSign() {
        // Bare path: the sign-in data is sent as the POST body.
        return getApiUrl() + "/api/ParentChildTask/AddTaskSign";
    }

    //发布任务分享
    public static String postAddTaskShare() {
        // Bare path: the share is sent as the POST body.
        return getApiUrl() + "/api/ParentChildTask/AddTaskShare";
    }

    //删除分享中的照片
    public static String postDelSharePhoto(String photoId) {
        final String url = "/api/ParentChildTask/DelSharePhoto?photoId=%s";
        // The photo id is carried only in the query string.
        return String.format(getApiUrl() + url, Uri.encode(photoId));
    }

    //签到的孩子列表
    public static String getTaskSignUserList(String taskId, String studentId, String isClassmate, String startId, String endNum) {
        final String url = "/api/ParentChildTask/GetTaskSignUserList?taskId=%s&studentId=%s&isClassmate=%s&startId=%s&endNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(taskId), Uri.encode(studentId), Uri.encode(isClassmate), Uri.encode(startId), Uri.encode(endNum));
    }

    //消息列表
    public static String getTaskAlertList(String userId, String studentId, String from, String alertDate, String onePageNum) {
        final String url = "/api/ParentChildTask/GetTaskAlertList?userId=%s&studentId=%s&from=%s&alertDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId), Uri.encode(from), Uri.encode(alertDate), Uri.encode(onePageNum));
    }

    //消息对应的分享
    public static String getSingleTaskShare(String alertId, String userId) {
        final String url = "/api/ParentChildTask/GetSingleTaskShare?alertId=%s&userId=%s";
        return String.format(getApiUrl() + url, Uri.encode(alertId), Uri.encode(userId));
    }

    //亲子任务动态：type 1 最新、2 最热、3 同班、4 我的
    public static String getTaskShareList(String userId, String studentId, String type, String lastAddDate, String onePageNum) {
        // Example: type "1", lastAddDate in yyyy-MM-dd HH:mm:ss form and onePageNum "20" end the
        // URL with &type=1&lastAddDate=yyyy-MM-dd%20HH%3Amm%3Ass&onePageNum=20.
        final String url = "/api/ParentChildTask/GetTaskShareList?userId=%s&studentId=%s&type=%s&lastAddDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId), Uri.encode(type), Uri.encode(lastAddDate), Uri.encode(onePageNum));
    }

    //删除亲子任务动态
    public static String postDelTaskShare(String shareId) {
        final String url = "/api/ParentChildTask/DelTaskShare?shareId=%s";
        // The share id is carried only in the query; ChildTaskListFragment posts this URL with no
        // body.
        return String.format(getApiUrl() + url, Uri.encode(shareId));
    }

    //往期任务
    public static String getTaskList(String studentId, String startNum, String endNum) {
        final String url = "/api/ParentChildTask/GetTaskList?studentId=%s&startNum=%s&endNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId), Uri.encode(startNum), Uri.encode(endNum));
    }
}
