package growing.observation.mvp.model

/**
 * 情感 -- 观察内容 Model
 */
data class SentimentContentObserveModel(
    var Content: String,

    var ContentDesList: List<SentimentContentDesObserveModel>,

    var IsShowSuggest: Int,

    var SuggestContent: String,

    var CanModify: Int
)
