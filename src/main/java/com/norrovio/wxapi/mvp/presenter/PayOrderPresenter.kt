/*
 * Carries out the payment contract. Each method builds a URL with PayMethod and sends a GET or
 * JSON POST through the inherited mIIOModel. It parses the reply string with mGson and passes the
 * model to the matching view callback. Requests start only while a view is attached, and only the
 * success path is handled here. The methods keep no state of their own between calls.
 */
package com.norrovio.wxapi.mvp.presenter

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.norrovio.wxapi.mvp.PayMethod
import com.eldevio.common.mvp.BasePresenter
import com.eldevio.common.mvp.data.XRequestCallBack
import growing.model.PayServiceModel
import growing.more.safecard.mvp.model.ApplyAliPayResultModel
import growing.more.safecard.mvp.model.ApplyPayModel
import growing.more.safecard.mvp.model.ApplyPayResultModel
import growing.more.safecard.mvp.model.PayListForApplyCardModel

class PayOrderPresenter(context: Context) : BasePresenter<IPayContract.IPayOrderView>(context),
    IPayContract.IPayOrderPresenter {

    override fun getPayInfo(studentId: String?) {
        // A null id ends the call quietly: no request is sent and the view gets no callback.
        if (studentId == null)
            return
        val url: String = PayMethod.getPayInfo(studentId)
        // Without an attached view nothing is sent, because the parsed result would have no
        // receiver.
        if (attachView != null){
            mIIOModel.getNetRequest(url, object: XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    // The TypeToken resolves to the plain PayServiceModel type, so this parses the
                    // same way as the class-based fromJson calls below.
                    val model: PayServiceModel = mGson.fromJson<PayServiceModel>(
                        data,
                        object: TypeToken<PayServiceModel>(){}.type
                    )

                    attachView.getPayInfo(model)
                }
            })
        }
    }

    override fun postApplyAliPayOrderForApplyCard(model: ApplyPayModel?) {
        if (model == null)
            return

        val url: String = PayMethod.postApplyAliPayOrderForApplyCard()
        if (attachView != null){
            // The ApplyPayModel is serialized with mGson as the JSON request body. The Alipay
            // methods read the reply as ApplyAliPayResultModel, the WeChat ones as
            // ApplyPayResultModel.
            mIIOModel.postNetJsonRequest(url, mGson.toJson(model), object: XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    val applyAliPayResultModel: ApplyAliPayResultModel =
                        mGson.fromJson(data, ApplyAliPayResultModel::class.java)

                    attachView.postApplyAliPayOrderForApplyCard(applyAliPayResultModel)
                }
            })
        }
    }

    /**
     * Same flow as the Alipay card-fee request, with the WeChat endpoint and result type.
     */
    override fun postApplyWeChatPayOrderForApplyCard(model: ApplyPayModel?) {
        if (model == null)
            return

        val url: String = PayMethod.postApplyWeChatPayOrderForApplyCard()
        if (attachView != null){
            mIIOModel.postNetJsonRequest(url, mGson.toJson(model), object: XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    val applyPayResultModel: ApplyPayResultModel =
                        mGson.fromJson(data, ApplyPayResultModel::class.java)

                    attachView.postApplyWeChatPayOrderForApplyCard(applyPayResultModel)
                }
            })
        }
    }

    /**
     * Same flow for the package purchase instead of the card fee; only the endpoint and the view
     * callback differ.
     */
    override fun postApplyAliPayOrder(model: ApplyPayModel?) {
        if (model == null)
            return

        val url: String = PayMethod.postApplyAliPayOrder()
        if (attachView != null){
            mIIOModel.postNetJsonRequest(url, mGson.toJson(model), object: XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    val applyAliPayResultModel: ApplyAliPayResultModel =
                        mGson.fromJson(data, ApplyAliPayResultModel::class.java)

                    attachView.postApplyAliPayOrder(applyAliPayResultModel)
                }
            })
        }
    }

    /**
     * WeChat counterpart of the package purchase, parsed as ApplyPayResultModel.
     */
    override fun postApplyWeChatPayOrder(model: ApplyPayModel?) {
        if (model == null)
            return

        val url: String = PayMethod.postApplyWeChatPayOrder()
        if (attachView != null){
            mIIOModel.postNetJsonRequest(url, mGson.toJson(model), object: XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    val applyPayResultModel: ApplyPayResultModel =
                        mGson.fromJson(data, ApplyPayResultModel::class.java)

                    attachView.postApplyWeChatPayOrder(applyPayResultModel)
                }
            })
        }
    }

    override fun getPayForApplyCard(payId: String?, isComplete: Boolean) {
        // Unlike the other methods, the view check comes first here, so the view can still be told
        // about an empty id.
        if (attachView != null){
            if (payId == null || payId.isEmpty()) {
                // Hides the loading dialog, so a null or empty pay id ends the on-screen wait even
                // though no request will be sent.
                attachView.hideLoadingProgressDialog()
                return
            }

            val url: String = PayMethod.getPayForApplyCard(payId)
            mIIOModel.getNetRequest(url, object: XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    val model: PayListForApplyCardModel = mGson.fromJson(
                        data,
                        PayListForApplyCardModel::class.java
                    )

                    // isComplete is passed through untouched. For example, getPayForApplyCard(id)
                    // reaches the view with false, and getPayForApplyCard(id, true) with true.
                    attachView.getPayForApplyCard(model, isComplete)
                }
            })
        }
    }
}
