/*
 * Opens the screen that matches a tapped alert. The single stateless method takes the alert type
 * and picks one of three destinations: a notice detail, the comment screen with one of two source
 * flags, or an article comment detail.
 */
package growing.push

import android.content.Context
import android.content.Intent
import growing.article.ui.ArticleCommentDetailActivity
import growing.common.browse.CommentActivity
import growing.notice.NoticeDynamicDetailActivity
import kotlin.jvm.JvmStatic

/**
 * 类描述：消息轨迹页面路由
 */
object PushMsgPageRoute {

    /**
     * 按提醒类型路由到对应的详情或评论页面
     *
     * @param context
     */
    @JvmStatic
    fun routeComment(context: Context, objectId: String?, commentId: String?, alertType: Int) {
        // Both ids must be present even though only type 3 passes commentId on; if either is null,
        // nothing is opened.
        if (objectId == null || commentId == null) return
        // Any alert type not listed here, such as 2, falls through and nothing is started.
        when (alertType) {
            0, 1 -> {
                context.startActivity(
                    Intent(context, NoticeDynamicDetailActivity::class.java)
                        .putExtra("NOTICE_ID", objectId)
                )
            }
            4 -> {
                val intent = Intent(context, CommentActivity::class.java)
                intent.putExtra("is_from_alert", true)
                intent.putExtra("dynamic_id", objectId)
                context.startActivity(intent)
            }
            // The same as type 4 except for the extra flag key, so CommentActivity can tell which
            // of the two alert sources opened it.
            5 -> {
                val intent = Intent(context, CommentActivity::class.java)
                intent.putExtra("is_from_alert_class", true)
                intent.putExtra("dynamic_id", objectId)
                context.startActivity(intent)
            }
            3 -> {
                context.startActivity(
                    Intent(context, ArticleCommentDetailActivity::class.java)
                        .putExtra("ARTICLE_ID", objectId)
                        .putExtra("COMMENT_ID", commentId)
                        .putExtra("FROM_TYPE",1)
                )
            }
        }

    }

}
