/*
 * Shows one observation item's description rows for the current child and lets the user record or
 * re-edit which rows were observed, for the ability, emotion or parent-child activity path. Intent
 * extras read in initData pick the path, which adapter is attached to the shared RecyclerView and
 * which presenter load starts. Presenter results come back through the IObsDetailView overrides,
 * which fill the adapter and decide whether the hint, submit button, re-edit control and
 * suggestions are visible. Tapping re-edit makes the rows editable. A successful submit waits two
 * seconds, posts an EventBus summary and reloads the list read-only, while back cancels an open
 * edit by reloading instead of closing.
 */
package growing.observation.ui

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrovio.R
import com.eldevio.common.mvp.MVPBaseActivity
import com.eldevio.common.utils.ClickUtils
import com.eldevio.common.utils.DateUtils
import com.eldevio.common.utils.ToastUtils
import com.eldevio.common.widget.alert.GrowingDefaultAlertDialog
import de.greenrobot.event.EventBus
import growing.common.GlobalVariable
import growing.observation.adapter.ObsEmotionsFieldTargetAdapter
import growing.observation.adapter.ObsFieldTargetAdapter
import growing.observation.mvp.model.AddAbilityObserveModel
import growing.observation.mvp.model.AddActivityObserveModel
import growing.observation.mvp.model.AddSentimentObserveDesModel
import growing.observation.mvp.model.AddSentimentObserveModel
import growing.observation.mvp.model.ContentObserveModel
import growing.observation.mvp.model.EventObsData
import growing.observation.mvp.model.SentimentContentDesObserveModel
import growing.observation.mvp.model.SentimentContentObserveModel
import growing.observation.mvp.presenter.IObsContract
import growing.observation.mvp.presenter.ObsDetailPresenter
import kotlinx.android.synthetic.main.activity_obs_detail.*

/**
 * @describe 观察详情
 */
class ObsDetailActivity : MVPBaseActivity<IObsContract.IObsDetailView, ObsDetailPresenter>(), IObsContract.IObsDetailView {
    //关联adapter
    var adapter: ObsFieldTargetAdapter? = null
    // Adapter for the emotion path (fromType 0, type 1); it shares recycle_ability_content_view
    // with adapter, so only one of the two is attached at a time and every path switch reassigns
    // the RecyclerView adapter.
    private var emotionsAdapter: ObsEmotionsFieldTargetAdapter? = null
    //页面进入的类型 能力和情绪  0 能力 1 情绪
    var type = 0
    //是否可以观察  true 可以  false 不可以
    private var canObserve = false
    //true 重新编辑
    var isClickEdit = false
    //从哪个页面来 0 能力 1 活动观察
    var fromType = -1
    //是否显示建议
    private var isShowSuggest = 0
    private var tvEdit: TextView? = null
    // Its visibility doubles as a state flag: GONE together with isClickEdit true means an edit
    // session is open, which both back handlers test before cancelling instead of finishing.
    private var reEdit: RelativeLayout? = null
    var obsOldSelNum = 0 //记录之前的观察项目的个数

    // Read from CONTENT_ID in initData, passed to every load and submit-path reload, and used as
    // the first field of each EventBus summary string.
    private var contentId: String? = null
    var activityId: String? = null
    // Sent with emotion loads and submits, and parsed in lintOldMonth with the pattern yyyy-MM-dd
    // HH:mm:ss to decide whether the month is past.
    var monthKey: String = ""

    // Keys of the intent extras read in initData.
    companion object {
        const val CAN_OBSERVE = "CAN_OBSERVE"
        const val CONTENT_ID = "CONTENT_ID"
        const val ACTIVITY_ID = "ACTIVITY_ID"
        const val FROM_TYPE = "FROM_TYPE"
        const val MONTH_KEY = "MONTH_KEY"
        const val TYPE = "TYPE"
        class MyHandler : Handler()
    }
    // Handler() binds to the looper of the thread building the activity, the main thread, so the
    // delayed post-submit runnables may update views.
    private val handler: Handler = MyHandler()

    // Pending emotion changes, one entry per contentDesId, built in changeObs. Its size alone
    // decides whether the emotion submit is sent and whether the button is selected; it is cleared
    // on every emotion submit response and on error.
    var addSentimentObserveDesModelSet = ArrayList<AddSentimentObserveDesModel>()//情绪观察项目修改的数据

    // initView must run before initData, because initData sets canObserve on the adapters and
    // attaches them, and both stay null until initView creates them.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_obs_detail)

        initView()
        initData()
    }

    // Mirrors the re_go_back click handler: while an edit is open it cancels the edit and reloads
    // the read-only list, consuming the key; otherwise it closes the screen. Changes here must be
    // matched there.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {//返回键
            // reEdit becomes GONE when the edit control is tapped, but also for a past month or a
            // fully observed list, so isClickEdit is checked too to tell an open edit apart.
            if (isClickEdit && reEdit?.visibility == View.GONE) {
                isClickEdit = false
                canObserve = false
                if (fromType == 0) {
                    if (type == 0) {
                        // Data is cleared before the reload so the next presenter result fills an
                        // empty adapter; that reload also records a fresh obsOldSelNum.
                        adapter?.deleteMDatas()
                        recycle_ability_content_view.adapter = adapter
                        adapter?.canObserve = canObserve
                        mPresenter.getAbilityContentDesList(contentId, GlobalVariable.getGlobalVariable().currentChildId)
                    }
                    if (type == 1) {
                        emotionsAdapter?.deleteMDatas()
                        recycle_ability_content_view.adapter = emotionsAdapter
                        emotionsAdapter?.canObserve = canObserve
                        mPresenter.getSentimentContentDesList(contentId, GlobalVariable.getGlobalVariable().currentChildId, monthKey)
                    }
                }
                // The activity path always uses the ability adapter, whatever type holds.
                if (fromType == 1) {
                    recycle_ability_content_view.adapter = adapter
                    adapter?.deleteMDatas()//清理数据
                    adapter?.canObserve = canObserve
                    mPresenter.getActivityContentDesList(activityId, contentId, GlobalVariable.getGlobalVariable().currentChildId)
                }
                reEdit?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).text = "观察详情"
                tv_hint.visibility = View.GONE
                btn_submit.visibility = View.GONE
                btn_submit.isSelected = false
                // Suggestions come back only if an earlier read-only load set isShowSuggest to 1;
                // entering edit mode hid them.
                c_suggestions.visibility = if (isShowSuggest == 1) View.VISIBLE else View.GONE
                return true
            }
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    //初始化页面
    private fun initView() {
        reEdit = findViewById(R.id.re_edit)
        tvEdit = findViewById(R.id.tv_edit)
        tvEdit?.text = "编辑"
        tvEdit?.setTextColor(Color.parseColor("#5AC46C"))

        reEdit?.visibility = View.GONE
        // Same cancel-or-close logic as onKeyDown; keep the two in step.
        re_go_back.setOnClickListener {
            if (isClickEdit && reEdit?.visibility == View.GONE) {
                isClickEdit = false
                canObserve = false
                if (fromType == 0) {
                    if (type == 0) {
                        adapter?.deleteMDatas()
                        recycle_ability_content_view.adapter = adapter
                        adapter?.canObserve = canObserve
                        mPresenter.getAbilityContentDesList(contentId, GlobalVariable.getGlobalVariable().currentChildId)
                    }
                    if (type == 1) {
                        emotionsAdapter?.deleteMDatas()
                        recycle_ability_content_view.adapter = emotionsAdapter
                        emotionsAdapter?.canObserve = canObserve
                        mPresenter.getSentimentContentDesList(contentId, GlobalVariable.getGlobalVariable().currentChildId, monthKey)
                    }
                }
                if (fromType == 1) {
                    adapter?.deleteMDatas()//清理数据
                    recycle_ability_content_view.adapter = adapter
                    adapter?.canObserve = canObserve
                    mPresenter.getActivityContentDesList(activityId, contentId, GlobalVariable.getGlobalVariable().currentChildId)
                }
                reEdit?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).text = "观察详情"
                tv_hint.visibility = View.GONE
                btn_submit.visibility = View.GONE
                btn_submit.isSelected = false
                c_suggestions.visibility = if (isShowSuggest == 1) View.VISIBLE else View.GONE
                return@setOnClickListener
            }
            finish()
        }
        recycle_ability_content_view.layoutManager = LinearLayoutManager(this)
        adapter = ObsFieldTargetAdapter(this)
        adapter?.obsFieldTargetListener = object : ObsFieldTargetAdapter.ObsFieldTargetListener {
            override fun obsFieldTargetItemChange() {
                // Drives only the highlighted state of the submit button. In edit mode it is
                // selected only when more rows are chosen than the baseline, e.g. baseline 2 with
                // 3 chosen gives true and with 2 chosen gives false; outside edit mode any change
                // selects it.
                btn_submit.isSelected = if (isClickEdit) {
                    adapter?.lintObsNum()!! > obsOldSelNum
                } else {
                    true
                }
            }
        }

        emotionsAdapter = ObsEmotionsFieldTargetAdapter(this)
        emotionsAdapter?.onObsSentimentContentSetListener = object : ObsEmotionsFieldTargetAdapter.OnObsSentimentContentSetListener {
            // Merges one emotion row change into addSentimentObserveDesModelSet. A matching
            // contentDesId is updated, or removed when the new status is 2; an id not yet listed
            // is appended with whatever status it carries, including 2. Example: row A set to 1
            // adds A, then A set to 2 removes it, leaving the list empty and the button
            // unselected.
            override fun changeObs(d: SentimentContentDesObserveModel) {
                val addSentimentObserveDesModel = AddSentimentObserveDesModel(d.contentDesId, d.observeStatus)
                //获取id
                val contentDesId = addSentimentObserveDesModel.contentDesId
                if (addSentimentObserveDesModelSet.size > 0) {
                    var isPut = false
                    for (index in 0 until addSentimentObserveDesModelSet.size) {
                        val obsStatus = addSentimentObserveDesModelSet.get(index)
                        if (obsStatus.contentDesId == contentDesId) {
                            isPut = true
                            if (addSentimentObserveDesModel.status == 2) {//未观察
                                addSentimentObserveDesModelSet.removeAt(index)//移除
                            } else {//其它设置值
                                addSentimentObserveDesModelSet.get(index).status = addSentimentObserveDesModel.status
                            }
                            // Stopping at the first match keeps removeAt(index) from disturbing
                            // the loop's indices.
                            break
                        }
                    }
                    if (!isPut) {
                        addSentimentObserveDesModelSet.add(addSentimentObserveDesModel)
                    }
                } else {
                    addSentimentObserveDesModelSet.add(addSentimentObserveDesModel)
                }
                btn_submit.isSelected = addSentimentObserveDesModelSet.size > 0
            }
        }

        // The handler never reads btn_submit.isSelected and repeats the count checks itself. When
        // ClickUtils.isFastDoubleClick returns true for this button id, the tap does nothing.
        btn_submit.setOnClickListener {
            if (!ClickUtils.isFastDoubleClick(R.id.btn_submit)) {
                if (fromType == 0) {
                    //能力
                    if (type == 0) {
                        val obsNum = adapter?.lintObsNum()//获取选中的数量
                        obsNum?.apply {
                            // In edit mode a submit needs strictly more selections than
                            // obsOldSelNum: baseline 3 with 3 chosen returns silently, while 4
                            // chosen submits.
                            if (isClickEdit) {
                                if (obsNum == 0) {//重新编辑之后 0 不让点 点了也没用
                                    return@setOnClickListener
                                }
                                if (obsNum <= obsOldSelNum) {
                                    return@setOnClickListener
                                }
                            }

                            // Here this is obsNum, via apply. Outside edit mode zero selections
                            // can still be submitted once the dialog is confirmed, and
                            // adapter?.mds is sent as it stands.
                            if (this > 0) {//有选中的
                                val addAbilityObserveModel = AddAbilityObserveModel(GlobalVariable.getGlobalVariable().currentChildId, GlobalVariable.getGlobalVariable().currentUserId, adapter?.mds)
                                mPresenter.postAddAbilityObserve(addAbilityObserveModel)
                                showProgressDialog()
                            } else {
                                // Only the confirm listener submits and shows progress; the cancel
                                // listener just dismisses, leaving selections and mode unchanged.
                                val defaultDialog = GrowingDefaultAlertDialog(this@ObsDetailActivity, R.style.alert_dialog, "取消", "确定", "提示", "您没有选择任何一项，将全部记录为未观察，确定提交吗?", GrowingDefaultAlertDialog.OnGrowingDAlertListener { dialog -> dialog.dismiss() }, GrowingDefaultAlertDialog.OnGrowingDAlertListener { dialog ->
                                    dialog.dismiss()
                                    val addAbilityObserveModel = AddAbilityObserveModel(GlobalVariable.getGlobalVariable().currentChildId, GlobalVariable.getGlobalVariable().currentUserId, adapter?.mds)
                                    mPresenter.postAddAbilityObserve(addAbilityObserveModel)
                                    showProgressDialog()
                                })
                                defaultDialog.show()
                            }
                        }

                    }
                    //情绪
                    if (type == 1) {
                        // An emotion submit needs at least one pending change; with none the tap
                        // does nothing and no dialog appears.
                        if (addSentimentObserveDesModelSet.size > 0) {
                            val addSentimentObserveModel = AddSentimentObserveModel(GlobalVariable.getGlobalVariable().currentUserId, GlobalVariable.getGlobalVariable().currentChildId, monthKey, addSentimentObserveDesModelSet)
                            mPresenter.postAddSentimentObserve(addSentimentObserveModel)
                            showProgressDialog()
                        }
                    }
                }

                // Same checks as the ability branch, but the request carries activityId and goes
                // through postAddActivityObserve.
                if (fromType == 1) {//亲子活动观察
                    //获取选中的数量
                    val obsNum = adapter?.lintObsNum()
                    //是否有选中
                    obsNum?.apply {
                        if (isClickEdit) {
                            if (obsNum == 0) {//重新编辑之后 0 不让点 点了也没用 亲子活动观察下
                                return@setOnClickListener
                            }
                            if (obsNum <= obsOldSelNum) {
                                return@setOnClickListener
                            }
                        }
                        if (this > 0) {//有选中的
                            val addActivityObserveModel = AddActivityObserveModel(GlobalVariable.getGlobalVariable().currentUserId, activityId, GlobalVariable.getGlobalVariable().currentChildId, adapter?.mds)
                            mPresenter.postAddActivityObserve(addActivityObserveModel)
                            showProgressDialog()
                        } else {
                            val defaultDialog = GrowingDefaultAlertDialog(this@ObsDetailActivity, R.style.alert_dialog, "取消", "确定", "提示", "您没有选择任何一项，将全部记录为未观察，确定提交吗?", GrowingDefaultAlertDialog.OnGrowingDAlertListener { dialog -> dialog.dismiss() }, GrowingDefaultAlertDialog.OnGrowingDAlertListener { dialog ->
                                dialog.dismiss()
                                val addActivityObserveModel = AddActivityObserveModel(GlobalVariable.getGlobalVariable().currentUserId, activityId, GlobalVariable.getGlobalVariable().currentChildId, adapter?.mds)
                                mPresenter.postAddActivityObserve(addActivityObserveModel)
                                showProgressDialog()
                            })
                            defaultDialog.show()
                        }
                    }
                }
            }
        }

        // Enters edit mode. Only the ability adapter also receives isClickEdit; the emotion
        // adapter gets canObserve alone. The button starts unselected so something must change
        // before it highlights.
        reEdit?.setOnClickListener {
            reEdit?.visibility = View.GONE
            isClickEdit = true
            canObserve = true
            if (type == 0) {
                adapter?.canObserve = canObserve
                adapter?.isClickEdit = isClickEdit
                adapter?.notifyDataSetChanged()
            }
            if (type == 1) {
                emotionsAdapter?.canObserve = canObserve
                emotionsAdapter?.notifyDataSetChanged()
            }
            findViewById<TextView>(R.id.tv_title).text = "观察"
            tv_hint.visibility = View.VISIBLE
            btn_submit.visibility = View.VISIBLE
            btn_submit.isSelected = false
            c_suggestions.visibility = View.GONE
        }
    }

    //初始化数据
    private fun initData() {
        //设置页面数据
        val extras = intent.extras ?: throw NullPointerException("null cannot be cast to non-null type android.os.Bundle")

        canObserve = extras.getBoolean(CAN_OBSERVE, false)//是否可观察
        fromType = extras.getInt(FROM_TYPE, -1)//哪个页面跳转进来的
        // A missing FROM_TYPE returns here, after canObserve is read, so no adapter is attached
        // and no load starts; other values besides 0 and 1 pass this check but start nothing below
        // either.
        if (fromType == -1) {
            return
        }
        contentId = extras.getString(CONTENT_ID, "")//能力的id或者情绪的id  最后提交的时候需要用到
        activityId = extras.getString(ACTIVITY_ID, "")//活动的id
        type = extras.getInt(TYPE, 0)//页面进入的类型 能力和情绪  0 能力 1 情绪
        monthKey = extras.getString(MONTH_KEY, "")//情绪观察用到 这个月份标记

        adapter?.canObserve = canObserve
        emotionsAdapter?.canObserve = canObserve
        if (canObserve) {//可观察
            findViewById<TextView>(R.id.tv_title).text = "观察"
            btn_submit.isSelected = true
        } else {
            findViewById<TextView>(R.id.tv_title).text = "观察详情"
            // In read-only mode the edit control is hidden for a past month; the load callbacks
            // can change it again once data arrives.
            reEdit?.visibility = if (lintOldMonth()) View.GONE else View.VISIBLE
        }

        if (fromType == 0) {//能力进入
            if (type == 0) {//能力
                adapter?.deleteMDatas()//清理数据
                recycle_ability_content_view.adapter = adapter
                mPresenter.getAbilityContentDesList(contentId, GlobalVariable.getGlobalVariable().currentChildId)
            }
            if (type == 1) {//情绪
                emotionsAdapter?.deleteMDatas()
                recycle_ability_content_view.adapter = emotionsAdapter
                mPresenter.getSentimentContentDesList(contentId, GlobalVariable.getGlobalVariable().currentChildId, monthKey)
            }
        }

        if (fromType == 1) {//活动观察
            adapter?.deleteMDatas()//清理数据
            recycle_ability_content_view.adapter = adapter
            mPresenter.getActivityContentDesList(activityId, contentId, GlobalVariable.getGlobalVariable().currentChildId)
        }
    }

    override fun createPresenter(): ObsDetailPresenter {
        // The presenter receives the activity in its constructor and is then bound as its view, so
        // results return through the overrides below.
        return ObsDetailPresenter(this).apply { attachView(this@ObsDetailActivity) }
    }

    //能力观察列表
    override fun getAbilityContentDesList(contentObserveModel: ContentObserveModel?) {
        // Ability and activity results share one handler because both fill the same adapter.
        lineContentObserveModel(contentObserveModel)
    }

    //活动观察列表
    override fun getActivityContentDesList(contentObserveModel: ContentObserveModel?) {
        lineContentObserveModel(contentObserveModel)
    }

    //处理能力和亲子活动列填充
    private fun lineContentObserveModel(contentObserveModel: ContentObserveModel?) {
        // A null model has no early return here: tv_content gets null and initMDatas receives a
        // null list.
        val content = contentObserveModel?.content
        tv_content.text = content
        adapter?.initMDatas(contentObserveModel?.contentDesList)//填充数据
        adapter?.lintOldData()//填充老数据

        //是否是可观察状态 分情况
        if (canObserve) {
            tv_hint.visibility = View.VISIBLE
            btn_submit.visibility = View.VISIBLE
        } else {
            // For a past month reEdit keeps the state initData set. Otherwise it is hidden when
            // every row counts as observed, e.g. 5 of 5, and shown when rows remain, e.g. 3 of 5.
            if (!lintOldMonth()) {
                val allObserved =  adapter?.lintObsNum() == adapter?.itemCount
                if (allObserved!!) {
                    reEdit?.visibility = View.GONE
                } else {
                    reEdit?.visibility = View.VISIBLE
                }
            }
            tv_hint.visibility = View.GONE
            btn_submit.visibility = View.GONE
            // The baseline for re-editing is recorded on both the ability and the activity
            // path, the only ones that load this list.
            obsOldSelNum = adapter?.lintObsNum()!!
            // Suggestions are shown only in read-only mode; isShowSuggest remembers them so
            // cancelling an edit can restore them.
            if (contentObserveModel?.isShowSuggest == 1) {//建议
                isShowSuggest = 1
                c_suggestions.visibility = View.VISIBLE
                tv_suggest_content.text = contentObserveModel.suggestContent
            }
        }
    }

    /**
     * 判断是否是过去的月份 如果是就不显示重新编辑
     */
    private fun lintOldMonth(): Boolean {
        // Reduces monthKey to a yyyy-MM-dd date and compares it with today: true when yearDiff is
        // positive, or in the same year when the current month number is higher, e.g. 3 against 2.
        // Any other result, or an exception while parsing, yields false, so callers treat the
        // month as still editable.
        try {
            //转成月份
            val contentId = DateUtils.dateToString(DateUtils.stringtoDate(monthKey, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd")
            val currDate = DateUtils.getCurrDate("yyyy-MM-dd") //这个月份
            val yearDiff = DateUtils.yearDiff(contentId, currDate)//大于0为历史 0则比较月份 小于0则是未来
            if (yearDiff > 0) {
                return true
            } else if (yearDiff == 0) {
                val month = DateUtils.getMonth(DateUtils.stringtoDate(contentId, "yyyy-MM-dd"))//情绪的月份
                //现在的月份
                val currMonth = DateUtils.getMonth(DateUtils.stringtoDate(currDate, "yyyy-MM-dd"))
                return currMonth > month
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    //新增能力观察
    override fun postAddAbilityObserve(data: String?) {
        // A null or empty response counts as success; any other text is shown as a toast and the
        // screen stays in its current mode.
        if (TextUtils.isEmpty(data)) {
            // After the two-second delay the progress dialog closes, edit mode ends, the summary
            // is posted and the list reloads.
            handler.postDelayed(Runnable {
                kotlin.run {
                    closeProgressDialog()
                    isClickEdit = false
                    //发送消息
                    val contentIdObs = "$contentId|${adapter?.lintObsNum()}|${adapter?.itemCount}"
                    EventBus.getDefault().post(EventObsData("CHANGE_DAY_OBS", contentIdObs))
                    postSuccessLint()
                }
            }, 2000)
        } else {
            closeProgressDialog()
            ToastUtils.shortToastMessage(this, data)
        }

    }

    //新增亲子活动观察
    override fun postAddActivityObserve(data: String?) {
        if (TextUtils.isEmpty(data)) {
            handler.postDelayed(Runnable {
                kotlin.run {
                    closeProgressDialog()
                    isClickEdit = false
                    // The activity summary carries only contentId and the selected count, e.g.
                    // abc|3, under a different event key than the ability and emotion paths.
                    val contentIdObs = "$contentId|${adapter?.lintObsNum()}"
                    EventBus.getDefault().post(EventObsData("CHANGE_COURSE_OBS", contentIdObs))
                    postSuccessLint()
                }
            }, 2000)
        } else {
            closeProgressDialog()
            ToastUtils.shortToastMessage(this, data)
        }
    }

    //获取情绪观察详情
    override fun getSentimentContentDesList(sentimentContentObserveModel: SentimentContentObserveModel?) {
        // A null result returns before any view changes, so the previous content stays on screen.
        if (null == sentimentContentObserveModel) {
            return
        }
        val content = sentimentContentObserveModel.content
        tv_content.text = content
        // The list is cast to ArrayList, so the presenter must supply that concrete type.
        emotionsAdapter?.initMDatas(sentimentContentObserveModel.contentDesList as ArrayList<SentimentContentDesObserveModel>)//填充数据
        if (canObserve) {
            tv_hint.visibility = View.VISIBLE
            btn_submit.visibility = View.VISIBLE
        } else {
            // Same visibility rule as the ability path, but no obsOldSelNum is recorded; emotion
            // edits are gated by the pending change list instead.
            if (!lintOldMonth()) {
                val allObserved =  emotionsAdapter?.lintObsNum() == emotionsAdapter?.itemCount
                if (allObserved!!) {
                    reEdit?.visibility = View.GONE
                } else {
                    reEdit?.visibility = View.VISIBLE
                }
            }
            tv_hint.visibility = View.GONE
            btn_submit.visibility = View.GONE
            if (sentimentContentObserveModel.isShowSuggest == 1) {//建议内容
                isShowSuggest = 1
                c_suggestions.visibility = View.VISIBLE
                tv_suggest_content.text = sentimentContentObserveModel.suggestContent
            }
        }
    }

    //新增情绪能力观察
    override fun postAddSentimentObserve(data: String?) {
        // Pending changes are dropped on success and on failure alike, so after a failed submit
        // nothing is sent until rows are changed again.
        addSentimentObserveDesModelSet.clear()
        if (TextUtils.isEmpty(data)) {
            handler.postDelayed(Runnable {
                kotlin.run {
                    closeProgressDialog()
                    isClickEdit = false
                    // Same format and event key as the ability summary: contentId, selected count
                    // and row count.
                    val contentIdObs = "$contentId|${emotionsAdapter?.lintObsNum()}|${emotionsAdapter?.itemCount}"
                    EventBus.getDefault().post(EventObsData("CHANGE_DAY_OBS", contentIdObs))
                    postSuccessLint()
                }
            }, 2000)
        } else {
            closeProgressDialog()
            ToastUtils.shortToastMessage(this, data)
        }
    }

    //提交成功后的操作
    private fun postSuccessLint() {
        // Returns to read-only mode and reloads the current path without reattaching an adapter,
        // since the one in use stays attached. The reload callback re-evaluates reEdit, which is
        // shown here first and may be hidden again, and records a new obsOldSelNum on the ability
        // and activity paths.
        canObserve = false
        reEdit?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = "观察详情"
        if (fromType == 0) {//从能力处进来的
            if (type == 0) {
                adapter?.deleteMDatas()//清理数据
                adapter?.canObserve = canObserve
                mPresenter.getAbilityContentDesList(contentId, GlobalVariable.getGlobalVariable().currentChildId)
            }
            if (type == 1) {
                emotionsAdapter?.deleteMDatas()//清理数据
                emotionsAdapter?.canObserve = canObserve
                mPresenter.getSentimentContentDesList(contentId, GlobalVariable.getGlobalVariable().currentChildId, monthKey)
            }
        }

        if (fromType == 1) {
            adapter?.deleteMDatas()//清理数据
            adapter?.canObserve = canObserve
            mPresenter.getActivityContentDesList(activityId, contentId, GlobalVariable.getGlobalVariable().currentChildId)
        }
    }

    // Any presenter error closes the progress dialog and drops pending emotion changes; no message
    // is shown and edit mode is kept.
    override fun onError(errorMsg: String?) {
        closeProgressDialog()
        addSentimentObserveDesModelSet.clear()
    }

    // These view hooks are empty; progress on this screen comes only from showProgressDialog
    // before submits and closeProgressDialog in the responses and onError.
    override fun showLoadingProgressDialog() {
    }

    override fun showLoadingProgressDialog(progress: String?) {
    }

    override fun hideLoadingProgressDialog() {
    }
}
