package growing.child_medical_examination.mvp.model

/**
 * 删除数据请求参数
 */
data class DelModel(
        var ObjectId: String? = "",
        var DelById: String? = ""
)
