/*
 * Serves both the notice and the comment presenter contracts by turning each call into one
 * asynchronous request. Arguments are checked for emptiness, NoticeDynamicMethod builds the URL,
 * and the inherited mIIOModel sends a GET or POST. Each success callback either parses the reply
 * with the inherited Gson or reads it as a "true" flag, then hands the result to the
 * INoticeDynamicView given at construction. An empty argument or an empty URL ends the call
 * silently, with no view callback.
 */
package growing.notice.mvp.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.eldevio.common.utils.LogcatUtils;
import com.lidroid.xutils.exception.HttpException;

import growing.model.AddGoodModel;
import growing.notice.mvp.NoticeDynamicMethod;
import growing.notice.mvp.data.XRequestCallBack;
import growing.notice.mvp.model.AddCommentModel;
import growing.notice.mvp.model.CommentModel;
import growing.notice.mvp.model.NoticeModel;
import growing.notice.mvp.view.INoticeDynamicView;

import java.util.ArrayList;

/**
 * 描述：记录动态Presenter
 *
 */
public class NoticeDynamicPresenter extends BasePresenter implements INoticeDynamicPresenter,ICommentPresenter{
    /**
     * Receives every parsed result; assigned only by the two-argument constructor.
     */
    private INoticeDynamicView iNoticeDynamicView;
    public NoticeDynamicPresenter(Context mContext, INoticeDynamicView iNoticeDynamicView) {
        super(mContext);
        this.iNoticeDynamicView = iNoticeDynamicView;
    }

    /**
     * Builds only the base state: application context, Gson and IOModel.
     */
    public NoticeDynamicPresenter(Context mContext) {
        super(mContext);
    }

    /**
     * 获取多个记录
     *
     * @param userId     当前用户ID
     * @param beginRowId 开始行ID
     * @param showCount  分页数量
     */
    @Override
    public void getNoticeList(String userId, String beginRowId, String showCount, final boolean isLoading) {
        // Only userId is required; beginRowId and showCount go to the URL builder as given.
        if (isTextsIsEmpty(userId)) {
            return;
        }
        String url = NoticeDynamicMethod.getNoticeList(userId, beginRowId, showCount);
        // The URL builder's result is checked too, so an empty URL never reaches the request
        // layer.
        if (isTextsIsEmpty(url)) {
            return;
        }
        // The reply arrives later in onXSuccess; isLoading is final so the callback can pass it
        // back to the view unchanged with the list.
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String response) {
                // The body must be a JSON array of NoticeModel objects; the anonymous TypeToken
                // subclass carries the element type.
                ArrayList<NoticeModel> noticeModels = mGson.fromJson(response, new TypeToken<ArrayList<NoticeModel>>(){}.getType());
                iNoticeDynamicView.getNoticeList(noticeModels, isLoading);
            }

            @Override
            public void onXNetErrorInformation(int status) {
                // Both error overrides only call the XRequestCallBack behaviour, so errors do not
                // reach the view.
                super.onXNetErrorInformation(status);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        });
    }

    /**
     * 获取单个记录
     *
     * @param objectId      点赞ID
     * @param currentUserId 用户ID
     */
    @Override
    public void getSingleNotice(String objectId, String currentUserId) {
        if (isTextsIsEmpty(objectId, currentUserId)) {
            return;
        }
        String url = NoticeDynamicMethod.getSingleNotice(objectId, currentUserId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String response) {
                // Here the body is a single JSON object, parsed straight into one NoticeModel.
                NoticeModel goodModel = mGson.fromJson(response, NoticeModel.class);
                iNoticeDynamicView.getSingleNotice(goodModel);
            }
        });
    }

    /**
     * 获取一个成长相册点赞
     *
     * @param growingId     成长相册ID
     * @param currentUserId 用户ID
     */
    @Override
    public void getGrowingNotice(String growingId, String currentUserId) {
        if (isTextsIsEmpty(growingId, currentUserId)) {
            return;
        }
        String url = NoticeDynamicMethod.getGrowingNotice(growingId, currentUserId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String response) {
                NoticeModel goodModel = mGson.fromJson(response, NoticeModel.class);
                iNoticeDynamicView.getGrowingNotice(goodModel);
            }
        });
    }

    /**
     * 点赞
     * @param addGoodModel
     */
    @Override
    public void postAddGood(AddGoodModel addGoodModel) {
        if(addGoodModel == null){
            return;
        }
        String url = NoticeDynamicMethod.postAddGood();
        if(isTextsIsEmpty(url)){
            return;
        }
        // Captured in a final local so the callback can tell the view which object the like was
        // for.
        final String targetId = addGoodModel.getObjectId();
        // The whole model is serialized by Gson and sent as the JSON request body.
        mIIOModel.postNetJsonRequest(url, mGson.toJson(addGoodModel), new XRequestCallBack() {
            @Override
            public void onXSuccess(String response) {
                // Success means the body is exactly "true"; "True", "1" or " true" all count as
                // failure.
                iNoticeDynamicView.postAddGood(response.equals("true") ? true : false,targetId);
            }
        });
    }


    /**
     * 获取评论列表
     *
     * @param targetId   记录ID
     * @param moduleId   权限模块ID
     * @param pageIndex  开始ROWID
     * @param pageSize   显示数量
     * @param sortType   requestType
     */
    @Override
    public void getCommentList(String targetId, String moduleId, String pageIndex, String pageSize, String sortType, final boolean isLoading) {
        // Only targetId and moduleId must be non-empty; paging and sort values are forwarded in
        // the same order to the URL builder.
        if(isTextsIsEmpty(targetId,moduleId)){
            return;
        }
        String url = NoticeDynamicMethod.getCommentList(targetId, moduleId, pageIndex, pageSize, sortType);
        if(isTextsIsEmpty(url)){
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String response) {
                ArrayList<CommentModel> commentModels = mGson.fromJson(response, new TypeToken<ArrayList<CommentModel>>(){}.getType());
                iNoticeDynamicView.getCommentList(commentModels,isLoading);
            }
        });
    }

    /**
     * 发布评论
     *
     * @param addCommentModel
     */
    @Override
    public void postAddComment(AddCommentModel addCommentModel) {
        if(addCommentModel == null){
            return;
        }
        String url = NoticeDynamicMethod.postAddComment();
        if(isTextsIsEmpty(url)){
            return;
        }
        // The model is serialized twice, once for this log line and once for the request body.
        LogcatUtils.getInstance().logI(mGson.toJson(addCommentModel));
        mIIOModel.postNetJsonRequest(url, mGson.toJson(addCommentModel), new XRequestCallBack() {
            @Override
            public void onXSuccess(String response) {
                iNoticeDynamicView.postAddComment(response.equals("true") ? true : false);
            }
        });
    }

    /**
     * 删除评论
     *
     * @param commentId       评论ID
     * @param parentCommentId 目标ID
     * @param requestType     requestType
     */
    @Override
    public void postDelComment(final String commentId, final String parentCommentId, String requestType) {
        // parentCommentId is not checked and not sent; it is only echoed back to the view so it
        // can locate the removed comment.
        if(isTextsIsEmpty(commentId,requestType)){
            return;
        }
        String url = NoticeDynamicMethod.postDelComment(commentId,requestType);
        if(isTextsIsEmpty(url)){
            return;
        }
        // This call takes only the URL, so commentId and requestType travel inside it.
        mIIOModel.postNetNoJsonRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String response) {
                iNoticeDynamicView.postDelComment(response.equals("true") ? true : false,commentId,parentCommentId);
            }
        });
    }

    /**
     * 评论点赞
     *
     * @param commentId
     * @param currentUserId
     */
    @Override
    public void postSetCommentGood(final String commentId, String currentUserId) {
        if(isTextsIsEmpty(commentId,currentUserId)){
            return;
        }
        String url = NoticeDynamicMethod.postSetCommentGood(commentId, currentUserId);
        if(isTextsIsEmpty(url)){
            return;
        }
        mIIOModel.postNetNoJsonRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String response) {
                // Same exact "true" rule as the other POST replies; commentId is echoed back so
                // the view knows which comment changed.
                iNoticeDynamicView.postSetCommentGood(response.equals("true") ? true : false,commentId);
            }
        });
    }

    /**
     * 获取单个评论
     *
     * @param targetId  目标ID
     * @param commentId 评论ID
     */
    @Override
    public void getCommentInfo(String targetId, String commentId) {
        if(isTextsIsEmpty(targetId,commentId)){
            return;
        }
        String url = NoticeDynamicMethod.getCommentInfo(targetId, commentId);
        if(isTextsIsEmpty(url)){
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String response) {
                // The body is one JSON object mapped to a single CommentModel.
                CommentModel commentModels = mGson.fromJson(response, CommentModel.class);
                iNoticeDynamicView.getCommentInfo(commentModels);
            }
        });
    }

    /**
     * 获取多个回复
     *
     * @param targetId   目标ID
     * @param commentId  动态ID
     * @param beginRowId 开始行ID
     * @param showCount  显示个数
     */
    @Override
    public void getReplyList(String targetId, String commentId, String beginRowId, String showCount,boolean isLoading) {
        // Same guard as getCommentInfo; beginRowId and showCount are not checked.
        if(isTextsIsEmpty(targetId,commentId)){
            return;
        }
        String url = NoticeDynamicMethod.getReplyList(targetId, commentId, beginRowId, showCount);
        if(isTextsIsEmpty(url)){
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String response) {

            }
        });
    }
}
