/*
 * Loads one page of lessons for a course and passes the parsed list to the news view. An empty
 * course id, an empty URL or a detached view stops the request before it is sent.
 */
package growing.v_course.mvp.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.eldevio.common.mvp.BasePresenter;
import com.eldevio.common.mvp.data.XRequestCallBack;

import growing.v_course.mvp.VCourseMethod;
import growing.v_course.mvp.model.LessonListModel;

import java.util.ArrayList;

public class VCourseNewsFPresenter extends BasePresenter<IVCourseContract.IVCourseNewsView> implements IVCourseContract.IVCourseNewsPresenter {

    public VCourseNewsFPresenter(Context context) {
        super(context);
    }

    @Override
    public void geLessonList(String courseId, int pageIndex, int pageSize, boolean isLoadingMore) {
        if (isTextsIsEmpty(courseId)) return;
        String requestUrl = VCourseMethod.getLessonList(courseId, pageIndex, pageSize);
        if (isTextsIsEmpty(requestUrl)) return;
        if (!isViewAttached()) return;

        mIIOModel.getNetRequest(requestUrl, new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                // A TypeToken is needed because the body is a JSON array and the element type
                // would otherwise be lost to erasure.
                ArrayList<LessonListModel> lessonListModels = mGson.fromJson(result, new TypeToken<ArrayList<LessonListModel>>() {}.getType());
                // isLoadingMore is passed back untouched so the view can tell a first page from a
                // further one.
                getAttachView().geLessonList(lessonListModels, isLoadingMore);
            }

            // A failure is reported too, so a load-more footer closes and the page index steps back.
            @Override
            public void onXFailure() {
                if (isViewAttached()) {
                    // The message is empty, so the view learns only that the load failed.
                    getAttachView().onError("");
                }
            }
        });
    }
}
