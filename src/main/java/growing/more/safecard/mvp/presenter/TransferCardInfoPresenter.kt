/*
 * Serves the card transfer screen with four calls: list a student's bound cards, unbind one card,
 * fetch a student's payment summary, and place an order for a card application. Each call checks
 * its inputs, builds its URL with SafeCardMethod, sends the request only while a view is attached,
 * and in onXSuccess converts the response with Gson or a string test before calling the view
 * method of the same name.
 */
package growing.more.safecard.mvp.presenter

import android.content.Context

import com.google.gson.reflect.TypeToken
import com.eldevio.common.mvp.BasePresenter
import com.eldevio.common.mvp.data.XRequestCallBack

import growing.more.safecard.mvp.method.SafeCardMethod
import growing.more.safecard.mvp.model.BindRelationListModel
import growing.more.safecard.mvp.model.PayListForApplyCardModel
import growing.more.safecard.mvp.model.PayServiceForApplyCardModel

class TransferCardInfoPresenter(context: Context) : BasePresenter<ITransferCardContract.ITransferCardInfoView>(context),
    ITransferCardContract.ITransferCardInfoPresenter {
    override fun getRelationListByStudent(studentId: String) {
        if (isTextsIsEmpty(studentId)) return

        val url = SafeCardMethod.getBindCardListByStudent(studentId)
        // Also stops when SafeCardMethod yields an empty URL, so no request is sent.
        if (isTextsIsEmpty(url)) return

        // With no attached view the request is never issued.
        attachView?.run {
            mIIOModel.getNetRequest(url, object : XRequestCallBack(mContext) {
                override fun onXSuccess(data: String) {
                    val list = mGson.fromJson<ArrayList<BindRelationListModel>>(
                        data,
                        object : TypeToken<ArrayList<BindRelationListModel>>() {}.type
                    )
                    getAttachView().getRelationListByStudent(list)
                }


            })
        }

    }

    override fun postUnBindCard(cardId: String) {
        if (isTextsIsEmpty(cardId)) return

        val url = SafeCardMethod.postUnBindCard(cardId)
        if (isTextsIsEmpty(url)) return

        attachView?.run {
            // The unbind is sent as a POST without a JSON body.
            mIIOModel.postNetNoJsonRequest(url, object : XRequestCallBack(mContext) {
                override fun onXSuccess(data: String) {
                    // Only the exact text "true" counts as success; anything else, such as "false"
                    // or "1", is reported as a failure. cardId is returned so the view knows which
                    // card the result concerns.
                    getAttachView().postUnBindCard(data == "true", cardId)
                }
            })
        }
    }

    override fun getPayInfoForApplyCard(studentId: String?, userId: String?) {
        if (isTextsIsEmpty(studentId)) return

        // Unlike studentId, userId is not checked and may reach the URL builder as null.
        val url = SafeCardMethod.getPayInfoForApplyCard(studentId, userId)
        if (isTextsIsEmpty(url)) return

        attachView?.run {
            mIIOModel.getNetRequest(url, object : XRequestCallBack(mContext) {
                override fun onXSuccess(data: String) {
                    val model =
                        mGson.fromJson(data, PayServiceForApplyCardModel::class.java)
                    getAttachView().getPayInfoForApplyCard(model)
                }


            })
        }
    }

    override fun postApplyOrderForApplyCard(studentId: String?, userId: String?) {
        // Both ids are required; a null for either stops the call with no request and no view
        // callback.
        studentId ?: return
        userId ?: return
        val url = SafeCardMethod.postApplyOrderForApplyCard(studentId, userId)
        attachView?.run {
            mIIOModel.postNetNoJsonRequest(url,object :XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    // A null or empty response calls the view's no-argument overload; any other
                    // text is parsed as one PayListForApplyCardModel.
                    if(data==null||data=="")getAttachView().postApplyOrderForApplyCard()
                    else {
                        val model: PayListForApplyCardModel =
                            mGson.fromJson(data, PayListForApplyCardModel::class.java)
                        getAttachView().postApplyOrderForApplyCard(model)
                    }
                }

            })
        }


    }
}
