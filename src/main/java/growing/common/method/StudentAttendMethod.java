/*
 * Builds the URL for one student's sign list over a date range, escaping studentId, startDate and
 * endDate with Uri.encode and appending them to the base URL from the global singleton.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class StudentAttendMethod {
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    public static String getSingleStudentSignList(String studentId,String startDate,String endDate) {
        final String url = "/api/StudentAttend/GetSingleStudentSignList?studentId=%s&startDate=%s&endDate=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId),Uri.encode(startDate),Uri.encode(endDate));
    }
}
