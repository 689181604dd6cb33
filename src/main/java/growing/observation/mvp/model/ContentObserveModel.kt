package growing.observation.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * 内容观察实体
 */
data class ContentObserveModel(
    @SerializedName("Content") var content: String,
    @SerializedName("ContentDesList") var contentDesList: ArrayList<ContentDesObserveModel>,
    @SerializedName("IsShowSuggest") var isShowSuggest: Int,
    @SerializedName("SuggestContent") var suggestContent: String
) {
}
