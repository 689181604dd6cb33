package growing.observation.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * 情感 -- 观察内容 Model
 */
data class SentimentContentObserveModel(
    @SerializedName("Content") var content: String,

    @SerializedName("ContentDesList") var contentDesList: List<SentimentContentDesObserveModel>,

    @SerializedName("IsShowSuggest") var isShowSuggest: Int,

    @SerializedName("SuggestContent") var suggestContent: String,

    @SerializedName("CanModify") var canModify: Int
)
