package growing.article.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * 文章评论详情：评论所在文章的标题和封面，以及这条评论（含全部回复）
 */
data class ArticleCommentDetailModel(
    @SerializedName("ArticleId") var articleId: String?,
    @SerializedName("ArticleTitle") var articleTitle: String?,
    @SerializedName("ArticleCoverImg") var articleCoverImg: String?,
    @SerializedName("Comment") var comment: NewsCommentListModel?
)
