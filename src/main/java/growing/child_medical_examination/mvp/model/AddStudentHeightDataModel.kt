package growing.child_medical_examination.mvp.model

/**
 * Payload carrying one height value together with its student and user IDs.
 */
data class AddStudentHeightDataModel(
        /**
         * 身高
         */
        var Height: Double,
        /**
         * 学生Id
         */
        var StudentId: String,
        /**
         * 用户ID
         */
        var UserId: String) {
}
