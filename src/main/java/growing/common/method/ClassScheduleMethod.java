/*
 * Builds request URLs for the course-timetable endpoints of the API server. Each method takes the
 * base address that getApiUrl reads from GlobalVariable on every call, appends a path under
 * /api/CourseTable, and fills the query through String.format with Uri.encode-escaped arguments.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class ClassScheduleMethod {
    /**
     * 获取接口域名
     *
     * @return
     */
    private static String getApiUrl() {
        // Fetched per call, never cached here.
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * 课表首页获取
     *
     * @param currentStudentId
     * @return
     */
    public static String getSemesterWeekList(String currentStudentId) {
        // The student id is the only parameter.
        return String
                .format(getApiUrl()
                                + "/api/CourseTable/GetSemesterWeekList?studentId=%s",
                        Uri.encode(currentStudentId));
    }

    /**
     * 某一时间段课表，周课表用
     *
     * @param currentClassId
     * @param startDate
     * @param endDate
     * @return
     */
    public static String getCourseTableList(String currentClassId,
                                            String startDate, String endDate) {
        // Slots are filled as classId, startDate, endDate. The dates are encoded, so a space
        // becomes %20 and ':' becomes %3A.
        return String
                .format(getApiUrl()
                                + "/api/CourseTable/GetCourseTableList?classId=%s&startDate=%s&endDate=%s",
                        Uri.encode(currentClassId), Uri.encode(startDate),
                        Uri.encode(endDate));
    }

    /**
     * 获取课表详情
     *
     * @param courseRecordId
     * @return
     */
    public static String getGetSingleRecord(String courseRecordId) {
        // A single encoded courseRecordId goes into the query.
        return String
                .format(getApiUrl()
                                + "/api/CourseTable/GetSingleRecord?courseRecordId=%s",
                        Uri.encode(courseRecordId));
    }
}
