/*
 * Builds request URLs for the comment endpoints from the base address that getApiUrl reads from
 * GlobalVariable on each call. Arguments are percent-encoded into the query, while addComment
 * returns base plus path only.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class CommentMethod {
    /**
     * 获取接口域名
     *
     * @return
     */
    private static String getApiUrl() {
        // Not cached, so a changed base address applies immediately.
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * 获取评论列表
     *
     * @param dynamicId
     * @param currentUserId
     * @return
     */
    public static String getCommentList(String dynamicId, String currentUserId) {

        // dynamicId is sent under the key objectId and currentUserId under visitorId.
        return String.format(getApiUrl()
                + "/api/Comment/GetCommentList?objectId=%s&visitorId=%s",
                Uri.encode(dynamicId), Uri.encode(currentUserId));

    }

    /**
     * 添加评论
     *
     * @return
     */
    public static String addComment() {

        // No query string.
        return getApiUrl() + "/api/Comment/AddComment";
    }

    /**
     * 删除评论
     *
     * @param commentId
     * @return
     */
    public static String delComment(String commentId, String currentUserId) {
        // The comment id fills the first slot and the user id the second.
        return String
                .format(getApiUrl() + "/api/Comment/DelComment?commentId=%s&userId=%s",
                        Uri.encode(commentId), Uri.encode(currentUserId));
    }

    /**
     * 根据评论id获取动态类型
     *
     * @param commentId
     * @return
     */
    public static String getDynamicTypeByComment(String commentId) {

        // Unlike the other methods here, the path is under /api/HomePage.
        return String
                .format(getApiUrl()
                                + "/api/HomePage/GetDynamicTypeByComment?commentId=%s",
                        Uri.encode(commentId));
    }
}
