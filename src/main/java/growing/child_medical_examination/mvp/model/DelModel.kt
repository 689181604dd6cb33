package growing.child_medical_examination.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * 删除数据请求参数
 */
data class DelModel(
        @SerializedName("ObjectId") var objectId: String? = "",
        @SerializedName("DelById") var delById: String? = ""
)
