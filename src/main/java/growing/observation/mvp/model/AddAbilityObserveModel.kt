/*
 * Gson-serialized body pairing a student and user with a nullable list of observation content
 * entries.
 */
package growing.observation.mvp.model

import com.google.gson.annotations.SerializedName

data class AddAbilityObserveModel(
        @SerializedName("StudentId") var studentId: String,          //学生Guid
        @SerializedName("UserId") var userId: String,
        @SerializedName("ContentDesList") var contentDesList: List<ContentDesObserveModel>?
)
