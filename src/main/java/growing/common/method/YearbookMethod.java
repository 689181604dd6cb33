/*
 * Builds request URLs for the yearbook endpoints. Every method appends a path under /api/Yearbook
 * to the base URL from GlobalVariable, and query values go through Uri.encode so reserved
 * characters stay inside their parameter. Argument names do not always match the query key they
 * fill; the key in the format string decides, as with typeid being sent as studentId. Methods
 * without arguments return bare paths.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class YearbookMethod {
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    public static String getYearbookList(String studentId) {
        return String.format(getApiUrl() + "/api/Yearbook/GetYearbookList?studentId=%s", Uri.encode(studentId));
    }

    //相册制作教程
    public static String getYearbookHelpUrl() {
        // Takes no query parameters; the path alone identifies the help request.
        return  getApiUrl() + "/api/Yearbook/GetYearbookHelpUrl";
    }

    public static String addYearbookChildVideo() {
        return getApiUrl() + "/api/Yearbook/AddYearbookChildVideo";
    }
    /**
     * Produces the same URL as getYearBookStudentVideo for the same arguments, with the first
     * argument sent as studentId.
     */
    public static String GetYearbookStudentVideoUrl(String typeid, String yearBookId) {

        return String.format(getApiUrl() + "/api/Yearbook/GetYearbookStudentVideo?studentId=%s&yearbookId=%s",Uri.encode(typeid), Uri.encode(yearBookId));
    }

    public static String getYearBookStudentVideo(String typeId, String yearbookId) {
        return String.format(getApiUrl() + "/api/Yearbook/GetYearbookStudentVideo?studentId=%s&yearbookId=%s", Uri.encode(typeId), Uri.encode(yearbookId));
    }


    /**
     * Although it uses the Yearbook path, this takes a workbook id as bookId, plus the paging
     * bounds startNum and endNum as strings.
     */
    public static String getWorkbookPhotoList(String typeid, String workbookId, String startNum, String endNum) {
        return String.format(getApiUrl() + "/api/Yearbook/GetWorkbookPhotoList?studentId=%s&bookId=%s&startNum=%s&endNum=%s", Uri.encode(typeid), Uri.encode(workbookId), Uri.encode(startNum), Uri.encode(endNum));
    }

    //获取年册详情
    public static String getYearBookInfor(String typeid, String yearBookId) {
        // Sends both studentId and yearbookId, while getYearbookInfo sends only bookId to the same
        // path.
        return String.format(getApiUrl() + "/api/Yearbook/GetYearbookInfo?studentId=%s&yearbookId=%s", Uri.encode(typeid), Uri.encode(yearBookId));
    }

    //更新年册基本信息
    public static String postUpdateYearbookInfo() {
        return getApiUrl() + "/api/Yearbook/UpdateYearbookInfo";
    }

    //年册编辑集体相册
    public static String getYearBookAlbumList(String yearBookId, String studentId) {
        // The yearbook id fills the bookId key here, not yearbookId.
        return String.format(getApiUrl() + "/api/Yearbook/GetYearbookAlbumList?bookId=%s&studentId=%s", Uri.encode(yearBookId), Uri.encode(studentId));
    }
    /**
     * albumType is encoded like the other values and sent first, followed by the book id and the
     * string paging bounds.
     */
    public static String getAlbumFileList(String albumType, String yearBookId, String startNum, String endNum) {
        return String.format(getApiUrl() + "/api/Yearbook/GetAlbumFileList?albumType=%s&bookId=%s&startNum=%s&endNum=%s", Uri.encode(albumType), Uri.encode(yearBookId), Uri.encode(startNum), Uri.encode(endNum));
    }
    //年册详情
    public static String getYearbookInfo(String yearbook) {
        return String.format(getApiUrl() + "/api/Yearbook/GetYearbookInfo?bookId=%s",Uri.encode(yearbook));
    }
    //更新家长感言
    public static String updateParentNote() {
        return getApiUrl() + "/api/Yearbook/UpdateParentNote";
    }
    //添加年册文件
    public static String addYearbookFile() {
        return getApiUrl() + "/api/Yearbook/AddYearbookFile";
    }
    //获取年册审核保留区
    public static String getARList(String typeId) {
        // The argument is sent as userId.
        return String.format(getApiUrl() + "/api/Yearbook/GetARList?userId=%s",Uri.encode(typeId));
    }

    /*删除年册文件*/
    public static String delYearbookFile(String typeId) {
        // The argument is the file id, sent as id.
        return String.format(getApiUrl() + "/api/Yearbook/DelYearbookFile?id=%s", Uri.encode(typeId));
    }

    /*获取保留区集合*/
    public static String getYearbookWorkbookFile(String yearbook) {
        // getYearbookWorkbookFile, getCollectFileList, getClassFileList and getHomeFileList differ
        // only in their path; each sends the yearbook id as bookId.
        return String.format(getApiUrl() + "/api/Yearbook/GetYearbookWorkbookFile?bookId=%s",Uri.encode(yearbook));
    }
    //获取收藏区集合
    public static String getCollectFileList(String yearbook) {
        return String.format(getApiUrl() + "/api/Yearbook/GetCollectFileList?bookId=%s",Uri.encode(yearbook));
    }

    //获取集体相册集合
    public static String getClassFileList(String yearbook) {

        return String.format(getApiUrl() + "/api/Yearbook/GetClassFileList?bookId=%s",Uri.encode(yearbook));

    }
    //获取家庭相册集合
    public static String getHomeFileList(String yearbook) {
        return String.format(getApiUrl() + "/api/Yearbook/GetHomeFileList?bookId=%s",Uri.encode(yearbook));
    }

    /* 自动排版 */
    public static String autoCreatePage() {
            return getApiUrl() + "/api/Yearbook/AutoCreatePage";
    }

    /*申请更新校验*/
    public static String postApplyYearbookEdit(String id) {
        // The book id goes in the query string, not in a body.
        return String.format(getApiUrl() + "/api/Yearbook/ApplyYearbookEdit?bookId=%s",Uri.encode(id));
    }

    /*更新页码方案*/
    public static String updatePageIntro() {
        return getApiUrl() + "/api/Yearbook/UpdatePageIntro";
    }

    /*设置年册完成*/
    public static String setYearbookComplete(String bookId) {
        return String.format(getApiUrl() + "/api/Yearbook/SetYearbookComplete?bookId=%s",Uri.encode(bookId));
    }

    public static String updateYearbookPhoto() {
        return getApiUrl() + "/api/Yearbook/UpdateYearbookPhoto";
    }
}
