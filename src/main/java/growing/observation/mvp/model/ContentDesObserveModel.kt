package growing.observation.mvp.model

/**
 * 内容描述实体
 */
data class ContentDesObserveModel(
    var ContentDesId: String,
    var ContentDes: String,
    var ObserveStatus: Int,
    var obsOldSel: Boolean = false
) {
}
