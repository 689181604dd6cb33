package growing.weekly;

import android.net.Uri;

import growing.common.GlobalVariable;

/**
 * URLs of the child development weekly reports.
 */
public class WeeklyMethod {
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * The child's reports, newest first, older than firstDate ("" for the newest page)
     */
    public static String getWeekReportList(String studentId, String firstDate, int onePageNum) {
        final String url = "/api/WeekReport/GetWeekReportList?studentId=%s&firstDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId), Uri.encode(firstDate), onePageNum);
    }

    public static String getSingleWeekReport(String reportId) {
        final String url = "/api/WeekReport/GetSingleWeekReport?reportId=%s";
        return String.format(getApiUrl() + url, Uri.encode(reportId));
    }
}
