/*
 * Fetches observation content descriptions for a student and submits new ability, activity and
 * sentiment observations, handing each server reply to the attached detail view. Every method
 * builds its URL through ObservationMethod, sends it through mIIOModel, and reacts only in
 * onXSuccess of an XRequestCallBack bound to mContext, so the view hears nothing from this class
 * when a call fails. The three getters parse the JSON with the shared mGson before calling the
 * view method of the same name. The three posts serialize their model with mGson and pass the raw
 * response string back unparsed.
 */
package growing.observation.mvp.presenter

import android.content.Context

import com.eldevio.common.mvp.BasePresenter
import com.eldevio.common.mvp.data.XRequestCallBack

import growing.observation.mvp.ObservationMethod
import growing.observation.mvp.model.AddAbilityObserveModel
import growing.observation.mvp.model.AddActivityObserveModel
import growing.observation.mvp.model.AddSentimentObserveModel
import growing.observation.mvp.model.ContentObserveModel
import growing.observation.mvp.model.SentimentContentObserveModel

class ObsDetailPresenter(context: Context) : BasePresenter<IObsContract.IObsDetailView>(context),
        IObsContract.IObsDetailPresenter {

    public override fun getAbilityContentDesList(contentId: String?, studentId: String?) {
        val url: String = ObservationMethod.getAbilityContentDesList(contentId, studentId)
        // The getters send nothing at all when no view is attached; the post methods below have no
        // such check and always send.
        if (attachView != null) {
            mIIOModel.getNetRequest(url, object : XRequestCallBack(mContext) {
                public override fun onXSuccess(response: String?) {
                    // Gson returns null for a null response string, so the view method must accept
                    // a null model.
                    val contentObserveModel: ContentObserveModel? = mGson.fromJson<ContentObserveModel?>(response, ContentObserveModel::class.java)
                    attachView.getAbilityContentDesList(contentObserveModel)
                }
            })
        }
    }

    public override fun getSentimentContentDesList(contentId: String?, studentId: String?, monthKey: String?) {
        val url: String = ObservationMethod.getSentimentContentDesList(contentId, studentId, monthKey)
        if (attachView != null) {
            mIIOModel.getNetRequest(url, object : XRequestCallBack(mContext) {
                public override fun onXSuccess(response: String?) {
                    val sentimentContentObserveModel: SentimentContentObserveModel? = mGson.fromJson<SentimentContentObserveModel?>(response, SentimentContentObserveModel::class.java)
                    attachView.getSentimentContentDesList(sentimentContentObserveModel)
                }
            })
        }
    }

    public override fun getActivityContentDesList(activityId: String?, contentId: String?, studentId: String?) {
        val url: String = ObservationMethod.getActivityContentDesList(activityId, contentId, studentId)
        if (attachView != null) {
            mIIOModel.getNetRequest(url, object : XRequestCallBack(mContext) {
                public override fun onXSuccess(response: String?) {
                    // Activity content is read into the same ContentObserveModel type used for
                    // ability content, so both views rely on one model shape.
                    attachView.getActivityContentDesList(mGson.fromJson<ContentObserveModel?>(response, ContentObserveModel::class.java))
                }
            })
        }
    }

    public override fun postAddAbilityObserve(addAbilityObserveModel: AddAbilityObserveModel) {
        val url: String = ObservationMethod.postAddAbilityObserve()
        // The request body is the whole model turned into JSON by mGson; no fields are added or
        // renamed here.
        mIIOModel.postNetJsonRequest(url, mGson.toJson(addAbilityObserveModel), object : XRequestCallBack(mContext) {
            public override fun onXSuccess(response: String?) {
                // The response is forwarded as the raw string, leaving any parsing of the result
                // to the view.
                attachView.postAddAbilityObserve(response)
            }
        })
    }

    public override fun postAddActivityObserve(addActivityObserveModel: AddActivityObserveModel) {
        val url: String = ObservationMethod.postAddActivityObserve()
        mIIOModel.postNetJsonRequest(url, mGson.toJson(addActivityObserveModel), object : XRequestCallBack(mContext) {
            public override fun onXSuccess(response: String?) {
                attachView.postAddActivityObserve(response)
            }
        })
    }

    public override fun postAddSentimentObserve(addSentimentObserveModel: AddSentimentObserveModel) {
        val url: String = ObservationMethod.postAddSentimentObserve()
        mIIOModel.postNetJsonRequest(url, mGson.toJson(addSentimentObserveModel), object : XRequestCallBack(mContext) {
            public override fun onXSuccess(response: String?) {
                attachView.postAddSentimentObserve(response)
            }
        })
    }
}
