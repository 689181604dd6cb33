/*
 * Carries a height with the student and user IDs; Gson maps the fields to the JSON keys Height,
 * StudentId and UserId.
 */
package growing.child_medical_examination.mvp.model

import com.google.gson.annotations.SerializedName

data class AddStudentHeightDataModel(
        /**
         * 身高
         */
        @SerializedName("Height") var height: Double,
        /**
         * 学生Id
         */
        @SerializedName("StudentId") var studentId: String,
        /**
         * 用户ID
         */
        @SerializedName("UserId") var userId: String) {
}
