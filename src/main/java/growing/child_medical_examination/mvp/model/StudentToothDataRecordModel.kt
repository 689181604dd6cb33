package growing.child_medical_examination.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * Same shape as the height-and-weight record holder, but its record list carries tooth records;
 * Gson fills every field from the named JSON keys.
 */
data class  StudentToothDataRecordModel(
        //牙齿记录列表
        @SerializedName("DataRecordList") var dataRecordList:List<ToothDataRecordModel>,
        //标准列表
        @SerializedName("StandardList") var standardList:List<HealthCheckStandardModel>,
        //单位
        @SerializedName("Unit") var unit:String
)
