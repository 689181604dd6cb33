package growing.observation.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * 情感 -- 观察内容描述 Model
 */
data class SentimentContentDesObserveModel(
    @SerializedName("ContentDesId") var contentDesId: String,

    @SerializedName("ContentDes") var contentDes: String,

    @SerializedName("ObserveStatus") var observeStatus: Int,

    @SerializedName("CanObserve") var canObserve: Int
)
