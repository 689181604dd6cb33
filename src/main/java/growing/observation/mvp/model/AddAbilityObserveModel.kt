package growing.observation.mvp.model

/**
 * ContentDesList is nullable, so a request may carry no content list at all.
 */
data class AddAbilityObserveModel(
        var StudentId: String,          //学生Guid
        var UserId: String,
        var ContentDesList: List<ContentDesObserveModel>?
)
