/*
 * Builds the full request URLs of the yearbook endpoints by prefixing each path with the API base
 * URL from GlobalVariable. Ids passed as arguments go into the query string, each run through
 * Uri.encode. Methods without arguments return just the base plus the path.
 */
package growing.yearbook.mvp;

import android.net.Uri;

import growing.common.GlobalVariable;

/**
 * 成长纪念册（新版编辑）接口地址
 */
public class YearBookMethod {
    /**
     * Read on each call, so a changed base URL applies to the next URL built.
     */
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    //纪念册首页：列表、帮助地址、介绍视频
    public static String getYBIndexData(String studentId) {
        final String url = "/api/Yearbook/GetYBIndexData?studentId=%s";
        // Encoding keeps an id with spaces or reserved characters as one value: "a b&c" becomes
        // "a%20b%26c".
        return String.format(getApiUrl() + url, Uri.encode(studentId));
    }

    //纪念册详情
    public static String getYBInfo(String bookId) {
        final String url = "/api/Yearbook/GetYBInfo?bookId=%s";
        return String.format(getApiUrl() + url, Uri.encode(bookId));
    }

    //删除文件
    public static String postDelYBFile(String fileId) {
        final String url = "/api/Yearbook/DelYBFile?fileId=%s";
        return String.format(getApiUrl() + url, Uri.encode(fileId));
    }

    //自动排版
    public static String postAutoCreatePage(String bookId) {
        final String url = "/api/Yearbook/AutoCreatePage?bookId=%s";
        return String.format(getApiUrl() + url, Uri.encode(bookId));
    }

    //页面描述
    public static String postUpdatePageIntro() {
        // No query part, so anything else the endpoint needs is not carried in this URL.
        return getApiUrl() + "/api/Yearbook/UpdatePageIntro";
    }

    //作品集背景
    public static String postSetWorkbookBg(String fileId, int size) {
        final String url = "/api/Yearbook/SetWorkbookBg?fileId=%s&size=%s";
        // size is formatted as plain decimal through %s and needs no encoding, so 3 gives
        // "&size=3".
        return String.format(getApiUrl() + url, Uri.encode(fileId), size);
    }

    //幼儿信息
    public static String postUpdateChildInfo() {
        return getApiUrl() + "/api/Yearbook/UpdateChildInfo";
    }

    //添加文件
    public static String postAddYBFile() {
        return getApiUrl() + "/api/Yearbook/AddYBFile";
    }

    //修改文件
    public static String postUpdateYBFile() {
        return getApiUrl() + "/api/Yearbook/UpdateYBFile";
    }

    //添加预选文件
    public static String postAddYBPreFile() {
        return getApiUrl() + "/api/Yearbook/AddYBPreFile";
    }

    //交换文件位置
    public static String postExchangeFile() {
        return getApiUrl() + "/api/Yearbook/ExchangeFile";
    }

    //修改文件裁剪、旋转
    public static String postChangeYBFileLayout() {
        return getApiUrl() + "/api/Yearbook/ChangeYBFileLayout";
    }

    //完成制作
    public static String postSetYearbookComplete(String bookId) {
        final String url = "/api/Yearbook/SetYearbookComplete?bookId=%s";
        // Same pattern as the other id-only endpoints: one encoded bookId in the query.
        return String.format(getApiUrl() + url, Uri.encode(bookId));
    }

    //人脸检测
    public static String postCheckYBFace(String bookId) {
        final String url = "/api/Yearbook/CheckYBFace?bookId=%s";
        return String.format(getApiUrl() + url, Uri.encode(bookId));
    }

    //家长寄语
    public static String postUpdateParentNote() {
        return getApiUrl() + "/api/Yearbook/UpdateParentNote";
    }
}
