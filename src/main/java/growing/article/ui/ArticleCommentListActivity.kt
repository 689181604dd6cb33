/*
 * Shows the current user's latest article comment messages in a list with pull-to-refresh and
 * load-more. onCreate builds the views and the adapter, then asks the presenter for the first
 * batch. The presenter answers through getLatestArticleCommentList, whose loadingMore flag decides
 * whether rows are appended or replace the list. Load-more passes the last row's creatorTime as a
 * cursor. Refresh sends an empty cursor with a size equal to the current row count.
 */
package growing.article.ui

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import com.eldevio.common.mvp.MVPBaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import growing.article.adapter.ArticleCommentSetAdapter
import growing.article.mvp.model.LatestCommentMessageModel
import growing.article.mvp.presenter.ArticleCommentListPresenter
import growing.article.mvp.presenter.IArticleContract
import growing.common.GlobalVariable

class ArticleCommentListActivity :
    MVPBaseActivity<IArticleContract.IArticleCommentListView, ArticleCommentListPresenter>(),
    IArticleContract.IArticleCommentListView {

    private var adapter: ArticleCommentSetAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_comment_list)
        // initView runs first so the adapter exists before any presenter result arrives; with a
        // null adapter the callback's safe calls would drop the data.
        initView()
        initData()
    }

    private fun initData() {
        // First request; its rows come back through getLatestArticleCommentList below.
        mPresenter.getLatestArticleCommentList(GlobalVariable.getGlobalVariable().currentUserId)

    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.re_return).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "新消息"

        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The spinner is closed right away, before the request finishes, so it stops
                // whatever the outcome.
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                // Nothing is requested when the adapter has no rows, so load-more on an empty list
                // does nothing.
                adapter?.let { adapter ->
                    if (adapter.mds != null && adapter.mds.size > 0) {
                        //有数据
                        var q: LatestCommentMessageModel? = adapter.mds[adapter.mds.size - 1]
                        // Requests 20 rows after the last row's creatorTime; true marks the call
                        // as load-more so the result is appended.
                        mPresenter.getLatestArticleCommentList(
                            GlobalVariable.getGlobalVariable().currentUserId,
                            q!!.creatorTime,
                            20,
                            true
                        )
                    }
                }

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                // The adapter is created in initView before this listener can fire.
                val s = adapter!!.itemCount
                // Example: with 35 rows shown, refresh asks for 35 from the start, so the list
                // keeps its length; with 0 rows it falls back to 20.
                val size = if (s > 0) s else 20
                mPresenter.getLatestArticleCommentList(
                    GlobalVariable.getGlobalVariable().currentUserId,
                    "",
                    size
                )
            }
        })
        findViewById<RecyclerView>(R.id.recycler_view_comment).layoutManager =
            LinearLayoutManager(this)
        adapter = ArticleCommentSetAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view_comment).adapter =
            adapter
    }

    /**
     * The presenter gets this activity both as its constructor argument and as its attached view.
     */
    override fun createPresenter(): ArticleCommentListPresenter {
        val presenter = ArticleCommentListPresenter(this@ArticleCommentListActivity)
        presenter.attachView(this@ArticleCommentListActivity)
        return presenter
    }

    /**
     * The loading and error callbacks are left empty, so they give no on-screen feedback.
     */
    override fun showLoadingProgressDialog() {
    }

    override fun hideLoadingProgressDialog() {
    }

    override fun showLoadingProgressDialog(progress: String?) {
    }

    override fun onError(errorMsg: String?) {
    }


    /**
     * loadingMore true appends the rows (load-more); false replaces the whole list (first load and
     * refresh).
     */
    override fun getLatestArticleCommentList(
        latestCommentMessageModelList: java.util.ArrayList<LatestCommentMessageModel>,
        loadingMore: Boolean
    ) {
        if (loadingMore) {
            adapter?.addDataModel(latestCommentMessageModelList)
        } else {
            adapter?.initMDatas(latestCommentMessageModelList)
        }
    }
}
