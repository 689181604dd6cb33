package growing.child_medical_examination.mvp.model

/**
 * Payload carrying one weight value together with its student and user IDs.
 */
data class AddStudentWeightDataModel(
        /**
         * 体重
         */
        var Weight: Double,
        /**
         * 学生Id
         */
        var StudentId: String,
        /**
         * 用户ID
         */
        var UserId: String) {
}
