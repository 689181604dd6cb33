package growing.observation.mvp.model

/**
 * 内容观察实体
 */
data class ContentObserveModel(
    var Content: String,
    var ContentDesList: List<ContentDesObserveModel>,
    var IsShowSuggest: Int,
    var SuggestContent: String
) {
}
