/*
 * Describes one tooth examination record, read from JSON by Gson using the key names in the
 * annotations.
 */
package growing.child_medical_examination.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * Tooth and caries counts are doubles, record date and age arrive as plain text, and the record
 * type is an integer.
 */
data class ToothDataRecordModel(
        //牙齿总数
        @SerializedName("ToothCount") var toothCount:Double,
        //龋齿数
        @SerializedName("DentalCariesCount") var dentalCariesCount:Double,
        //编号
        @SerializedName("DataRecordId") var dataRecordId:String,
        //日期
        @SerializedName("RecordDate") var recordDate:String,
        //年龄
        @SerializedName("RecordAge") var recordAge:String,
        //记录类型
        @SerializedName("RecordType") var recordType:Int

)
