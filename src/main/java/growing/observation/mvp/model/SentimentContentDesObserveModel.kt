package growing.observation.mvp.model

/**
 * 情感 -- 观察内容描述 Model
 */
data class SentimentContentDesObserveModel(
    var ContentDesId: String,

    var ContentDes: String,

    var ObserveStatus: Int,

    var CanObserve: Int
)
