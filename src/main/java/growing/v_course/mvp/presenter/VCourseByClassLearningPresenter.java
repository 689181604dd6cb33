/*
 * Fetches a lesson's class progress and passes the parsed LessonStudyModel to
 * IVCourseClassLearningView. The GET is sent only when lessonId and userId are non-empty and a
 * view is attached; lessonType goes into the URL unchecked. There is no onXFailure override here,
 * so failures are left to XRequestCallBack.
 */
package growing.v_course.mvp.presenter;

import android.content.Context;

import com.eldevio.common.mvp.BasePresenter;
import com.eldevio.common.mvp.data.XRequestCallBack;

import growing.v_course.mvp.VCourseMethod;
import growing.v_course.mvp.model.LessonStudyModel;

/**
 * 本班学习情况 Presenter
 */
public class VCourseByClassLearningPresenter extends BasePresenter<IVCourseContract.IVCourseClassLearningView> implements IVCourseContract.IVCourseClassLearningPresenter {

    public VCourseByClassLearningPresenter(Context context) {
        super(context);
    }

    @Override
    public void getLessonStudentList(String lessonId, int lessonType, String userId) {
        if (isTextsIsEmpty(lessonId, userId)) return;
        String requestUrl = VCourseMethod.getLessonStudentList(lessonId, lessonType, userId);
        if (!isViewAttached()) return;

        mIIOModel.getNetRequest(requestUrl, new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                // The body parses as one object whose TopThree and StudentList both feed the page.
                LessonStudyModel lessonStudyModel = mGson.fromJson(result, LessonStudyModel.class);
                getAttachView().getLessonStudentList(lessonStudyModel);
            }
        });
    }
}
