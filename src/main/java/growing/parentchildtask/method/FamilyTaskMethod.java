/*
 * Builds full URLs for the home-task endpoints by putting the API base from GlobalVariable before
 * a fixed path. Every query value goes through Uri.encode first, so a taskDate such as yyyy-MM-dd
 * HH:mm:ss is sent with %20 for the space and %3A for each colon, and an & inside an id cannot
 * start a new parameter.
 */
package growing.parentchildtask.method;

import android.net.Uri;

import growing.common.GlobalVariable;

/**
 * 班级家庭任务（记录）接口地址
 */
public class FamilyTaskMethod {
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    //今日家庭任务
    public static String getTodyHomeTaskList(String classId, String studentId) {
        final String url = "/api/HomeTask/GetTodyHomeTaskList?classId=%s&studentId=%s";
        return String.format(getApiUrl() + url, Uri.encode(classId), Uri.encode(studentId));
    }

    //家庭任务记录动态
    public static String getHomeTaskRecordList(String userId, String studentId, String type, String lastAddDate, String onePageNum) {
        final String url = "/api/HomeTask/GetHomeTaskRecordList?userId=%s&studentId=%s&type=%s&lastAddDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId), Uri.encode(type), Uri.encode(lastAddDate), Uri.encode(onePageNum));
    }

    //某天完成任务的孩子
    public static String getHomeTaskSignList(String taskId, String classId, String taskDate) {
        final String url = "/api/HomeTask/GetHomeTaskSignList?taskId=%s&classId=%s&taskDate=%s";
        return String.format(getApiUrl() + url, Uri.encode(taskId), Uri.encode(classId), Uri.encode(taskDate));
    }

    //删除记录
    public static String postDelRecord(String recordId) {
        final String url = "/api/HomeTask/DelRecord?recordId=%s";
        return String.format(getApiUrl() + url, Uri.encode(recordId));
    }

    //添加家庭任务记录
    public static String postAddRecord() {
        // No query string: the record itself travels in the POST body.
        return getApiUrl() + "/api/HomeTask/AddRecord";
    }
}
