/*
 * Builds request URLs for the article and article-comment endpoints of the API server. Every
 * public method first calls getApiUrl, which reads the base address from the GlobalVariable
 * singleton on each call, and then appends a fixed path. Methods that take arguments add a query
 * string filled by String.format. String arguments pass through Uri.encode so that reserved
 * characters stay inside their own value, while int page sizes go in as plain decimals. Nothing is
 * stored here, so a changed base address shows up in the next URL built.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class ArticleUrlMethod {
    /**
     * 获取接口域名
     *
     * @return
     */
    private static String getApiUrl() {
        // Read fresh on every call rather than cached, so each URL follows whatever base address
        // the singleton holds at that moment.
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * 文章类型列表地址
     */
    public static String getNewsTypeList() {
        return getApiUrl() + "/api/News/GetNewsTypeList";
    }

    /**
     * 根据类型获取文章列表 首页和类型列表公用的地址
     *
     * @param typeId
     * @param currentUserId
     * @param startDate
     * @param onePageNum
     * @return
     */
    public static String getNewsListByType(String typeId, String currentUserId,
                                           String startDate, int onePageNum) {
        // Arguments fill the four %s slots in order, and currentUserId is sent under the key
        // studentId. For example, typeId "a b" with onePageNum 20 gives
        // "typeId=a%20b&...&onePageNum=20".
        return String
                .format(getApiUrl()
                                + "/api/News/GetNewsListByType?typeId=%s&studentId=%s&startDate=%s&onePageNum=%s",
                        Uri.encode(typeId), Uri.encode(currentUserId),
                        Uri.encode(startDate), onePageNum);
    }

    /**
     * 获取班级文章评论列表
     *
     * @param newsId
     * @param studentId
     * @param currentUserId
     * @param startDate
     * @param onePageNum
     * @return
     */
    public static String getClassCommentList(String newsId, String studentId,
                                             String currentUserId, String startDate, int onePageNum) {
        // The five slots are filled positionally as newsId, studentId, userId, startDate,
        // onePageNum, so callers must pass the student id before the user id.
        return String.format(getApiUrl()
                        + "/api/News/GetClassCommentList?newsId=%s&studentId=%s&userId=%s&startDate=%s&onePageNum=%s",
                Uri.encode(newsId), Uri.encode(studentId),
                Uri.encode(currentUserId), Uri.encode(startDate), onePageNum);
    }

    /**
     * 获取新建文章评论列表 或 切换文章评论
     *
     * @param newsId
     * @param currentUserId
     * @param startDate
     * @param onePageNum
     * @return
     */
    public static String getNewCommentList(String newsId,
                                           String currentUserId, String startDate, int onePageNum) {
        // Unlike getClassCommentList, this sends no studentId; the current user goes under userId.
        return String.format(getApiUrl()
                + "/api/News/GetNewCommentList?newsId=%s&userId=%s&startDate=%s&onePageNum=%s",
                Uri.encode(newsId), Uri.encode(currentUserId),
                Uri.encode(startDate), onePageNum);
    }

    /**
     * 新建文章评论
     *
     * @return
     */
    public static String addNewsComment() {
        // Only base plus path, with no query string.
        return getApiUrl() + "/api/News/AddNewsComment";
    }

    /**
     * 删除文章评论
     *
     * @param id
     * @return
     */
    public static String delNewsComment(String id) {
        // The id is encoded, so a value containing '&' becomes %26 instead of starting a second
        // parameter.
        return String.format(getApiUrl()
                + "/api/News/DelNewsComment?id=%s", Uri.encode(id));
    }

    /**
     * 获取文章详情
     *
     * @param newsId
     * @param userId
     * @return
     */
    public static String getNewsInfo(String newsId, String userId, String studentId) {
        // All three ids are encoded and appear in the order newsId, userId, studentId.
        return String.format(
                getApiUrl() + "/api/News/GetNewsInfo?newsId=%s&userId=%s&studentId=%s",
                Uri.encode(newsId), Uri.encode(userId), Uri.encode(studentId));
    }
}
