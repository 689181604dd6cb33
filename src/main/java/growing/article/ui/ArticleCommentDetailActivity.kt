/*
 * Loads one comment with its replies through the presenter and shows it as the only item of the
 * comment list adapter. Tapping the comment or any reply makes it the reply target. A long press
 * asks to delete it, but only when its isManage flag is 1. Sending posts an AddNewsCommentModel
 * whose comment id is the reply target's, or the page's own comment id when none is chosen, and a
 * successful send reloads the detail. The presenter answers through the view methods below:
 * deleting the page's own comment closes the screen, and deleting a reply reloads it.
 */
package growing.article.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import com.eldevio.common.mvp.MVPBaseActivity
import com.eldevio.common.utils.ToastUtils
import growing.article.adapter.ArticleDetailChildCommentAdapter
import growing.article.adapter.ArticleDetailCommentListAdapter
import growing.article.mvp.model.ArticleCommentDetailModel
import growing.article.mvp.model.NewsCommentListModel
import growing.article.mvp.presenter.ArticleCommentDetailPresenter
import growing.article.mvp.presenter.IArticleContract
import growing.common.GlobalVariable
import growing.common.KeyBoardUtils
import growing.model.AddNewsCommentModel

/**
 * 文章评论详情：显示一条评论和它的全部回复，可以回复、点赞，删除自己的评论或回复。
 * 从“新消息”列表、我的通知进入，extras ARTICLE_ID、COMMENT_ID。
 */
class ArticleCommentDetailActivity : MVPBaseActivity<IArticleContract.IArticleCommentDetailView, ArticleCommentDetailPresenter>(),
        IArticleContract.IArticleCommentDetailView, ArticleDetailCommentListAdapter.OnCommentItemListener,
        ArticleDetailChildCommentAdapter.OnChildCommentItemListener {

    companion object {
        const val ARTICLE_ID = "ARTICLE_ID"
        const val COMMENT_ID = "COMMENT_ID"
    }

    /**
     * Both default to empty when the extra is missing, and the detail request then goes out with
     * empty ids.
     */
    private var articleId = ""
    private var commentId = ""
    private var adapter: ArticleDetailCommentListAdapter? = null
    private var editComment: EditText? = null
    private var replyModel: NewsCommentListModel? = null//正在回复的评论或回复

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_comment_detail)
        articleId = intent.getStringExtra(ARTICLE_ID) ?: ""
        commentId = intent.getStringExtra(COMMENT_ID) ?: ""
        findViewById<RelativeLayout>(R.id.re_return).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "评论详情"
        editComment = findViewById(R.id.edit_comment)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // One adapter shows both the top comment and its nested replies, so both listeners point
        // back to this activity.
        adapter = ArticleDetailCommentListAdapter(this).also {
            it.onCommentItemListener = this
            it.onChildCommentItemListener = this
        }
        recyclerView.adapter = adapter
        findViewById<View>(R.id.btn_send).setOnClickListener { sendComment() }
        getDetail()
    }

    override fun createPresenter(): ArticleCommentDetailPresenter {
        // This activity is attached as the view as soon as the presenter is built.
        return ArticleCommentDetailPresenter(this).apply { attachView(this@ArticleCommentDetailActivity) }
    }

    private fun getDetail() {
        // Sends the article id, the comment id and the current user id.
        mPresenter.getArticleCommentDetail(articleId, commentId, GlobalVariable.getGlobalVariable().currentUserId)
    }

    private fun sendComment() {
        val content = editComment?.text?.toString()?.trim() ?: ""
        if (content.isEmpty()) {
            ToastUtils.shortToastMessage(this, "请输入回复内容")
            return
        }
        val model = AddNewsCommentModel()
        model.newsId = articleId
        // Example: after tapping a reply with id R, the new reply goes to R. With nothing tapped,
        // it goes to the page's comment.
        model.commentId = replyModel?.id ?: commentId
        model.content = content
        model.userId = GlobalVariable.getGlobalVariable().currentUserId
        model.studentId = GlobalVariable.getGlobalVariable().currentChildId
        mPresenter.postAddNewsComment(model)
    }

    private fun reply(model: NewsCommentListModel?) {
        replyModel = model
        // The hint names the target user. A null model leaves the hint as "回复 " with no name.
        editComment?.hint = "回复 ${model?.userName ?: ""}"
        editComment?.requestFocus()
        KeyBoardUtils.openKeybord(editComment, this)
    }

    private fun confirmDelete(model: NewsCommentListModel?) {
        // Only a non-null model with isManage equal to 1 gets the dialog. Confirming sends that
        // model's id to the presenter for deletion.
        if (model == null || model.isManage != 1) return
        AlertDialog.Builder(this).setTitle("删除").setMessage("确认删除该条评论？")
                .setPositiveButton("确认") { dialog, _ ->
                    dialog.dismiss()
                    mPresenter.postDelNewsComment(model.id)
                }
                .setNegativeButton("取消", null).show()
    }

    override fun getArticleCommentDetail(articleCommentDetailModel: ArticleCommentDetailModel?) {
        // A null result, or a result without a comment, leaves the list unchanged.
        val comment = articleCommentDetailModel?.comment ?: return
        // Replaces the adapter's data with a one-item list holding the comment and its replies.
        adapter?.initMDatas(arrayListOf(comment))
    }

    override fun postAddNewsComment(result: Boolean) {
        if (result) {
            editComment?.setText("")
            editComment?.hint = ""
            replyModel = null
            KeyBoardUtils.closeKeybord(editComment, this)
            // Reloads the detail so the new reply appears in the list.
            getDetail()
        } else {
            ToastUtils.shortToastMessage(this, "回复失败")
        }
    }

    override fun postDelNewsComment(result: Boolean, commentId: String?) {
        // A failed delete changes nothing on screen.
        if (!result) return
        // 删除的是这条评论本身时关闭页面，删除回复时重新加载
        if (commentId == this.commentId) finish() else getDetail()
    }

    override fun postAddNewsCommentGood(result: Boolean, commentId: String?) {
        // After a like succeeds, the adapter updates the item with that comment id.
        if (result) adapter?.itemChange(commentId)
    }

    override fun commentSeeMore(commentId: String?) {
    }

    override fun commentItemClick(v: View?, newsCommentListModel: NewsCommentListModel?, type: Int) {
        // Same rule as for replies: type 0 starts a reply, and any other type goes to delete
        // confirmation.
        if (type == 0) reply(newsCommentListModel) else confirmDelete(newsCommentListModel)
    }

    override fun commentItemGood(commentId: String?) {
        mPresenter.postAddNewsCommentGood(GlobalVariable.getGlobalVariable().currentUserId, commentId)
    }

    override fun commentItemClick(v: View?, model: NewsCommentListModel?, parentId: String?, type: Int) {
        if (type == 0) reply(model) else confirmDelete(model)
    }

    /**
     * These loading hooks are empty, so this screen shows no progress indicator.
     */
    override fun showLoadingProgressDialog() {
    }

    override fun showLoadingProgressDialog(msg: String?) {
    }

    override fun hideLoadingProgressDialog() {
    }

    override fun onError(message: String?) {
        // Errors from the presenter appear as a short toast.
        ToastUtils.shortToastMessage(this, message)
    }
}
