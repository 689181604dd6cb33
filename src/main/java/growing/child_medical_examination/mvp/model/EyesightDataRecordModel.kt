package growing.child_medical_examination.mvp.model

/**
 * One eyesight record, with each eye kept separately; date and age are plain strings.
 */
data class EyesightDataRecordModel(
        /**
         * 左眼视力
         */
        var LeftEyesight: Double,
        /**
         * 右眼视力
         */
        var RightEyesight: Double,
        /**
         * 记录ID
         */
        var DataRecordId: String,
        /**
         * 记录时间
         */
        var RecordDate: String,
        /**
         * 记录时的年龄
         */
        var RecordAge: String,
        /**
         * 记录类型
         */
        var RecordType: Int
) {
}
