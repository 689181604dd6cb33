package growing.notice.mvp.view;

import growing.notice.mvp.model.CommentModel;
import growing.notice.mvp.model.NoticeModel;

import java.util.ArrayList;

/**
 * Every callback is empty, so a presenter given this view discards all results. The class is not
 * final, so a subclass can override just the callbacks it uses and keep no-ops for the rest.
 */
public class NoticeDynamicView implements INoticeDynamicView{
    /**
     * 获取多个记录
     *
     * @param noticeModels
     */
    @Override
    public void getNoticeList(ArrayList<NoticeModel> noticeModels, boolean isLoading) {

    }

    /**
     * 获取单个记录
     *
     * @param noticeModel
     */
    @Override
    public void getSingleNotice(NoticeModel noticeModel) {

    }

    /**
     * 获取一个成长相册点赞
     *
     * @param noticeModel
     */
    @Override
    public void getGrowingNotice(NoticeModel noticeModel) {

    }

    /**
     * 点赞
     *
     * @param isSuccess
     */
    @Override
    public void postAddGood(boolean isSuccess, String objectId) {

    }

    /**
     * 获取评论列表
     *
     * @param commentModels
     */
    @Override
    public void getCommentList(ArrayList<CommentModel> commentModels,boolean isLoading) {

    }

    /**
     * 发布评论
     *
     * @param isSuccess
     */
    @Override
    public void postAddComment(boolean isSuccess) {

    }

    /**
     * 删除评论
     *
     * @param isSuccess
     * @param commentId       评论ID
     * @param parentCommentId 记录ID
     */
    @Override
    public void postDelComment(boolean isSuccess, String commentId, String parentCommentId) {

    }

    /**
     * 评论点赞
     *
     * @param isSuccess
     * @param commentId
     */
    @Override
    public void postSetCommentGood(boolean isSuccess, String commentId) {

    }

    /**
     * 获取单个评论
     *
     * @param commentModels
     */
    @Override
    public void getCommentInfo(CommentModel commentModels) {

    }
}
