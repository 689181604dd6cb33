package growing.notice.mvp;

import android.net.Uri;

import growing.common.GlobalVariable;

/**
 * 描述：通知动态、评论的接口地址
 */
public class NoticeDynamicMethod {
    /**
     * 获取接口域名
     *
     * @return
     */
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * 获取多个通知
     *
     * @param userId     当前用户ID
     * @param beginRowId 开始行ID
     * @param showCount  分页数量
     * @return
     */
    public static String getNoticeList(String userId, String beginRowId, String showCount) {
        return String.format(getApiUrl() + "/api/Notice/GetNoticeList?userId=%s&beginRowId=%s&showCount=%s",
                Uri.encode(userId), Uri.encode(beginRowId), Uri.encode(showCount));
    }

    /**
     * 获取单条通知
     *
     * @param noticeId 通知ID
     * @param userId   用户ID
     * @return
     */
    public static String getSingleNotice(String noticeId, String userId) {
        return String.format(getApiUrl() + "/api/Notice/GetSingleNotice?noticeId=%s&userId=%s",
                Uri.encode(noticeId), Uri.encode(userId));
    }

    /**
     * 获取成长通知
     *
     * @param growingId 成长通知ID
     * @param userId    用户ID
     * @return
     */
    public static String getGrowingNotice(String growingId, String userId) {
        return String.format(getApiUrl() + "/api/Notice/GetGrowingNotice?growingId=%s&userId=%s",
                Uri.encode(growingId), Uri.encode(userId));
    }

    /**
     * 点赞（body：AddGoodModel）
     *
     * @return
     */
    public static String postAddGood() {
        return getApiUrl() + "/api/Good/AddGood";
    }

    /**
     * 获取评论列表
     *
     * @param objectId   被评论的对象ID
     * @param userId     用户ID
     * @param orderType  排序方式
     * @param commentId  已加载的最后一条评论ID（第一页为空）
     * @param onePageNum 每页条数
     * @return
     */
    public static String getCommentList(String objectId, String userId, String orderType, String commentId, String onePageNum) {
        return String.format(getApiUrl() + "/api/Comment/GetCommentList?objectId=%s&userId=%s&orderType=%s&commentId=%s&onePageNum=%s",
                Uri.encode(objectId), Uri.encode(userId), Uri.encode(orderType), Uri.encode(commentId), Uri.encode(onePageNum));
    }

    /**
     * 发表评论（body：AddCommentModel）
     *
     * @return
     */
    public static String postAddComment() {
        return getApiUrl() + "/api/Comment/AddComment";
    }

    /**
     * 删除评论
     *
     * @param commentId 评论ID
     * @param userId    用户ID
     * @return
     */
    public static String postDelComment(String commentId, String userId) {
        return String.format(getApiUrl() + "/api/Comment/DelComment?commentId=%s&userId=%s",
                Uri.encode(commentId), Uri.encode(userId));
    }

    /**
     * 评论点赞（再次调用为取消）
     *
     * @param commentId 评论ID
     * @param userId    用户ID
     * @return
     */
    public static String postSetCommentGood(String commentId, String userId) {
        return String.format(getApiUrl() + "/api/Comment/SetCommentGood?commentId=%s&userId=%s",
                Uri.encode(commentId), Uri.encode(userId));
    }

    /**
     * 获取单个评论（含回复）
     *
     * @param commentId 评论ID
     * @param userId    用户ID
     * @return
     */
    public static String getCommentInfo(String commentId, String userId) {
        return String.format(getApiUrl() + "/api/Comment/GetCommentInfo?commentId=%s&userId=%s",
                Uri.encode(commentId), Uri.encode(userId));
    }

    /**
     * 获取评论的回复列表
     *
     * @param objectId   被评论的对象ID
     * @param commentId  评论ID
     * @param userId     用户ID
     * @param onePageNum 每页条数
     * @return
     */
    public static String getReplyList(String objectId, String commentId, String userId, String onePageNum) {
        return String.format(getApiUrl() + "/api/Comment/GetReplyList?objectId=%s&commentId=%s&userId=%s&onePageNum=%s",
                Uri.encode(objectId), Uri.encode(commentId), Uri.encode(userId), Uri.encode(onePageNum));
    }
}
