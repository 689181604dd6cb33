/*
 * Month option read through Gson, with integer flags for whether it can be selected and whether it
 * is current.
 */
package growing.observation.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * isSel has no SerializedName, so Gson uses the field name isSel as its key.
 */
data class AvailableMonthModel(
        @SerializedName("MonthKey") var monthKey: String,
        @SerializedName("Month") var month: String,
        @SerializedName("CanSelect") var canSelect: Int,
        @SerializedName("IsCurrent") var isCurrent: Int, //是否是当前月份
        var isSel: Boolean = false
)
