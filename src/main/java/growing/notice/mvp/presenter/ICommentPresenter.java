package growing.notice.mvp.presenter;

import growing.model.AddGoodModel;
import growing.notice.mvp.model.AddCommentModel;

/**
 * 描述：评论列表接口
 *
 */
public interface ICommentPresenter{
    /**
     * 获取评论列表
     * @param objectId 记录ID
     * @param beginRowId 开始ROWID
     * @param showCount 显示数量
     * @param requestType requestType
     * @param currentUserId 用户ID
     */
    void getCommentList(String objectId, String beginRowId, String showCount, String requestType, String currentUserId, boolean isLoading);

    /**
     * 发布评论
     * @param addCommentModel
     */
    void postAddComment(AddCommentModel addCommentModel);

    /**
     * 删除评论
     * @param commentId 评论ID
     * @param targetId 目标ID
     */
    void postDelComment(String commentId, String targetId, String requestType);

    /**
     * 点赞
     * @param addGoodModel
     */
    void postAddGood(AddGoodModel addGoodModel);

    /**
     * 评论点赞
     * @param commentId
     * @param currentUserId
     */
    void postSetCommentGood(String commentId, String currentUserId);

    /**
     * 获取单个评论
     * @param targetId
     * @param commentId
     */
    void getCommentInfo(String targetId, String commentId);

    /**
     * 获取多个回复
     * @param targetId 目标ID
     * @param commentId 动态ID
     * @param beginRowId 开始行ID
     * @param showCount 显示个数
     */
    void getReplyList(String targetId, String commentId, String beginRowId, String showCount, boolean isLoading);
}
