/*
 * Gson body recording a student's sentiment entries for one month key; unlike the other request
 * models, its entry list cannot be null.
 */
package growing.observation.mvp.model

import com.google.gson.annotations.SerializedName

data class AddSentimentObserveModel(
        @SerializedName("UserId") var userId: String,
        @SerializedName("StudentId") var studentId: String,
        @SerializedName("MonthKey") var monthKey: String,
        @SerializedName("ContentDesList") var contentDesList: List<AddSentimentObserveDesModel>
)
