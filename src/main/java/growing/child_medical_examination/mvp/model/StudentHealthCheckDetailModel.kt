/*
 * Holds one health-check item for a student, filled by Gson from the JSON keys in the annotations,
 * setting the measured result beside the class average, a standard line and written evaluation and
 * advice.
 */
package growing.child_medical_examination.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * Result and class average are doubles, while the standard stays text; styleType is the only field
 * with a default.
 */
data class StudentHealthCheckDetailModel (
        //项目编号
        @SerializedName("ItemId") var itemId:String,
        //项目名称
        @SerializedName("ItemName") var itemName:String,
        //单位
        @SerializedName("Unit") var unit:String,
        //结果
        @SerializedName("HealthCheckResult") var healthCheckResult:Double,
        //班级平均
        @SerializedName("ClassAverage") var classAverage:Double,
        //标准线
        @SerializedName("Standard") var standard:String,
        //评估结果
        @SerializedName("Evaluation") var evaluation:String,
        //建议
        @SerializedName("Suggestion") var suggestion:String,
        //样式
        @SerializedName("StyleType") var styleType:Int=0

)
