package growing.observation.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * 观察数据列表实体
 */
data class ContentObserveListModel(
    @SerializedName("CanObserve") var canObserve: Int,
    @SerializedName("Content") var content: String,
    @SerializedName("ContentId") var contentId: String,
    @SerializedName("FieldName") var fieldName: String,
    @SerializedName("IsObserved") var isObserved: Int,
    @SerializedName("ObservedCount") var observedCount: Int,
    @SerializedName("Target") var target: String,
    @SerializedName("TargetId") var targetId: String,
    @SerializedName("TargetType") var targetType: String
)
