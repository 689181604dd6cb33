package growing.familytasks.mvp.presenter;

import growing.model.AddGoodModel;
import growing.notice.mvp.model.AddCommentModel;

/**
 * Comment and like operations shared by presenters. Results go to the view, not back to the
 * caller. Paging values are strings, and implementations pass getCommentList's arguments by
 * position to the URL builder, so the argument order matters.
 */
public interface ICommentPresenter {

    /**
     * 点赞/取消点赞
     *
     * @param addGoodModel
     */
    void postAddGood(AddGoodModel addGoodModel);

    /**
     * 获取评论列表
     *
     * @param token
     * @param objectId
     * @param pageIndex
     * @param pageSize
     * @param commentId
     * @param isLoadingMore
     */
    void getCommentList(String token, String objectId, String pageIndex, String pageSize, String commentId, boolean isLoadingMore);

    /**
     * 添加评论
     *
     * @param addCommentModel
     */
    void postAddComment(AddCommentModel addCommentModel);

    /**
     * 删除评论
     *
     * @param commentId
     * @param parentCommentId
     * @param postUserId
     */
    void postDelComment(String commentId, String parentCommentId, String postUserId);

    /**
     * 点赞/取消点赞
     *
     * @param commentId
     * @param postUserId
     */
    void postSetCommentGood(String commentId, String postUserId);

    /**
     * 获得评论详情
     *
     * @param token
     * @param commentId
     */
    void getCommentInfo(String token, String commentId);

    /**
     * 获取回复列表
     *
     * @param token
     * @param commentId
     * @param userId
     * @param page
     * @param isLoadingMore
     */
    void getReplyList(String token, String commentId, String userId, String page, boolean isLoadingMore);

}
