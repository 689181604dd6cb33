package growing.observation.mvp.model

/**
 * 观察数据列表实体
 */
data class ContentObserveListModel(
    var CanObserve: Int,
    var Content: String,
    var ContentId: String,
    var FieldName: String,
    var IsObserved: Int,
    var ObservedCount: Int,
    var Target: String,
    var TargetId: String,
    var TargetType: String
)
