/*
 * Presenter for the live lesson detail screen. Each public method checks its inputs, builds a URL
 * through VCourseMethod and, only while a view is attached, sends a GET or POST through mIIOModel.
 * GET responses are parsed with mGson into LessonInfoModel or LivingInfoModel and handed to the
 * matching view method. The lesson-view post is the only call that passes progress, success and
 * failure back to the view, while the two air-play posts do nothing with a successful response.
 */
package growing.v_course.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.eldevio.common.mvp.BasePresenter;
import com.eldevio.common.mvp.data.XRequestCallBack;

import growing.v_course.mvp.VCourseMethod;
import growing.v_course.mvp.model.AddAirPlayModel;
import growing.v_course.mvp.model.AddLessonViewModel;
import growing.v_course.mvp.model.LessonInfoModel;
import growing.v_course.mvp.model.LivingInfoModel;

public class VCourseLiveDetailPresenter extends BasePresenter<IVCourseContract.ILiveCourseDetailView> implements IVCourseContract.ILiveCourseDetailPresenter {

    public VCourseLiveDetailPresenter(Context context) {
        super(context);
    }

    /**
     * Nothing is sent, and the view gets no callback, when isTextsIsEmpty rejects either argument
     * or the built URL, or when no view is attached.
     */
    @Override
    public void getLessonDetail(String id, String joinCode) {
        if (isTextsIsEmpty(id, joinCode)) return;

        String requestUrl = VCourseMethod.getLessonDetail(id, joinCode);
        if (isTextsIsEmpty(requestUrl)) return;
        if (!isViewAttached()) return;

        mIIOModel.getNetRequest(requestUrl, new XRequestCallBack(mContext) {

            @Override
            public void onXSuccess(String result) {
                LessonInfoModel lessonInfoModel = mGson.fromJson(result, LessonInfoModel.class);

                getAttachView().getLessonDetail(lessonInfoModel);
            }
        });
    }

    /**
     * Defaults isFinish to false, so the progress dialog in onLoading is never requested through
     * this form.
     */
    @Override
    public void postAddLessonView(AddLessonViewModel addLessonViewModel) {
        postAddLessonView(addLessonViewModel, false);
    }

    @Override
    public void postAddLessonView(AddLessonViewModel addLessonViewModel, boolean isFinish) {
        if (addLessonViewModel == null) return;
        String requestUrl = VCourseMethod.postAddLessonView();
        if (isTextsIsEmpty(requestUrl)) return;
        if (!isViewAttached()) return;
        // Read before the request so that every callback below reports the video id of this model.
        String videoId = addLessonViewModel.getVideoId();
        mIIOModel.postNetJsonRequest(requestUrl, mGson.toJson(addLessonViewModel), new XRequestCallBack() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The dialog is requested only for a finishing post and only once current passes
                // 100; every later progress event that meets the test requests it again.
                if (current > 100 && isFinish) {
                    Log.i("Tag", "onLoading: total:     " + total + "   current: " + current);
                    getAttachView().showLoadingProgressDialog();
                }
            }

            @Override
            public void onXSuccess(String result) {
                // Success means the body is exactly "true"; any other text, such as "false" or
                // "True", is passed on as false.
                getAttachView().postAddLessonView(result.equals("true"), videoId, isFinish);
            }

            @Override
            public void onXNetErrorInformation(int errorCode) {
                // Closes the dialog opened in onLoading, after the base error handling has run.
                super.onXNetErrorInformation(errorCode);
                getAttachView().hideLoadingProgressDialog();
            }

            // A failed upload is reported as well, so a page that is leaving still closes.
            @Override
            public void onXFailure() {
                if (isViewAttached()) {
                    getAttachView().postAddLessonView(false, videoId, isFinish);
                }
            }
        });
    }

    @Override
    public void postAddAirPlayRecord(AddAirPlayModel addAirPlayModel) {
        if (addAirPlayModel == null) return;
        String requestUrl = VCourseMethod.postAddAirPlayRecord();
        if (isTextsIsEmpty(requestUrl)) return;
        if (!isViewAttached()) return;

        mIIOModel.postNetJsonRequest(requestUrl, mGson.toJson(addAirPlayModel), new XRequestCallBack() {

            @Override
            public void onXSuccess(String result) {

            }
        });
    }

    @Override
    public void postUpdateAirPlaySuccess(String id) {
        if (isTextsIsEmpty(id)) return;
        String requestUrl = VCourseMethod.postUpdateAirPlaySuccess(id);
        if (isTextsIsEmpty(requestUrl)) return;
        if (!isViewAttached()) return;

        mIIOModel.postNetNoJsonRequest(requestUrl, new XRequestCallBack() {

            @Override
            public void onXSuccess(String result) {

            }
        });
    }

    @Override
    public void getLivingInfo(String id, String lessonId) {
        if (isTextsIsEmpty(id, lessonId)) return;
        String requestUrl = VCourseMethod.getLivingInfo(id, lessonId);
        if (isTextsIsEmpty(requestUrl)) return;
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
