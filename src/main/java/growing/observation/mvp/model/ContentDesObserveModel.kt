package growing.observation.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * 内容描述实体
 */
data class ContentDesObserveModel(
    @SerializedName("ContentDesId") var contentDesId: String,
    @SerializedName("ContentDes") var contentDes: String,
    @SerializedName("ObserveStatus") var observeStatus: Int,
    var obsOldSel: Boolean = false
) {
}
