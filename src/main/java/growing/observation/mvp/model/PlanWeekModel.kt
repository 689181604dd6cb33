package growing.observation.mvp.model

/**
 * isSel counts in equals, so weeks differing only in selection compare unequal.
 */
data class PlanWeekModel(
    var IsCurrentWeek: Int,
    var WeekId: String,
    var WeekName: String,
    var isSel: Boolean = false
)
