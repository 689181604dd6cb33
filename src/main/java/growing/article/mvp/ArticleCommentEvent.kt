/*
 * Holds a type string, such as the three constants below, plus an optional payload of any kind.
 */
package growing.article.mvp

data class ArticleCommentEvent(var type:String,var any: Any? = null)

const val ARTICLE_COMMENT_ADD = "ARTICLE_COMMENT_ADD"
const val ARTICLE_COMMENT_GOOD = "ARTICLE_COMMENT_GOOD"
const val ARTICLE_COMMENT_DEL = "ARTICLE_COMMENT_DEL"
