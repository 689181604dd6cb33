package growing.child_medical_examination.mvp.model

/**
 * StyleType defaults to 0 when omitted, and equality compares every field, including StyleType.
 */
data class StudentHealthCheckDetailModel (
        //项目编号
        var ItemId:String,
        //项目名称
        var ItemName:String,
        //单位
        var Unit:String,
        //结果
        var HealthCheckResult:Double,
        //班级平均
        var ClassAverage:Double,
        //标准线
        var Standard:String,
        //评估结果
        var Evaluation:String,
        //建议
        var Suggestion:String,
        //样式
        var StyleType:Int=0

)
