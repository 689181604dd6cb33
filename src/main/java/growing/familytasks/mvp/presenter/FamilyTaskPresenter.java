/*
 * Turns view requests for homework, sign-ins, likes and comments into HTTP calls through the
 * inherited mIIOModel, decodes each reply with the shared Gson and hands the result to
 * iFamilyTaskView. URLs come from NoticeDynamicMethod for likes and comments and from
 * FamilyTaskMethod for homework. A method returns silently when a required argument or the built
 * URL is empty. The homework loaders follow one order: onStart shows the progress dialog, and
 * onXSuccess or onFailure hides it before doing anything else. Yes/no actions report success only
 * when the reply body is exactly the text true.
 */
package growing.familytasks.mvp.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.eldevio.common.utils.LogcatUtils;
import com.lidroid.xutils.exception.HttpException;

import growing.familytasks.mvp.FamilyTaskMethod;
import growing.familytasks.mvp.model.AddHomeworkSignModel;
import growing.familytasks.mvp.model.HomeworkInfoModel;
import growing.familytasks.mvp.model.HomeworkListModel;
import growing.familytasks.mvp.model.HomeworkSignModel;
import growing.familytasks.mvp.model.SignStudentListModel;
import growing.familytasks.mvp.model.TodayHomeworkListModel;
import growing.familytasks.mvp.view.IFamilyTaskView;
import growing.model.AddGoodModel;
import growing.notice.mvp.NoticeDynamicMethod;
import com.eldevio.common.mvp.data.XRequestCallBack;
import growing.notice.mvp.model.AddCommentModel;
import growing.notice.mvp.model.CommentModel;

import java.util.ArrayList;

public class FamilyTaskPresenter extends BasePresenter implements IFamilyTaskPresenter, ICommentPresenter {
    /**
     * Receives the results; it is set only by the two-argument constructor.
     */
    private IFamilyTaskView iFamilyTaskView;

    /**
     * Leaves iFamilyTaskView null, and the callbacks call the view, so requests from a presenter
     * built this way reach a null view.
     */
    public FamilyTaskPresenter(Context context) {
        super(context);
    }

    public FamilyTaskPresenter(Context context, IFamilyTaskView iFamilyTaskView) {
        super(context);
        this.iFamilyTaskView = iFamilyTaskView;
    }

    /**
     * 点赞/取消点赞
     *
     * @param addGoodModel
     */
    @Override
    public void postAddGood(AddGoodModel addGoodModel) {
        if (isObjectNull(addGoodModel)) {
            return;
        }
        String url = NoticeDynamicMethod.postAddGood();
        if (isTextsIsEmpty(url)) {
            return;
        }
        // Captured as a final local before the request so the anonymous callback can tell the view
        // which object's like state changed.
        final String objectId = addGoodModel.getObjectId();
        // The model is sent as a JSON body; no onStart or onFailure is overridden, so a failed
        // request is not forwarded to onError here.
        mIIOModel.postNetJsonRequest(url, mGson.toJson(addGoodModel), new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // Any body other than the exact text true, such as false or an error message, is
                // reported as failure.
                boolean status = result.equals("true");
                iFamilyTaskView.postAddGood(status, objectId);
            }
        });
    }

    @Override
    public void getCommentList(String token, String userType, String indexPage, String pageSize, String objectId, final boolean isLoadingMore) {
        // Only token and userType are checked; the paging values and objectId go into the URL even
        // when empty.
        if (isTextsIsEmpty(token, userType)) {
            return;
        }
        String url = NoticeDynamicMethod.getCommentList(token, userType, indexPage, pageSize, objectId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // The reply is decoded as a JSON array of comments. isLoadingMore is passed
                // through unchanged, so the view gets back the flag it sent.
                ArrayList<CommentModel> commentList = mGson.fromJson(result, new TypeToken<ArrayList<CommentModel>>() {
                }.getType());
                iFamilyTaskView.getCommentList(commentList, isLoadingMore);
            }
        });
    }

    @Override
    public void postAddComment(AddCommentModel addCommentModel) {
        if (isObjectNull(addCommentModel)) {
            return;
        }
        String url = NoticeDynamicMethod.postAddComment();
        if (isTextsIsEmpty(url)) {
            return;
        }
        // Logs the request body before sending; the model is serialized twice, once for the log
        // and once for the request.
        LogcatUtils.getInstance().logI(mGson.toJson(addCommentModel));
        mIIOModel.postNetJsonRequest(url, mGson.toJson(addCommentModel), new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                boolean status = result.equals("true");
                iFamilyTaskView.postAddComment(status);
            }
        });
    }

    @Override
    public void postDelComment(final String commentId, final String parentCommentId, String postUserId) {
        // parentCommentId is neither checked nor sent; it is only handed back to the view with the
        // result.
        if (isTextsIsEmpty(commentId, postUserId)) {
            return;
        }
        String url = NoticeDynamicMethod.postDelComment(commentId, postUserId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        // commentId and postUserId travel only in the URL built above; no request body is
        // serialized.
        mIIOModel.postNetNoJsonRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                final boolean status = result.equals("true");
                iFamilyTaskView.postDelComment(status, commentId, parentCommentId);
            }
        });
    }

    @Override
    public void postSetCommentGood(String commentId, String postUserId) {
        if (isTextsIsEmpty(commentId, postUserId)) {
            return;
        }
        String url = NoticeDynamicMethod.postSetCommentGood(commentId, postUserId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        // commentId is copied to a final local because the parameter itself is not final, and the
        // callback must reach it.
        final String objectId = commentId;
        mIIOModel.postNetNoJsonRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                iFamilyTaskView.postSetCommentGood(result.equals("true"), objectId);
            }
        });
    }

    @Override
    public void getCommentInfo(String token, String commentId) {
        if (isTextsIsEmpty(token, commentId)) {
            return;
        }
        String url = NoticeDynamicMethod.getCommentInfo(token, commentId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // The reply is decoded as a single comment object, not a list.
                iFamilyTaskView.getCommentInfo(mGson.fromJson(result, CommentModel.class));
            }
        });
    }

    @Override
    public void getReplyList(String token, String commentId, String userId, String pageSize, final boolean isLoadingMore) {
        if (isTextsIsEmpty(token, commentId)) {
            return;
        }
        String url = NoticeDynamicMethod.getReplyList(token, commentId, userId, pageSize);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
            }
        });
    }

    /**
     * 今日作业列表Api调用
     *
     * @param token
     */
    @Override
    public void getTodayHomeworkList(String token) {
        // Unlike the comment methods, this does not check the token; an empty URL from
        // FamilyTaskMethod is the only guard.
        String url = FamilyTaskMethod.getTodayHomeworkList(token);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack(mContext) {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the dialog when the request starts; both callbacks below hide it again.
                iFamilyTaskView.showLoadingProgressDialog();
            }

            @Override
            public void onXSuccess(String result) {
                // The dialog is hidden before parsing, so it is gone even if the Gson call below
                // throws.
                iFamilyTaskView.hideLoadingProgressDialog();
                // An empty or literal null body makes Gson return null rather than an empty list,
                // and that null goes to the view as is.
                ArrayList<TodayHomeworkListModel> todayHomeworkList = mGson.fromJson(result, new TypeToken<ArrayList<TodayHomeworkListModel>>() {
                }.getType());
                iFamilyTaskView.getTodayHomeworkList(todayHomeworkList);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The base failure handling runs first; then the dialog is closed and the message
                // is passed to the view.
                super.onFailure(error, msg);
                iFamilyTaskView.hideLoadingProgressDialog();
                iFamilyTaskView.onError(msg);
            }
        });
    }

    /**
     * 打卡列表Api调用
     *
     * @param token
     * @param workId
     * @param date
     * @param state
     * @param searchKey
     * @param pageIndex
     * @param isLoadingMore
     */
    @Override
    public void getHomeworkSignList(String token, String workId, String date, int state, String searchKey, int pageIndex, final boolean isLoadingMore) {
        // state and pageIndex are ints handed straight to the URL builder, and no range is checked
        // here.
        String url = FamilyTaskMethod.getHomeworkSignList(token, workId, date, state, searchKey, pageIndex);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack(mContext) {
            @Override
            public void onStart() {
                super.onStart();
                iFamilyTaskView.showLoadingProgressDialog();
            }

            @Override
            public void onXSuccess(String result) {
                iFamilyTaskView.hideLoadingProgressDialog();
                ArrayList<HomeworkSignModel> homeworkSignList = mGson.fromJson(result, new TypeToken<ArrayList<HomeworkSignModel>>() {
                }.getType());
                // isLoadingMore is the value the caller passed, captured as final for this
                // callback.
                iFamilyTaskView.getHomeworkSignList(homeworkSignList, isLoadingMore);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                iFamilyTaskView.hideLoadingProgressDialog();
                iFamilyTaskView.onError(msg);
            }
        });
    }

    /**
     * 作业列表Api调用
     *
     * @param token
     * @param pageNum
     * @param pageSize
     * @param isLoadingMore
     */
    @Override
    public void getHomeworkList(String token, int pageNum, int pageSize, final boolean isLoadingMore) {
        // Paging values are not checked; for example, pageNum 0 or a negative pageSize go to
        // FamilyTaskMethod unchanged.
        String url = FamilyTaskMethod.getHomeworkList(token, pageNum, pageSize);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack(mContext) {
            @Override
            public void onStart() {
                super.onStart();
                iFamilyTaskView.showLoadingProgressDialog();
            }

            @Override
            public void onXSuccess(String result) {
                iFamilyTaskView.hideLoadingProgressDialog();
                ArrayList<HomeworkListModel> homeworkList = mGson.fromJson(result, new TypeToken<ArrayList<HomeworkListModel>>() {
                }.getType());
                iFamilyTaskView.getHomeworkList(homeworkList, isLoadingMore);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                iFamilyTaskView.hideLoadingProgressDialog();
                iFamilyTaskView.onError(msg);
            }
        });
    }

    /**
     * 获取作业详情
     *
     * @param token
     * @param workId
     */
    @Override
    public void getHomeworkInfo(String token, String workId) {
        // Fetches one homework's details; workId goes into the URL unchecked.
        String url = FamilyTaskMethod.getHomeworkInfo(token, workId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack(mContext) {
            @Override
            public void onStart() {
                super.onStart();
                iFamilyTaskView.showLoadingProgressDialog();
            }

            @Override
            public void onXSuccess(String result) {
                iFamilyTaskView.hideLoadingProgressDialog();
                // A TypeToken of a plain class decodes the same way as passing
                // HomeworkInfoModel.class; the reply is one object.
                HomeworkInfoModel homeworkInfo = mGson.fromJson(result, new TypeToken<HomeworkInfoModel>() {
                }.getType());
                iFamilyTaskView.getHomeworkInfo(homeworkInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                iFamilyTaskView.hideLoadingProgressDialog();
                iFamilyTaskView.onError(msg);
            }
        });
    }

    /**
     * 获取作业打卡详情
     *
     * @param token
     * @param workId
     * @param signId
     */
    @Override
    public void getHomeworkSignInfo(String token, String workId, String signId) {
        // signId and workId are not checked here; only an empty built URL stops the call.
        String url = FamilyTaskMethod.getHomeworkSignInfo(token, workId, signId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack(mContext) {
            @Override
            public void onStart() {
                super.onStart();
                iFamilyTaskView.showLoadingProgressDialog();
            }

            @Override
            public void onXSuccess(String result) {
                iFamilyTaskView.hideLoadingProgressDialog();
                HomeworkSignModel homeworkSignInfo = mGson.fromJson(result, new TypeToken<HomeworkSignModel>() {
                }.getType());
                iFamilyTaskView.getHomeworkSignInfo(homeworkSignInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                iFamilyTaskView.hideLoadingProgressDialog();
                iFamilyTaskView.onError(msg);
            }
        });
    }

    @Override
    public void addHomeWorkSign(AddHomeworkSignModel addHomeworkSignModel) {
        if (isObjectNull(addHomeworkSignModel)) {
            return;
        }
        String url = FamilyTaskMethod.addHomeWorkSign();
        if (isTextsIsEmpty(url)) {
            return;
        }
        // This callback is built without the context, unlike the other homework loaders, but it
        // still drives the same dialog.
        mIIOModel.postNetJsonRequest(url, mGson.toJson(addHomeworkSignModel), new XRequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                iFamilyTaskView.showLoadingProgressDialog();
            }

            @Override
            public void onXSuccess(String result) {
                iFamilyTaskView.hideLoadingProgressDialog();
                boolean status = result.equals("true");
                iFamilyTaskView.addHomeWorkSign(status);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                iFamilyTaskView.hideLoadingProgressDialog();
                iFamilyTaskView.onError(msg);
            }
        });
    }

    /**
     * 作业签到圈选学生
     *
     * @param token
     * @param workId
     */
    @Override
    public void getSignStudentList(String token, String workId) {
        // Same show-dialog, parse and hand-over flow as the other loaders, keyed by workId.
        String url = FamilyTaskMethod.getSignStudentList(token, workId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack(mContext) {
            @Override
            public void onStart() {
                super.onStart();
                iFamilyTaskView.showLoadingProgressDialog();
            }

            @Override
            public void onXSuccess(String result) {
                iFamilyTaskView.hideLoadingProgressDialog();
                // Decoded as a JSON array of students, following the same path as the other list
                // loaders.
                ArrayList<SignStudentListModel> signStudentList = mGson.fromJson(result, new TypeToken<ArrayList<SignStudentListModel>>() {
                }.getType());
                iFamilyTaskView.getSignStudentList(signStudentList);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                iFamilyTaskView.hideLoadingProgressDialog();
                iFamilyTaskView.onError(msg);
            }
        });
    }

    @Override
    public void postDelHomework(final String signId) {
        // signId is final so the callback can report which entry the result applies to.
        if (isTextsIsEmpty(signId)) {
            return;
        }
        String url = FamilyTaskMethod.postDelHomework(signId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        // Only onXSuccess is overridden here, so no dialog is shown and a failed request is not
        // passed to onError.
        mIIOModel.postNetNoJsonRequest(url, new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                // Sends the view the exact-text-true result together with signId, so the view
                // knows which entry it concerns.
                iFamilyTaskView.postDelHomework(result.equals("true"), signId);
            }
        });
    }
}
