package growing.notice.mvp.view;

import growing.notice.mvp.model.CommentModel;
import growing.notice.mvp.model.NoticeModel;

import java.util.ArrayList;

/**
 * 描述：模型关联文件
 */
public interface INoticeDynamicView {
    /**
     * 获取多个记录
     * @param noticeModels
     */
    void getNoticeList(ArrayList<NoticeModel> noticeModels,boolean isLoading);


    /**
     * 获取单个记录
     * @param noticeModel
     */
    void getSingleNotice(NoticeModel noticeModel);

    /**
     * 获取一个成长相册点赞
     * @param noticeModel
     */
    void getGrowingNotice(NoticeModel noticeModel);
    /**
     * 点赞
     * @param isSuccess
     */
    void postAddGood(boolean isSuccess,String objectId);

    /**
     * 获取评论列表
     * @param commentModels
     */
    void getCommentList(ArrayList<CommentModel> commentModels,boolean isLoading);

    /**
     * 发布评论
     * @param isSuccess
     */
    void postAddComment(boolean isSuccess);

    /**
     * 删除评论
     * @param isSuccess
     * @param commentId 评论ID
     * @param parentCommentId 记录ID
     */
    void postDelComment(boolean isSuccess,String commentId,String parentCommentId);

    /**
     * 评论点赞
     * @param isSuccess
     */
    void postSetCommentGood(boolean isSuccess,String commentId);

    /**
     * 获取单个评论
     * @param commentModels
     */
    void getCommentInfo(CommentModel commentModels);
}
