/*
 * Groups a student's height-and-weight records with the standard entries they are compared
 * against, plus one unit string for the whole set.
 */
package growing.child_medical_examination.mvp.model

import com.google.gson.annotations.SerializedName

data class  StudentHeightAndWeightDataRecordModel(
        //体格测量列表
        @SerializedName("DataRecordList") var dataRecordList:List<HeightAndWeightDataRecordModel>,
        //体格标准列表
        @SerializedName("StandardList") var standardList:List<HealthCheckStandardModel>,
        //单位
        @SerializedName("Unit") var unit:String
        )
