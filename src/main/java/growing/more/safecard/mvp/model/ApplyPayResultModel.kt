package growing.more.safecard.mvp.model

/**
 * 申请支付结果
 */
data class ApplyPayResultModel(
        var IsSuccess:Int,
        var Msg:String,
        var PartnerId:String,
        var PrepayId:String,
        var PackageStr:String,
        var NonceStr:String,
        var TimeStamp:String,
        var Sign:String
)
