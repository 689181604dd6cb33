package growing.observation.mvp.model

/**
 * isSel defaults to false, but it still takes part in equals and hashCode.
 */
data class AvailableMonthModel(
        var MonthKey: String,
        var Month: String,
        var CanSelect: Int,
        var IsCurrent: Int, //是否是当前月份
        var isSel: Boolean = false
)
