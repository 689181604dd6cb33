package growing.child_medical_examination.mvp.model

/**
 * 目标对象：学生眼视力数据记录对象
 */
data class StudentEyesightDataRecordModel(
        /**
         * 数据记录列表
         */
        var DataRecordList: List<EyesightDataRecordModel>,

        /**
         * 健康检测标准列表
         */
        var StandardList: List<HealthCheckStandardModel>,

        /**
         * 单位
         */
        var Unit: String
)
