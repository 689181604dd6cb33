/*
 * A week record whose fields Gson fills from their serialized names.
 */
package growing.observation.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * isSel has no SerializedName, and the constructor defaults it to false.
 */
data class PlanWeekModel(
    @SerializedName("IsCurrentWeek") var isCurrentWeek: Int,
    @SerializedName("WeekId") var weekId: String,
    @SerializedName("WeekName") var weekName: String,
    var isSel: Boolean = false
)
