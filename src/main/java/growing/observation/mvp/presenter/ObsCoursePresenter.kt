/*
 * Loads the data for the Course observation screen: a student's semesters, the plan weeks of a
 * semester, and the activity guide content of one week for a student. Each method builds its URL
 * with ObservationMethod and returns early when no view is attached. Otherwise it sends one
 * request through the inherited mIIOModel, parses the success string with the inherited mGson into
 * a typed list, and passes that list to the view method of the same name. The three requests do
 * not depend on each other here; the caller supplies each ID.
 */
package growing.observation.mvp.presenter

import android.content.Context

import com.eldevio.common.mvp.BasePresenter
import com.eldevio.common.mvp.data.XRequestCallBack

import growing.model.StudentSemesterModel
import growing.observation.mvp.ObservationMethod
import growing.observation.mvp.model.ActivityGuideContentModel
import growing.observation.mvp.model.PlanWeekModel

import java.util.ArrayList

/**
 *  观察Course界面 Presenter
 */
class ObsCoursePresenter(context: Context) : BasePresenter<IObsContract.IObsCourseView>(context),
    IObsContract.IObsCoursePresenter {

    override fun getSemesterListByStudent(studentId: String?) {
        val url = ObservationMethod.getSemesterListByStudent(studentId)
        // The view is checked before the request is sent, so a detached presenter makes no network
        // call. The URL is still built first.
        if (getAttachView() == null) return

        mIIOModel.getNetRequest(url, object : XRequestCallBack(mContext) {
            override fun onXSuccess(data: String?) {
                // The TypeToken subclass keeps the element type ArrayList<StudentSemesterModel>
                // through erasure, so Gson creates real model objects rather than generic maps.
                val modelSet =
                    mGson.fromJson<ArrayList<StudentSemesterModel>>(data,
                        StudentSemesterModelType().type)
                getAttachView().getSemesterListByStudent(modelSet)
            }
        })
    }

    override fun getPlanWeekList(semesterId: String?) {
        val url = ObservationMethod.getPlanWeekList(semesterId)
        if (getAttachView() == null) return

        mIIOModel.getNetRequest(url, object : XRequestCallBack(mContext) {
            override fun onXSuccess(data: String?) {
                val modelSet =
                    mGson.fromJson<ArrayList<PlanWeekModel>>(data,
                        PlanWeekModelType().type)
                getAttachView().getPlanWeekList(modelSet)
            }
        })
    }

    override fun getActivityGuideContentList(weekId: String?, studentId: String?) {
        val url = ObservationMethod.getActivityGuideContentList(weekId, studentId)
        if (getAttachView() == null) return

        mIIOModel.getNetRequest(url, object : XRequestCallBack(mContext) {
            override fun onXSuccess(data: String?) {
                val modelSet =
                    mGson.fromJson<ArrayList<ActivityGuideContentModel>>(data,
                        ActivityGuideContentModelSetType().type)
                // The parsed list goes to the view as it is, with no filtering or null check in
                // this presenter.
                getAttachView().getActivityGuideContentList(modelSet)
            }
        })
    }

}
