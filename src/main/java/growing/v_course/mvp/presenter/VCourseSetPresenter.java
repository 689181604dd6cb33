/*
 * Fetches the lesson index for a column and the live info for a lesson, parses each with mGson and
 * delivers it to the set view. Each method returns silently, with no view callback, if its
 * arguments or the built URL are empty or no view is attached.
 */
package growing.v_course.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.eldevio.common.mvp.BasePresenter;
import com.eldevio.common.mvp.data.XRequestCallBack;

import growing.v_course.mvp.VCourseMethod;
import growing.v_course.mvp.model.LessonIndexModel;
import growing.v_course.mvp.model.LivingInfoModel;

public class VCourseSetPresenter extends BasePresenter<IVCourseContract.IVCourseSetView> implements IVCourseContract.IVCourseSetPresenter {

    public VCourseSetPresenter(Context context) {
        super(context);
    }

    @Override
    public void getGetLessonIndex(String columnId) {
        // TextUtils.isEmpty treats null and "" alike, so either one returns before any URL is
        // built.
        if (TextUtils.isEmpty(columnId)) return;
        String requestUrl = VCourseMethod.getGetLessonIndex(columnId);
        if (isTextsIsEmpty(requestUrl)) return;
        if (!isViewAttached()) return;

        mIIOModel.getNetRequest(requestUrl, new XRequestCallBack(mContext) {

            @Override
            public void onXSuccess(String result) {
                LessonIndexModel lessonIndexModel = mGson.fromJson(result, LessonIndexModel.class);

                getAttachView().getGetLessonIndex(lessonIndexModel);
            }
        });
    }

    /**
     * Same request and parsing as getLivingInfo in VCourseLiveDetailPresenter, but the result goes
     * to the set view.
     */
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
