package growing.observation.mvp.model

/**
 * ContentDesList is non-null here, unlike the ability and activity models.
 */
data class AddSentimentObserveModel(
        var UserId: String,
        var StudentId: String,
        var MonthKey: String,
        var ContentDesList: List<AddSentimentObserveDesModel>
)
