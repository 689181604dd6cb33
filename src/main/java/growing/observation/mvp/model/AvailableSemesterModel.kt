/*
 * Semester option read through Gson, with an integer current flag and its months held in a mutable
 * ArrayList of AvailableMonthModel.
 */
package growing.observation.mvp.model

import com.google.gson.annotations.SerializedName

data class AvailableSemesterModel(
        @SerializedName("SemesterId") var semesterId: String,
        @SerializedName("SemesterName") var semesterName: String,
        @SerializedName("IsCurrent") var isCurrent: Int,
        @SerializedName("AvailableMonthList") var availableMonthList: ArrayList<AvailableMonthModel>,
        var isSel: Boolean = false
)
