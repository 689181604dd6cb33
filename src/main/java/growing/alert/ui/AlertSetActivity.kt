/*
 * Shows the alert list with pull-to-refresh and paging, and opens the matching screen when an item
 * is tapped. onCreate builds the list and requests the first page. Refresh requests from the start
 * again, while load-more asks for the page after the last shown item's alertDate. Every page comes
 * back through getAlertList, which rebuilds the adapter data and uses sortAlertList to insert a
 * history marker. AlertEvent events remove items, and closing the screen posts an event of type 3.
 */
package growing.alert.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.norrovio.R
import com.eldevio.common.mvp.MVPBaseActivity

import de.greenrobot.event.EventBus

import growing.alert.adapter.AlertSetAdapter
import growing.alert.mvp.AlertEvent
import growing.alert.mvp.model.AlertModel
import growing.alert.mvp.persenter.AlertSetPresenter
import growing.alert.mvp.persenter.IAlertSetView
import growing.article.ui.ArticleCommentDetailActivity
import growing.common.GlobalVariable
import growing.common.browse.CommentActivity
import growing.more.FeedbackActivity
import growing.notice.NoticeDynamicDetailActivity

import kotlinx.android.synthetic.main.activity_my_alert_set.*

/**
 * 小铃铛通知
 */
class AlertSetActivity : MVPBaseActivity<IAlertSetView, AlertSetPresenter>(), IAlertSetView {

    // Created in initView. Its mds list serves both as the paging cursor and as the base when a
    // new page is merged in.
    private var adapter: AlertSetAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_alert_set)
        // Paired with the unregister in onDestroy. EventBus calls onEventMainThread on the main
        // thread for each posted AlertEvent.
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    fun onEventMainThread(alertEvent: AlertEvent) {
        // Only events whose payload is a String remove an item; the event type and that string are
        // passed to the adapter to pick it.
        if (alertEvent.any is String) adapter?.delItem(alertEvent.type, alertEvent.any as String)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Posted after unregistering, so this activity does not receive its own type-3 event.
        EventBus.getDefault().post(AlertEvent(3, ""))
    }

    private fun initData() {
        // Uses the default arguments (empty firstDate, 20 items, isLoadingMore false), so the
        // result replaces the list instead of being appended.
        mPresenter.getAlertListV2(GlobalVariable.getGlobalVariable().currentUserId,
                GlobalVariable.getGlobalVariable().currentChildId)
    }

    private fun initView() {
        tv_title.text = "我的通知"
        re_return.setOnClickListener { finish() }//返回

        recycler_view_alert_set.layoutManager = LinearLayoutManager(this)
        adapter = AlertSetAdapter(this)
        recycler_view_alert_set.adapter = adapter
        adapter?.run {
            setOnAlertSetListener(object : AlertSetAdapter.OnAlertSetListener {
                override fun goToAlert(alertModel: AlertModel?) {
                    if (alertModel != null) onAlertItemClick(alertModel)
                }
            })
        }
        smart_refresh_layout.setEnableRefresh(true);//启用下拉刷新
        smart_refresh_layout.setOnRefreshListener {
            // The refresh spinner closes at once, not when data arrives. A refresh that returns no
            // items leaves the old list on screen.
            tv_all_loading_over.visibility = View.GONE
            smart_refresh_layout.finishRefresh()
            initData()
        }

        smart_refresh_layout.setEnableLoadMore(false);//先禁用上拉加载
        smart_refresh_layout.setOnLoadMoreListener {
            smart_refresh_layout.finishLoadMore()
            // The last adapter item's alertDate is the paging cursor. If there are no items or the
            // date is null, no request is made, though the spinner has already closed.
            val mds = adapter?.mds
            var firstDate: String? = null
            if (mds != null && mds.isNotEmpty()) {
                firstDate = mds[mds.size - 1]?.alertDate
            }
            if (firstDate != null) {
                mPresenter.getAlertListV2(GlobalVariable.getGlobalVariable().currentUserId,
                        GlobalVariable.getGlobalVariable().currentChildId, firstDate, isLoadingMore = true)
            }
        }
    }

    /**
     * 通知跳转
     */
    private fun onAlertItemClick(model: AlertModel) {
        // Each alertType opens a different screen and passes alertId as the target id. Type 3
        // passes nothing, and types not listed here do nothing on tap.
        when (model.alertType) {
            3 -> {
                startActivity(Intent(this, FeedbackActivity::class.java))
            }
            0 -> {
                startActivity(Intent(this, CommentActivity::class.java).apply {
                    putExtra("is_from_alert", true)
                    putExtra("dynamic_id", model.alertId)
                })
            }
            // This opens the same screen as type 0, in its class-post mode (looked up for the current child).
            6 -> {
                startActivity(Intent(this, CommentActivity::class.java).apply {
                    putExtra("is_from_push_class_notice", true)
                    putExtra("dynamic_id", model.alertId)
                    putExtra("student_id", GlobalVariable.getGlobalVariable().currentChildId)
                })
            }
            7 -> {
                // The article comment screen receives both the article id (alertId) and the
                // commentId.
                startActivity(Intent(this, ArticleCommentDetailActivity::class.java)
                        .putExtra("ARTICLE_ID", model.alertId)
                        .putExtra("COMMENT_ID", model.commentId)
                        .putExtra("FROM_TYPE", 1)
                )
            }
            8 -> {
                startActivity(Intent(this, NoticeDynamicDetailActivity::class.java)
                        .putExtra("NOTICE_ID", model.alertId)
                )
            }
            // Opens the same screen as type 8, with FROM_TYPE 1 added.
            9 -> {
                startActivity(Intent(this, NoticeDynamicDetailActivity::class.java)
                        .putExtra("NOTICE_ID", model.alertId)
                        .putExtra("FROM_TYPE", 1)
                )
            }
        }
    }

    override fun createPresenter(): AlertSetPresenter {
        // The view is attached here because the presenter sends requests only while a view is
        // attached.
        val mPresenter = AlertSetPresenter(this)
        mPresenter.attachView(this)
        return mPresenter
    }

    // The loading and error callbacks do nothing on this screen.
    override fun showLoadingProgressDialog() {

    }

    override fun showLoadingProgressDialog(progress: String?) {

    }

    override fun hideLoadingProgressDialog() {

    }

    override fun onError(errorMsg: String?) {

    }

    override fun getAlertList(list: ArrayList<AlertModel>?, isLoadingMore: Boolean) {
        // A refresh with a null or empty list changes nothing: the previous items stay, and
        // load-more keeps its current state.
        if (!isLoadingMore) {//刷新
            if (list != null && list.size > 0) {
                adapter?.initMDatas(sortAlertList(list))
                smart_refresh_layout.setEnableLoadMore(true);//启用上拉加载
            }
        } else {//加载更多
            val mds = adapter?.mds
            // If either the page or the adapter data is null, the page is dropped.
            if (list != null && mds != null) {
                // Existing items go first, without the 历史通知 marker, and the new page follows; the
                // sort then puts the marker before the first history item again.
                list.addAll(0, mds.filter { it.isItemType != 1 })
                adapter?.initMDatas(sortAlertList(list))
            }
        }
        // The empty-state text shows only when the adapter holds no items, for example after a
        // first refresh that returned nothing.
        adapter?.itemCount.let {
            if (it != null) tv_all_loading_over.visibility = if (it > 0) View.GONE else View.VISIBLE
        }
    }

    /**
     * 从大到小排序
     */
    private fun sortAlertList(list: ArrayList<AlertModel>): ArrayList<AlertModel> {
        // The comparator answers -1 when the first item's isItemType is larger, and 0 in every
        // other case.
        list.sortWith(Comparator { alertModel1, alertModel2 ->
            if (alertModel1.isItemType > alertModel2.isItemType) -1 else 0
        })
        // If any item already has isItemType 1, no marker is added, so each call inserts at most
        // one.
        var isFinish = false
        for (model in list) {
            if (model.isItemType == 1) {
                isFinish = true
                break
            }
        }
        if (isFinish) return list//列表中已有 isItemType 为 1 的项则直接返回

        // Otherwise the marker goes before the first item with isHistory 1. For isHistory values
        // 0, 0, 1, 1 it lands at index 2, giving 0, 0, marker, 1, 1. If there is no history item,
        // nothing is added.
        for (i in 0 until list.size) {
            if (list[i].isHistory == 1) {
                // The break right after the insert is needed because the history item has moved to
                // i + 1 and would otherwise trigger a second marker.
                list.add(i, AlertModel(1))//添加历史通知提示
                break
            }
        }
        return list
    }
}
