/*
 * Binds each LatestCommentMessageModel to a reply row showing the commenter's avatar and name, the
 * decoded comment text, the commented object's cover and the time. onCreateChildViewHolder
 * inflates the row and caches its views in the nested ViewHolder. BaseAdapter then calls
 * onBindDataViewHolder with the item for each position, and that method fills in the views.
 * Tapping a row opens ArticleCommentDetailActivity with that item's object ID and comment ID.
 */
package growing.article.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import com.eldevio.common.widget.img.ImageLoaderEngine
import com.eldevio.common.widget.recyclerview.BaseAdapter
import growing.common.ccstextview.CSSTextView
import com.eldevio.common.widget.txt.emoji.EmojiUtils
import growing.article.mvp.model.LatestCommentMessageModel
import growing.article.ui.ArticleCommentDetailActivity

class ArticleCommentSetAdapter(context: Context) : BaseAdapter<LatestCommentMessageModel,
        ArticleCommentSetAdapter.Companion.ViewHolder>(context) {
    companion object {
        /**
         * Looks up the row's views once, when the holder is created, so that each bind only
         * assigns values.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val cWidget: ConstraintLayout = itemView.findViewById(R.id.c_widget)
            val imgReplyHeader: ImageView = itemView.findViewById(R.id.img_replay_header)
            val tvReplayName: TextView = itemView.findViewById(R.id.tv_replay_name)
            val cssTvInfo: CSSTextView = itemView.findViewById(R.id.css_tv_info)
            val imgSubject: ImageView = itemView.findViewById(R.id.img_subject)
            val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout
                .recycler_view_article_replay_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDataViewHolder(holder: ViewHolder?, position: Int, item: LatestCommentMessageModel?) {
        //加载图片
        ImageLoaderEngine.getInstance().displayCircularImage(item?.creatorHeadPhoto, holder?.imgReplyHeader)//用户头像
        ImageLoaderEngine.getInstance().displayFilletImage(item?.commentObjectCoverImg, holder?.imgSubject, 5)//评论对象封面
        //实例化数据
        holder?.tvReplayName?.text = item?.creatorName//用户昵称
        //评论内容组装

        val content: String
        // When replyToName is non-empty, the text is "回复了" followed by the name, a colon and the
        // decoded content; otherwise it is just the decoded content.
        content = if (item?.replyToName != null && item.replyToName!!.isNotEmpty())
            "回复了${item.replyToName}:${EmojiUtils.getDecodeEmojiStr(item.commentContent)}" else EmojiUtils
                .getDecodeEmojiStr(item?.commentContent)

        holder?.cssTvInfo?.text = content
        holder?.cssTvInfo?.let {
            // Uses the same non-empty test as the text assembly above, so the name is coloured
            // only when it was actually inserted into the text.
            if (item?.replyToName != null && item.replyToName!!.isNotEmpty()) {
                it.setTextArrColorLast(item.replyToName, Color.parseColor("#52618A"))
            }
        }
        holder?.tvDate?.text = item?.creatorTime
        // A new listener is set on every bind and replaces the one left from the recycled row's
        // previous item, so the item it captures is the one now shown.
        holder?.cWidget?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mContext.startActivity(Intent(mContext, ArticleCommentDetailActivity::class.java).run {
                    putExtra("ARTICLE_ID", item?.commentObjectId)
                    putExtra("COMMENT_ID", item?.commentId)
                })
            }
        })
    }

}
