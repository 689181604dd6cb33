package growing.child_medical_examination.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * 目标对象：学生眼视力数据记录对象
 */
data class StudentEyesightDataRecordModel(
        /**
         * 数据记录列表
         */
        @SerializedName("DataRecordList") var dataRecordList: List<EyesightDataRecordModel>,

        /**
         * 健康检测标准列表
         */
        @SerializedName("StandardList") var standardList: List<HealthCheckStandardModel>,

        /**
         * 单位
         */
        @SerializedName("Unit") var unit: String
)
