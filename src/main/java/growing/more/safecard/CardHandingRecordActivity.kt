/*
 * Shows a pull-to-refresh list of card-handling records for the current child and user. onCreate
 * registers on EventBus, builds the views, then asks the presenter for the list. The presenter
 * answers through getPayListForApplyCard, which fills the adapter and shows or hides the empty
 * hint. A "pay_card_success" event or a pull-down repeats the same request. Tapping pay on a row
 * opens WXPayEntryActivity with that row's model attached.
 */
package growing.more.safecard

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import com.norrovio.wxapi.WXPayEntryActivity
import com.eldevio.common.mvp.MVPBaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import de.greenrobot.event.EventBus
import growing.common.GlobalVariable
import growing.more.safecard.adapter.CardHandingRecordAdapter
import growing.more.safecard.adapter.OnCardHandingRecordListener
import growing.more.safecard.mvp.CardEventData
import growing.more.safecard.mvp.model.PayListForApplyCardModel
import growing.more.safecard.mvp.presenter.CardHandingRecordPresenter
import growing.more.safecard.mvp.presenter.ITransferCardContract

/**
* 办卡记录
*/
class CardHandingRecordActivity : MVPBaseActivity<ITransferCardContract.ICardHandingRecordView, CardHandingRecordPresenter>(), ITransferCardContract.ICardHandingRecordView {
    /**
     * Created in initView before initData runs, so the !! dereference in getPayListForApplyCard is
     * reached only after it exists.
     */
    private var adapter: CardHandingRecordAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; without it the default bus would keep a
        // reference to the finished activity.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_card_handing_record)
        initView()
        initData()
    }

    /**
     * With the de.greenrobot EventBus, a method with this name is delivered on the main thread, so
     * view updates are allowed here.
     */
    fun onEventMainThread(eventData: CardEventData?) {
        if (eventData == null) {
            return
        }
        if (eventData.type == "pay_card_success") {
            initData()//刷新数据
        }
    }

    private fun initData() {
        // Both ids are read from the global singleton on every call, so a refresh always queries
        // with the current values.
        mPresenter!!.getPayListForApplyCard(GlobalVariable.getGlobalVariable().currentChildId, GlobalVariable.getGlobalVariable().currentUserId)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        // The hint starts visible and is hidden only when a result with at least one row arrives.
        findViewById<RelativeLayout>(R.id.re_no_source_hint).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.re_return).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "办卡记录"
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        adapter = CardHandingRecordAdapter(this, object : OnCardHandingRecordListener{
            override fun goPay(d: PayListForApplyCardModel?) {
                val bundle = Bundle()
                bundle.putParcelable("pay_model", d)
                // Passes the row's model under "pay_model" and sets both "from_type" and
                // "pay_type" to 1.
                startActivity(Intent(this@CardHandingRecordActivity,
                        WXPayEntryActivity::class.java).putExtra("from_type",1).putExtras(bundle).putExtra("pay_type",1))
            }

        })
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshListener { refreshLayout: RefreshLayout ->
            //下拉刷新
            if (findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
            }
            // Old rows are cleared before reloading, and the empty hint shows until a non-empty
            // list comes back. A failed request reaches no onError; its callback shows the toast.
            adapter?.deleteMDatas()
            findViewById<RelativeLayout>(R.id.re_no_source_hint).visibility = View.VISIBLE
            initData()
        }
    }

    override fun showLoadingProgressDialog() {

    }

    override fun showLoadingProgressDialog(progress: String?) {

    }

    override fun hideLoadingProgressDialog() {

    }

    /**
     * Left empty, so an error changes neither the list nor the hint.
     */
    override fun onError(errorMsg: String?) {

    }

    override fun getPayListForApplyCard(payItems: ArrayList<PayListForApplyCardModel>?) {
        // A null result leaves the rows and hint untouched. After a pull-down has cleared the
        // rows, the hint therefore stays visible.
        if (payItems != null) {
            adapter?.initMDatas(payItems)
            // For example, three rows give an itemCount of 3, so the hint is hidden; an empty list
            // gives 0, so it stays visible.
            findViewById<RelativeLayout>(R.id.re_no_source_hint).visibility = if (adapter!!.itemCount > 0) View.GONE else View.VISIBLE
        }
    }

    override fun createPresenter(): CardHandingRecordPresenter {
        // The view is attached here so the presenter can call back into this activity.
        return CardHandingRecordPresenter(this).also { it.attachView(this)}
    }
}
