package growing.observation.mvp.model

/**
 * 能力评测指导 Fragment 实体
 *
 * @property ActivityTypeName //活动类型名称
 */
data class ActivityGuideContentModel(
    var ActivityId: String,
    var ActivityName: String,
    var ActivityTypeName: String,
    var GuideContentList: List<ContentObserveListModel>,
    var isHide: Boolean = false//是否隐藏
)
