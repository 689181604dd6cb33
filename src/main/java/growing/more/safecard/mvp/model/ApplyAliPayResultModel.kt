package growing.more.safecard.mvp.model

/**
 *  alipay Model
 */

data class ApplyAliPayResultModel(
    var IsSuccess: Int,
    var Msg: String,
    var AliContent: String) {
}
