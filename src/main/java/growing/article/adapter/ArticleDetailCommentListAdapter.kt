/*
 * Binds each NewsCommentListModel to a top-level comment row on an article's detail page, showing
 * the avatar, name, time, like count and icon, the decoded text and a nested list of replies.
 * onBindDataViewHolder sends every tap and long press to onCommentItemListener, which the owner
 * sets. After a like or a deletion, the owner calls itemChange or delItem, and each of these finds
 * the comment by id in mds. Each row's reply list gets its own ArticleDetailChildCommentAdapter,
 * built with the parent comment's id.
 */
package growing.article.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import com.eldevio.common.widget.img.ImageLoaderEngine
import com.eldevio.common.widget.recyclerview.BaseAdapter
import com.eldevio.common.widget.txt.emoji.EmojiUtils
import growing.article.mvp.model.NewsCommentListModel

/**
 * 文章详情 评论列表适配器
 */
class ArticleDetailCommentListAdapter(context: Context) : BaseAdapter<NewsCommentListModel,
        ArticleDetailCommentListAdapter.Companion.ViewHolder>(context) {

    companion object {
        /**
         * Takes the context only to give the nested reply list a LinearLayoutManager, which is set
         * once in init so that rebinding only swaps the adapter.
         */
        class ViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {
            val llWidget: LinearLayout = itemView.findViewById(R.id.ll_widget)//布局
            val imgAuthorHead: ImageView = itemView.findViewById(R.id.img_author_head)//头像
            val tvAuthorName: TextView = itemView.findViewById(R.id.tv_author_name)//名字
            val tvShowTime: TextView = itemView.findViewById(R.id.tv_show_time)//时间
            val tvGood: TextView = itemView.findViewById(R.id.tv_good)//点赞
            val tvCommentIntro: TextView = itemView.findViewById(R.id.tv_comment_intro)//简介
            val recyclerViewChildComment: RecyclerView = itemView.findViewById(R.id
                    .recycler_view_child_comment)//子级列表
            val tvChildCommentNum: TextView = itemView.findViewById(R.id.tv_child_comment_num)//子级列表收取提示
            init {
                // 初始化子级所需列表
                recyclerViewChildComment.layoutManager = LinearLayoutManager(context);
            }
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout
                .recycler_view_article_comment_item, parent, false)
        return ViewHolder(view, mContext)
    }

    override fun onBindDataViewHolder(holder: ViewHolder?, position: Int, item: NewsCommentListModel?) {
        //加载图片数据
        ImageLoaderEngine.getInstance().displayCircularImage(item?.headPhoto, holder?.imgAuthorHead)
        //作者名字
        holder?.tvAuthorName?.text = item?.userName
        //时间
        holder?.tvShowTime?.text = item?.addDate

        // Needs a non-null item and goodNum; a count of zero or below shows "0", and a count of 12
        // shows "12".
        holder?.tvGood?.text = if (item?.goodNum!! > 0) item.goodNum.toString() else "0"
        //点赞
        if (item!!.isGood == 1) {//说明已点赞
            var drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_notice_good_check)
            // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are
            // set here from its minimum size.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            holder?.tvGood?.setCompoundDrawables(null, null, drawable, null)
        } else {
            var drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_notice_good_un_check)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            holder?.tvGood?.setCompoundDrawables(null, null, drawable, null)
        }

        //内容解码
        holder?.tvCommentIntro?.text = EmojiUtils.getDecodeEmojiStr(item.content)

        //子级列表
        holder?.recyclerViewChildComment?.adapter = ArticleDetailChildCommentAdapter(mContext, item.childCommentList,
                onChildCommentItemListener, item.id
        )
        var text = ""
        // 子级回复提示显隐
        item.let {
            // More than three replies shows the hint, so 5 replies gives "共有5条回复". With three or
            // fewer, the hint is hidden and its text reset to empty, so a recycled row keeps no
            // stale count.
            if (it.childCommentList.size > 3) {
                text = "共有${it.childCommentList.size}条回复"
                holder?.tvChildCommentNum?.visibility = View.VISIBLE
            } else {
                holder?.tvChildCommentNum?.visibility = View.GONE
            }
        }
        holder?.tvChildCommentNum?.text = text

        //设置点击事件
        //查看更多评论
        holder?.tvChildCommentNum?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //如果设置过回调接口
                onCommentItemListener?.let {
                    it.commentSeeMore(item.id)
                }
            }
        })

        //评论点击
        holder?.tvCommentIntro?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //如果设置过回调接口
                onCommentItemListener?.let {
                    // Type 0 marks a tap and type 1 a long press, which matches the listener's
                    // 0..1 range.
                    it.commentItemClick(v, item, 0)
                }

            }
        })
        //评论长按
        holder?.tvCommentIntro?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                //如果设置过回调接口
                onCommentItemListener?.let {
                    it.commentItemClick(v, item, 1)
                }
                // Returning true consumes the long press, so no click follows it.
                return true
            }
        })
        //评论布局长按
        holder?.llWidget?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                //如果设置过回调接口
                onCommentItemListener?.let {
                    // Passes the comment text view rather than the row, so the listener gets the
                    // same view as it does for a long press on the text itself.
                    it.commentItemClick(holder.tvCommentIntro, item, 1)
                }
                return true
            }

        })
        //点赞事件
        holder?.tvGood?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //如果已点赞则不用点赞了
                item.let {
                    // A comment whose isGood is 1 returns here, so only unliked comments reach
                    // commentItemGood.
                    if (it.isGood == 1) {
                        return
                    }
                }
                //如果设置过回调接口
                onCommentItemListener?.let {
                    it.commentItemGood(item.id)
                }
            }
        })
    }

    /**
     * 改动点赞成功后的效果手动
     * @param commentId 评论ID
     */
    fun itemChange(commentId: String?) {
        commentId?.let {
            // Marks the first comment with a matching id as liked, so goodNum 4 becomes 5 with
            // isGood 1, and redraws only that position. A null id or no match changes nothing.
            for ((index, content:NewsCommentListModel) in mds.withIndex()) {
                if (content.id==commentId) {
                    content.apply {
                        goodNum++
                        isGood = 1
                    }
                    notifyItemChanged(index)
                    return
                }
            }
        }
    }
    /**
     * 删除评论
     * @param commentId 评论ID
     */
    fun delItem(commentId: String?) {
        commentId?.let {
            for ((index, content:NewsCommentListModel) in mds.withIndex()) {
                if (content.id==commentId) {
                    // After the removal, itemCount is already one smaller. The range change makes
                    // the rows from index onward rebind, because their positions have shifted.
                    mds.removeAt(index)
                    notifyItemRemoved(index)
                    notifyItemRangeChanged(index, itemCount)
                    return
                }
            }
        }
    }
    /**
     * 父级评论点击事件
     */
    var onCommentItemListener: OnCommentItemListener? = null

    interface OnCommentItemListener {
        /**
         * 查看更多评论
         */
        fun commentSeeMore(commentId: String?)

        /**
         * 评论点击事件/长按事件
         */
        fun commentItemClick(v: View?, newsCommentListModel: NewsCommentListModel?, @IntRange(from = 0, to = 1) type: Int)

        /**
         * 点赞事件
         */
        fun commentItemGood(commentId: String?)

    }

    /**
     * 子级评论点击
     */
    var onChildCommentItemListener: ArticleDetailChildCommentAdapter.OnChildCommentItemListener? = null

}
