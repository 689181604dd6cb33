package growing.observation.mvp.model

/**
 * AvailableMonthList is a mutable ArrayList, and isSel affects equality and hashing.
 */
data class AvailableSemesterModel(
        var SemesterId: String,
        var SemesterName: String,
        var IsCurrent: Int,
        var AvailableMonthList: ArrayList<AvailableMonthModel>,
        var isSel: Boolean = false
)
