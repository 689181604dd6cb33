/*
 * Holds one eyesight record: the left and right readings plus the record ID, date, age and type,
 * which Gson maps to the capitalised JSON keys.
 */
package growing.child_medical_examination.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * Date and age stay as strings, so any parsing or formatting is left to the code that reads them.
 */
data class EyesightDataRecordModel(
        /**
         * 左眼视力
         */
        @SerializedName("LeftEyesight") var leftEyesight: Double,
        /**
         * 右眼视力
         */
        @SerializedName("RightEyesight") var rightEyesight: Double,
        /**
         * 记录ID
         */
        @SerializedName("DataRecordId") var dataRecordId: String,
        /**
         * 记录时间
         */
        @SerializedName("RecordDate") var recordDate: String,
        /**
         * 记录时的年龄
         */
        @SerializedName("RecordAge") var recordAge: String,
        /**
         * 记录类型
         */
        @SerializedName("RecordType") var recordType: Int
) {
}
