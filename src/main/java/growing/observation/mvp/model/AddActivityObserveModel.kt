package growing.observation.mvp.model

/**
 * ActivityPlanId and ContentDesList may be null; UserId and StudentId never are.
 */
data class AddActivityObserveModel(
        var UserId: String,
        var ActivityPlanId: String?,    //活动guid
        var StudentId: String,          //学生Guid
        var ContentDesList: List<ContentDesObserveModel>?
)
