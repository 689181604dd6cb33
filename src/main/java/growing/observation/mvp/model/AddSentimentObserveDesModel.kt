package growing.observation.mvp.model

/**
 * Status is a plain Int; no range is enforced by this class.
 */
data class AddSentimentObserveDesModel(
        var ContentDesId: String,
        var Status: Int
)
