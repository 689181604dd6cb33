/*
 * Handles a course's comments through the same NoticeDynamicMethod endpoints as notice comments: a
 * paged GET for the list, a JSON POST to add, and bodiless POSTs to delete and like. Each write
 * reports success only when the response body is exactly "true", so "True" or any JSON counts as
 * failure. Every method returns without a callback on missing input or when no view is attached.
 */
package growing.v_course.mvp.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.eldevio.common.mvp.BasePresenter;
import com.eldevio.common.mvp.data.XRequestCallBack;

import growing.notice.mvp.NoticeDynamicMethod;
import growing.notice.mvp.model.AddCommentModel;
import growing.notice.mvp.model.CommentModel;

import java.util.ArrayList;

/**
 * 课程评论 Presenter（评论接口与通知评论相同）
 */
public class VCourseDetailCommentPresenter extends BasePresenter<IVCourseContract.IVCourseDetailCommentView> implements IVCourseContract.IVCourseDetailCommentPresenter {

    public VCourseDetailCommentPresenter(Context context) {
        super(context);
    }

    @Override
    public void getCommentList(String objectId, String userId, int orderType, String commentId, String onePageNum, final boolean isLoadMore) {
        if (isTextsIsEmpty(objectId, userId)) return;
        // orderType is turned into a string. commentId is the paging cursor and is empty on the
        // first page, so it is not checked like objectId and userId.
        String requestUrl = NoticeDynamicMethod.getCommentList(objectId, userId, String.valueOf(orderType), commentId, onePageNum);
        if (!isViewAttached()) return;

        mIIOModel.getNetRequest(requestUrl, new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                ArrayList<CommentModel> commentModels = mGson.fromJson(result, new TypeToken<ArrayList<CommentModel>>() {}.getType());
                // isLoadMore is captured from the call and passed back unchanged.
                getAttachView().getCommentList(commentModels, isLoadMore);
            }

            // 请求失败也告诉页面，才能再次加载更多
            @Override
            public void onXFailure() {
                if (isViewAttached()) {
                    getAttachView().onError("");
                }
            }
        });
    }

    @Override
    public void postAddComment(AddCommentModel addCommentModel) {
        // Only a null body is rejected; its fields are sent as they are.
        if (addCommentModel == null) return;
        if (!isViewAttached()) return;

        // The model is serialized with Gson and posted as the JSON body.
        mIIOModel.postNetJsonRequest(NoticeDynamicMethod.postAddComment(), mGson.toJson(addCommentModel), new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                getAttachView().postAddComment("true".equals(result));
            }
        });
    }

    @Override
    public void postDelComment(final String commentId, final String parentId, String userId) {
        if (isTextsIsEmpty(commentId, userId)) return;
        if (!isViewAttached()) return;

        // parentId stays local and is not part of the request.
        mIIOModel.postNetNoJsonRequest(NoticeDynamicMethod.postDelComment(commentId, userId), new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                // Both ids are handed back so the page can remove the right comment or reply.
                getAttachView().postDelComment("true".equals(result), commentId, parentId);
            }
        });
    }

    @Override
    public void postSetCommentGood(final String commentId, String userId) {
        if (isTextsIsEmpty(commentId, userId)) return;
        if (!isViewAttached()) return;

        mIIOModel.postNetNoJsonRequest(NoticeDynamicMethod.postSetCommentGood(commentId, userId), new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                // commentId tells the page which comment's like state changed.
                getAttachView().postSetCommentGood("true".equals(result), commentId);
            }
        });
    }
}
