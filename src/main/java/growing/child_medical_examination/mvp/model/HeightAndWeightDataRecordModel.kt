package growing.child_medical_examination.mvp.model

/**
 * 目标对象：身高体重数据记录
 */
data class HeightAndWeightDataRecordModel(
        /**
         * 记录的数值
         */
        var RecordValue: Double,

        /**
         * 记录ID
         */
        var DataRecordId: String,

        /**
         * 记录日期
         */
        var RecordDate: String,

        /**
         * 记录日期年龄
         */
        var RecordAge: String,

        /**
         * 记录类型
         */
        var RecordType: Int
)
