/*
 * Loads the paged live list and a lesson's live room info for the attached IVCourseLivingSetView.
 * Each method checks that its ids are non-empty, builds the URL with VCourseMethod, checks that a
 * view is attached, then sends a GET through mIIOModel. The callback parses the JSON with mGson
 * and passes the result to the view. Only the list request overrides onXFailure, which calls
 * onError("").
 */
package growing.v_course.mvp.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.eldevio.common.mvp.BasePresenter;
import com.eldevio.common.mvp.data.XRequestCallBack;

import growing.v_course.mvp.VCourseMethod;
import growing.v_course.mvp.model.LivingInfoModel;
import growing.v_course.mvp.model.LivingListModel;

import java.util.ArrayList;

/**
 * 直播列表 Presenter
 */
public class LiveListPresenter extends BasePresenter<IVCourseContract.IVCourseLivingSetView> implements IVCourseContract.IVCourseLivingSetPresenter {

    public LiveListPresenter(Context context) {
        super(context);
    }

    @Override
    public void getIVCourseLivingSetPresenter(String userId, int pageIndex, int pageSize, final boolean loadMore) {
        // An empty userId ends the call with no callback, so the page gets neither data nor an
        // error.
        if (isTextsIsEmpty(userId)) return;
        String requestUrl = VCourseMethod.getLivingList(userId, pageIndex, pageSize);
        if (!isViewAttached()) return;

        mIIOModel.getNetRequest(requestUrl, new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                // The TypeToken keeps the element type, so the list holds LivingListModel objects.
                ArrayList<LivingListModel> livingListModels = mGson.fromJson(result, new TypeToken<ArrayList<LivingListModel>>() {}.getType());
                // loadMore is captured from the call, so the page learns whether this result
                // answers a load-more request.
                getAttachView().getIVCourseLivingSetView(livingListModels, loadMore);
            }

            // 请求失败也告诉页面（收起加载更多、退回页码）
            @Override
            public void onXFailure() {
                if (isViewAttached()) {
                    getAttachView().onError("");
                }
            }
        });
    }

    @Override
    public void getLivingInfo(String lessonId, String userId) {
        // Both ids are required; otherwise no request is made.
        if (isTextsIsEmpty(lessonId, userId)) return;
        String requestUrl = VCourseMethod.getLivingInfo(lessonId, userId);
        if (!isViewAttached()) return;

        mIIOModel.getNetRequest(requestUrl, new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                LivingInfoModel livingInfoModel = mGson.fromJson(result, LivingInfoModel.class);
                getAttachView().getLivingInfo(livingInfoModel);
            }
        });
    }
}
