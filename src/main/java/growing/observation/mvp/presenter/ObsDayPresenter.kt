/*
 * Loads the lists for the Day observation screen: the available months of a class, a student's
 * ability fields, and a student's sentiment fields for a chosen month. All three methods follow
 * the same path. Each builds a URL with ObservationMethod and returns when no view is attached. It
 * then sends a request through mIIOModel and parses the success string with mGson into a typed
 * ArrayList. That list goes to the matching view method.
 */
package growing.observation.mvp.presenter

import android.content.Context

import com.eldevio.common.mvp.BasePresenter
import com.eldevio.common.mvp.data.XRequestCallBack

import growing.observation.mvp.ObservationMethod
import growing.observation.mvp.model.AbilityFieldModel
import growing.observation.mvp.model.AvailableSemesterModel

import java.util.ArrayList

/**
 *  观察Day界面 Presenter
 */
class ObsDayPresenter(context: Context) : BasePresenter<IObsContract.IObsDayView>(context),
    IObsContract.IObsDayPresenter {

    override fun getAvailableMonthList(classId: String?) {
        val url = ObservationMethod.getAvailableMonthList(classId)
        if (getAttachView() == null) return

        mIIOModel.getNetRequest(url, object : XRequestCallBack(mContext) {
            override fun onXSuccess(data: String?) {
                val modelSet =
                    mGson.fromJson<ArrayList<AvailableSemesterModel>>(data,
                        AvailableSemesterModelSetType().type)
                getAttachView().getAvailableMonthList(modelSet)
            }
        })
    }

    /**
     * Unlike the other two methods, this one takes a non-null studentId, which matches its
     * contract declaration.
     */
    override fun getAbilityGuideContentList(studentId: String) {
        val url = ObservationMethod.getAbilityGuideContentList(studentId)
        if (getAttachView() == null) return

        mIIOModel.getNetRequest(url, object : XRequestCallBack(mContext) {
            override fun onXSuccess(data: String?) {
                val modelSet =
                    mGson.fromJson<ArrayList<AbilityFieldModel>>(data,
                        AbilityFieldModelSetType().type)
                getAttachView().getAbilityGuideContentList(modelSet)
            }
        })
    }

    override fun getSentimentGuideContentList(studentId: String?, monthKey: String?) {
        val url = ObservationMethod.getSentimentGuideContentList(studentId, monthKey)
        if (getAttachView() == null) return

        mIIOModel.getNetRequest(url, object : XRequestCallBack(mContext) {
            override fun onXSuccess(data: String?) {
                // SentimentFieldModelSetType declares the same ArrayList<AbilityFieldModel> type
                // as the ability request, so sentiment and ability fields share one model class.
                val modelSet =
                    mGson.fromJson<ArrayList<AbilityFieldModel>>(data,
                        SentimentFieldModelSetType().type)
                getAttachView().getSentimentGuideContentList(modelSet)
            }
        })
    }

}
