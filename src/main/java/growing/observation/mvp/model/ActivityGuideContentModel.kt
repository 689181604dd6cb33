package growing.observation.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * 能力评测指导 Fragment 实体
 *
 * @property ActivityTypeName //活动类型名称
 */
data class ActivityGuideContentModel(
    @SerializedName("ActivityId") var activityId: String,
    @SerializedName("ActivityName") var activityName: String,
    @SerializedName("ActivityTypeName") var activityTypeName: String,
    @SerializedName("GuideContentList") var guideContentList: List<ContentObserveListModel>,
    var isHide: Boolean = false//是否隐藏
)
