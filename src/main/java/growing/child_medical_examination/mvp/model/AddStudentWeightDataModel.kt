/*
 * Carries a weight with the student and user IDs; Gson maps the fields to the JSON keys Weight,
 * StudentId and UserId.
 */
package growing.child_medical_examination.mvp.model

import com.google.gson.annotations.SerializedName

data class AddStudentWeightDataModel(
        /**
         * 体重
         */
        @SerializedName("Weight") var weight: Double,
        /**
         * 学生Id
         */
        @SerializedName("StudentId") var studentId: String,
        /**
         * 用户ID
         */
        @SerializedName("UserId") var userId: String) {
}
