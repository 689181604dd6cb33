/*
 * One sentiment observation entry: a content id with an integer status.
 */
package growing.observation.mvp.model

import com.google.gson.annotations.SerializedName

data class AddSentimentObserveDesModel(
        @SerializedName("ContentDesId") var contentDesId: String,
        @SerializedName("Status") var status: Int
)
