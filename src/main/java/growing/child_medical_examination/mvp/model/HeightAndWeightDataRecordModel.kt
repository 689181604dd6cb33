package growing.child_medical_examination.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * 目标对象：身高体重数据记录
 */
data class HeightAndWeightDataRecordModel(
        /**
         * 记录的数值
         */
        @SerializedName("RecordValue") var recordValue: Double,

        /**
         * 记录ID
         */
        @SerializedName("DataRecordId") var dataRecordId: String,

        /**
         * 记录日期
         */
        @SerializedName("RecordDate") var recordDate: String,

        /**
         * 记录日期年龄
         */
        @SerializedName("RecordAge") var recordAge: String,

        /**
         * 记录类型
         */
        @SerializedName("RecordType") var recordType: Int
)
