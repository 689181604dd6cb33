package growing.child_medical_examination.mvp.model

/**
 * One check day within a batch; height and weight hold descriptive text, not numbers.
 */
data class HealthCheckModel(
        /**
         * 该天所属的批次ID
         */
        var BatchId: String,
        /**
         * 批次名称
         */
        var BatchName: String,
        /**
         * 该天的体检日期
         */
        var HealthCheckDate: String,
        /**
         * 身高描述
         */
        var Height: String,
        /**
         * 体重描述
         */
        var Weight: String) {
}
