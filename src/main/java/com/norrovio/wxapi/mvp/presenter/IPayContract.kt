/*
 * Pairs the payment screen's view with its presenter. Each presenter call starts one request, and
 * its result comes back through the view callback of the same name. Two flows share this shape:
 * buying a package and paying the card application fee. Each has WeChat and Alipay variants and a
 * lookup.
 */
package com.norrovio.wxapi.mvp.presenter

import com.eldevio.common.mvp.view.IBaseLoadingView
import growing.model.PayServiceModel
import growing.more.safecard.mvp.model.ApplyAliPayResultModel
import growing.more.safecard.mvp.model.ApplyPayModel
import growing.more.safecard.mvp.model.ApplyPayResultModel
import growing.more.safecard.mvp.model.PayListForApplyCardModel

interface IPayContract {
    /**
     * Results arrive as nullable models. As an IBaseLoadingView, the view also owns the loading
     * dialog that the presenter may hide.
     */
    interface IPayOrderView: IBaseLoadingView {
        /**
         * 获取支付可购买的套餐信息
         */
        fun getPayInfo(payServiceModel: PayServiceModel?)

        /**
         * 获取微信支付交易信息回调接口
         */
        fun postApplyWeChatPayOrder(applyPayResultModel: ApplyPayResultModel?)

        /**
         * 获取支付宝交易信息回调接口
         */
        fun postApplyAliPayOrder(applyAliPayResultModel: ApplyAliPayResultModel?)

        /**
         * 申办一卡通费用 -> 申请支付宝交易信息
         */
        fun postApplyAliPayOrderForApplyCard(applyAliPayResultModel: ApplyAliPayResultModel?)

        /**
         * 申办一卡通费用 -> 申请微信交易信息
         */
        fun postApplyWeChatPayOrderForApplyCard(applyPayResultModel: ApplyPayResultModel?)

        /**
         * 根据支付Id 获取支付信息
         */
        fun getPayForApplyCard(pay: PayListForApplyCardModel?, isComplete: Boolean)
    }

    /**
     * Inputs are nullable, and the implementation drops null ones. isComplete defaults to false
     * and is handed back to the view unchanged, so the view can tell which lookup a result
     * answers.
     */
    interface IPayOrderPresenter {
        /**
         * 获取支付可购买的套餐信息
         */
        fun getPayInfo(studentId: String?)

        /**
         * 获取微信支付交易信息
         */
        fun postApplyWeChatPayOrder(model: ApplyPayModel?)

        /**
         * 获取支付宝交易信息
         */
        fun postApplyAliPayOrder(model: ApplyPayModel?)

        /**
         * 申办一卡通费用 -> 申请支付宝交易信息
         */
        fun postApplyAliPayOrderForApplyCard(model: ApplyPayModel?)

        /**
         * 申办一卡通费用 -> 申请微信交易信息
         */
        fun postApplyWeChatPayOrderForApplyCard(model: ApplyPayModel?)

        /**
         * 申办一卡通费用 -> 根据支付Id 获取支付信息
         */
        fun getPayForApplyCard(payId: String?, isComplete: Boolean=false)
    }
}
