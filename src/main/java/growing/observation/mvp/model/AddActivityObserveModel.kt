/*
 * Gson-serialized body tying a student's observation entries to a user and an optional activity
 * plan; null fields are left out under Gson's default settings.
 */
package growing.observation.mvp.model

import com.google.gson.annotations.SerializedName

data class AddActivityObserveModel(
        @SerializedName("UserId") var userId: String,
        @SerializedName("ActivityPlanId") var activityPlanId: String?,    //活动guid
        @SerializedName("StudentId") var studentId: String,          //学生Guid
        @SerializedName("ContentDesList") var contentDesList: List<ContentDesObserveModel>?
)
