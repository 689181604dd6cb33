/*
 * Builds the payment service's endpoint URLs by joining fixed paths to one base address. The two
 * lookups also put a percent-encoded id into the query string; the POST builders return bare URLs,
 * and the caller sends the body.
 */
package com.norrovio.wxapi.mvp

import android.net.Uri
import growing.common.GlobalVariable

object PayMethod {
    /**
     * This is read once, when the object is first used. A base address changed later in
     * GlobalVariable is not seen here.
     */
    private val apiUrl: String = GlobalVariable
        .getGlobalVariable()
        .apiUrl

    /**
     * 申请微信支付或交易
     */
    fun postApplyWeChatPayOrder() = apiUrl + "/api/PayService/ApplyWeChatPayOrder"

    /**
     * 申请支付宝支付或交易
     */
    fun postApplyAliPayOrder() = apiUrl + "/api/PayService/ApplyAliPayOrder"

    /**
     * 获取支付可购买的套餐信息
     */
    fun getPayInfo(studentId:String): String {
        val url = apiUrl + "/api/PayService/GetPayInfo?studentId=%s"
        // Uri.encode escapes reserved characters before the id is put in, so "a b&c" becomes
        // "a%20b%26c" and cannot split the query.
        return  String.format(url, Uri.encode(studentId))
    }

    /**
     *  申办一卡通费用 -> 申请支付宝交易信息
     */
    fun postApplyAliPayOrderForApplyCard() = apiUrl + "/api/PayService/ApplyAliPayOrderForApplyCard"

    /**
     * 申办一卡通费用 -> 申请微信交易信息
     */
    fun postApplyWeChatPayOrderForApplyCard() =
        apiUrl + "/api/PayService/ApplyWeChatPayOrderForApplyCard"

    /**
     * 根据支付Id 获取支付信息
     */
    fun getPayForApplyCard(payId:String): String {
        val url = apiUrl + "/api/PayService/GetPayForApplyCard?payId=%s"
        // Same encoding as the lookup above, so a pay id with spaces or "&" stays one query value.
        return  String.format(url, Uri.encode(payId))
    }
}
