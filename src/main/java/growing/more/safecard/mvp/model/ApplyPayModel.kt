package growing.more.safecard.mvp.model

/**
 * 订单支付 Model
 */
data class ApplyPayModel(
    var AppId: String?,
    var StudentId: String?,
    var UserId: String?,
    var Ip: String?,     // ip地址
    var PayId: String?
) {
}
