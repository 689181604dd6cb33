/*
 * Binds each reply of a comment as one styled text row and passes taps and long presses to the
 * listener. Every callback also carries the parent comment id given at construction. Null items
 * are left unbound.
 */
package growing.article.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntRange
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import com.eldevio.common.widget.recyclerview.BaseAdapter
import growing.common.ccstextview.CSSTextView
import com.eldevio.common.widget.txt.emoji.EmojiUtils
import growing.article.mvp.model.NewsCommentListModel

/**
 * 文章评论的回复列表：“回复人 回复 被回复人 内容”或“回复人: 内容”，点击回复、长按操作。
 */
class ArticleDetailChildCommentAdapter(context: Context, mds: ArrayList<NewsCommentListModel>?,
                                       private val childCommentItemListener: OnChildCommentItemListener?,
                                       private val parentId: String?) :
        BaseAdapter<NewsCommentListModel, ArticleDetailChildCommentAdapter.ViewHolder>(context, mds) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvComment: CSSTextView = itemView.findViewById(R.id.tv_comment)
    }

    /**
     * Both gestures go through this one callback. The parentId is the same for every row of one
     * adapter.
     */
    interface OnChildCommentItemListener {
        /**
         * @param type 0 点击，1 长按
         */
        fun commentItemClick(v: View?, model: NewsCommentListModel?, parentId: String?, @IntRange(from = 0, to = 1) type: Int)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_comment_child_list_item, parent, false))
    }

    override fun onBindDataViewHolder(holder: ViewHolder, position: Int, item: NewsCommentListModel?) {
        if (item == null) return
        // Emoji codes in the content are decoded before display.
        val content = EmojiUtils.getDecodeEmojiStr(item.content)
        // Example: when A replies to B with "hi", the row reads "A 回复 B：hi" and both names are
        // passed to setTextArrColor with the same colour. Without a reply target it reads "A：hi"
        // and only A's name is passed.
        if (!item.replyUserName.isNullOrEmpty()) {
            holder.tvComment.text = "${item.userName} 回复 ${item.replyUserName}：$content"
            holder.tvComment.setTextArrColor(item.userName, Color.parseColor("#52618A"))
            holder.tvComment.setTextArrColor(item.replyUserName, Color.parseColor("#52618A"))
        } else {
            holder.tvComment.text = "${item.userName}：$content"
            holder.tvComment.setTextArrColor(item.userName, Color.parseColor("#52618A"))
        }
        holder.tvComment.setOnClickListener { childCommentItemListener?.commentItemClick(it, item, parentId, 0) }
        // Returning true consumes the long press, so the click listener does not fire as well.
        holder.tvComment.setOnLongClickListener {
            childCommentItemListener?.commentItemClick(it, item, parentId, 1)
            true
        }
    }
}
