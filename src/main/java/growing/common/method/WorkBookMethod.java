/*
 * Builds request URLs for the workbook endpoints from the base URL held by GlobalVariable,
 * percent-encoding every query value with Uri.encode. Three methods target the same
 * GetWorkBookInfo path with different query sets: bookId with userId and studentId, bookId with
 * classId, and bookId alone. getStudentClassList points at a Student path instead.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class WorkBookMethod {
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }
    public static String GetWorkBookInfo(String bookId, String userId, String studentId){
        return String.format(getApiUrl()+"/api/Workbook/GetWorkBookInfo?bookId=%s&userId=%s&studentId=%s", Uri.encode(bookId), Uri.encode(userId), Uri.encode(studentId));
    }

    public static String delWorkBookFile(String id) {
        return String.format(getApiUrl() + "/api/Workbook/DelWorkBookFile?id=%s", Uri.encode(id));
    }

    public static String addWorkBookFile() {
        return getApiUrl() + "/api/Workbook/AddWorkBookFile";
    }

    public static String updateWorkbookFile() {
        return getApiUrl() + "/api/Workbook/UpdateWorkbookFile";
    }

    /**
     * startNum and endNum are passed through as strings with only encoding applied, so the caller
     * formats the paging bounds.
     */
    public static String getWorkbookList(String studentId, String classid, String startNum, String endNum) {
        return String.format(getApiUrl() + "/api/Workbook/GetWorkbookList?studentId=%s&classId=%s&startNum=%s&endNum=%s", Uri.encode(studentId),Uri.encode(classid), Uri.encode(startNum), Uri.encode(endNum));
    }

    /**
     * The second argument is sent as the classId parameter.
     */
    public static String getWorkBookInfo(String bookId, String typeId) {
        return String.format(getApiUrl() + "/api/Workbook/GetWorkBookInfo?bookId=%s&classId=%s", Uri.encode(bookId), Uri.encode(typeId));
    }

    public static String updateFileIntro() {
        return getApiUrl() + "/api/Workbook/UpdateFileIntro";
    }

    /**
     * 根据学生ID获取这个学生的一本成长册
     */
    public static String getSingleStudentWorkbook(String studentId, String bookId) {
        return String.format(getApiUrl() + "/api/Workbook/GetSingleStudentWorkbook?studentId=%s&bookId=%s", Uri.encode(studentId), Uri.encode(bookId));
    }

    /**
     * 根据学生ID获取班级列表
     */
    public static String getStudentClassList(String sutdentId) {
        // Builds a /api/Student path even though it sits among the workbook URLs; the argument
        // fills studentId.
        return String.format(getApiUrl() + "/api/Student/GetStudentClassList?studentId=%s", Uri.encode(sutdentId));
    }

    /**
     * 个人成长册信息
     */
    public static String getWorkBookInfo(String bookId) {
        return String.format(getApiUrl() + "/api/Workbook/GetWorkBookInfo?bookId=%s",Uri.encode(bookId));
    }

}
