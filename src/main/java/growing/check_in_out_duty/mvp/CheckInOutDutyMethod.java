/*
 * Builds full request URLs for attendance and leave calls from the API base held in
 * GlobalVariable. GET helpers fill a query template with each argument run through Uri.encode.
 * POST helpers return only the base plus path, because their data goes in the request body.
 */
package growing.check_in_out_duty.mvp;

import android.net.Uri;

import growing.common.GlobalVariable;

/**
 * 签到值日、请假接口地址
 */
public class CheckInOutDutyMethod {
    /**
     * The base is read on every call, so a changed base URL applies to the next URL that is built.
     */
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    //孩子一段时间的签到统计
    public static String getSingleStudentSignList(String schoolId, String studentId, String startDate, String endDate) {
        final String url = "/api/StudentAttend/GetSingleStudentSignList?schoolId=%s&studentId=%s&startDate=%s&endDate=%s";
        // Each value is encoded before formatting, so an "&" or a space inside an id or a date
        // stays within its own parameter.
        return String.format(getApiUrl() + url, Uri.encode(schoolId), Uri.encode(studentId), Uri.encode(startDate), Uri.encode(endDate));
    }

    //请假原因
    public static String getLeaveReasonList(String schoolId, String leaveType) {
        final String url = "/api/StudentLeave/GetLeaveReasonList?schoolId=%s&leaveType=%s";
        return String.format(getApiUrl() + url, Uri.encode(schoolId), Uri.encode(leaveType));
    }

    //添加请假
    public static String postAddStudentLeave() {
        return getApiUrl() + "/api/StudentLeave/AddStudentLeave";
    }

    //请假记录
    public static String getStudentLeaveRecordList(String studentId, String pageIndex, String pageSize) {
        final String url = "/api/StudentLeave/GetStudentLeaveRecordList?studentId=%s&pageIndex=%s&pageSize=%s";
        // Paging arguments are passed as strings and go through the same encoding.
        return String.format(getApiUrl() + url, Uri.encode(studentId), Uri.encode(pageIndex), Uri.encode(pageSize));
    }

    //假条详情
    public static String getStudentLeaveRecordDetail(String leaveId) {
        final String url = "/api/StudentLeave/GetStudentLeaveRecordDetail?leaveId=%s";
        return String.format(getApiUrl() + url, Uri.encode(leaveId));
    }

    //删除假条
    public static String postDelStudentLeave() {
        return getApiUrl() + "/api/StudentLeave/DelStudentLeave";
    }
}
