/*
 * Shows observation guide content for the current child in two modes, cognitive (type 0) and
 * emotion (type 1), each as tabbed ViewPager pages of ObsFieldFragment. Setup wires the views and
 * asks the presenter for cognitive content, and the presenter answers through
 * getAbilityGuideContentList, getAvailableMonthList or getSentimentGuideContentList, each of which
 * rebuilds the pager adapter. Switching to emotion mode first loads the semester and month list,
 * picks a month key, and only then requests that month's content. The fields type, monthKey and
 * currentItem are shared by refresh, tab clicks and the month popup, so a reload keeps the mode,
 * month and tab position.
 */
package growing.observation.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.norrovio.R
import com.eldevio.common.mvp.MVPBaseFragment
import com.eldevio.common.widget.TabSelectedImpl
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import growing.observation.adapter.AbFragmentPagerAdapter
import growing.common.GlobalVariable
import growing.observation.adapter.ObsEmotionsMonthSelAdapter
import growing.observation.mvp.model.AbilityFieldModel
import growing.observation.mvp.model.AbilityTargetModel
import growing.observation.mvp.model.AvailableMonthModel
import growing.observation.mvp.model.AvailableSemesterModel
import growing.observation.mvp.presenter.IObsContract
import growing.observation.mvp.presenter.ObsDayPresenter
import growing.observation.ui.pop.ObsSelMonthPopWindow
import kotlinx.android.synthetic.main.fragment_obs_day.*

class ObsDayFragment : MVPBaseFragment<IObsContract.IObsDayView,ObsDayPresenter>(), IObsContract.IObsDayView, View.OnClickListener {

    //类型 认知 情感
    private var type: Int = 0

    private var smartRefreshLayout: SmartRefreshLayout? = null

    // Saved from view_pager before a reload and restored after the new adapter is set, so the user
    // stays on the same tab.
    private var currentItem = 0 //当前页面tabLayout 位置

    private var tvCognitive : TextView? = null //认知
    private var tvEmotion : TextView? = null //情感
    private var reEdit : RelativeLayout? = null

    // A new popup is built on each re_edit click; the field is kept so the selection callback can
    // dismiss it.
    private var obsSelMonthPopWindow: ObsSelMonthPopWindow? = null // 选择月份

    // Holds the last semester list from getAvailableMonthList and stays null until emotion mode is
    // first loaded; a re_edit click does nothing while it is null.
    private var availableMonthModelSet: ArrayList<AvailableSemesterModel>? = null

    // Empty until a month is picked; in emotion mode it is sent to the presenter and to every
    // page.
    private var monthKey : String = "" //月份key

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_obs_day, container, false)
        root?.let{
            initView(root)
            initData()
        }
        return root
    }

    override fun createPresenter(): ObsDayPresenter {
        // context!! throws if the fragment is not attached when the presenter is created.
        return ObsDayPresenter(context!!).apply {
            attachView(this@ObsDayFragment)
        }
    }

    private fun initData(){
        // The first load is always cognitive content, matching type = 0 set in initView.
        mPresenter.getAbilityGuideContentList(GlobalVariable.getGlobalVariable().currentChildId)
    }

    private fun initView(root: View) {
        type = 0 //默认为 认知
        tvCognitive = root.findViewById(R.id.tv_cognitive)
        tvCognitive?.setOnClickListener(this)
        tvCognitive?.text = "认知、能力与表现"
        tvEmotion = root.findViewById(R.id.tv_emotion)
        tvEmotion?.setOnClickListener(this)
        tvEmotion?.text = "情绪、情感与习惯"
        reEdit = root.findViewById(R.id.re_edit)
        reEdit?.setOnClickListener(this)

        // This initial styling mirrors the tv_cognitive branch of onClick, so change both
        // together.
        tvCognitive?.textSize = 16F
        tvCognitive?.setTextColor(Color.parseColor("#222222"))
        tvCognitive?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tvEmotion?.textSize = 15F
        tvEmotion?.setTextColor(Color.parseColor("#999999"))
        tvEmotion?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        // The month picker is shown only in emotion mode.
        reEdit?.visibility = View.GONE

        root.findViewById<RelativeLayout>(R.id.re_back).setOnClickListener({
            activity?.finish()
        })
        val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)
        tabLayout.addOnTabSelectedListener(TabSelectedImpl())
        smartRefreshLayout = root.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        smartRefreshLayout?.run {
            setEnableRefresh(true) //是否启用下拉刷新功能
            setEnableLoadMore(false)//是否启用上拉加载功能
        }
        smartRefreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The spinner is stopped at once, before the new data arrives.
                smartRefreshLayout?.finishRefresh()
                currentItem = view_pager.currentItem
                if(type == 0){
                    mPresenter.getAbilityGuideContentList(GlobalVariable.getGlobalVariable().currentChildId)
                }
                // Emotion mode reloads with the stored monthKey and does not fetch the month list
                // again.
                if(type == 1){
                    mPresenter.getSentimentGuideContentList(GlobalVariable.getGlobalVariable().currentChildId,monthKey)
                }
            }

        })
    }

    /**
     * 认知能力表现 陈列
     */
    override fun getAbilityGuideContentList(activityFieldModelSet: ArrayList<AbilityFieldModel>?) {
        activityFieldModelSet?.let {
            // Titles and fragments are filled by the same index, so tab i gets the title of field
            // i.
            val titlesBeanArr = arrayOfNulls<String>(it.size)
            val fragments = ArrayList<Fragment>()
            for (i in activityFieldModelSet.indices) {
                titlesBeanArr[i] = activityFieldModelSet[i]?.fieldName
                // Each field becomes one page showing its target list.
                fragments.add(ObsFieldFragment.getInstance(activityFieldModelSet[i].targetList as ArrayList<AbilityTargetModel>))
            }
            val adapter = AbFragmentPagerAdapter(childFragmentManager, fragments, titlesBeanArr)
            view_pager.adapter = adapter

            //渲染当前页面
            if(currentItem < adapter.count){
                // The old position is restored only if it still exists; for example, currentItem 3
                // with only 2 new pages leaves the pager on its default page.
                view_pager.currentItem = currentItem
            }
            //tab和pager联动
            tab_layout.setupWithViewPager(view_pager)
        }
    }

    override fun getAvailableMonthList(availableMonthModelSet: ArrayList<AvailableSemesterModel>?) {
        availableMonthModelSet?.let {
            this.availableMonthModelSet = availableMonthModelSet
            //选中当前学期，没有当前学期时取最后一个
            var semesterModel: AvailableSemesterModel? = null
            // Afterwards semesterModel is the first semester with isCurrent == 1, or the last one
            // if none is current; for example, with three semesters and none current, the third is
            // chosen. An empty list leaves it null, and nothing further happens.
            for (model in availableMonthModelSet) {
                semesterModel = model
                if (model.isCurrent == 1) {
                    model.isSel = true
                    break
                }
            }
            semesterModel?.let { semester ->
                semester.isSel = true
                //选中当前月份，没有当前月份时取最后一个
                var monthModel: AvailableMonthModel? = null
                // Same choice for months: the first current month, or the last month of the chosen
                // semester.
                for (model in semester.availableMonthList) {
                    monthModel = model
                    if (model.isCurrent == 1) {
                        model.isSel = true
                        break
                    }
                }
                monthModel?.let { month ->
                    month.isSel = true
                    // monthKey is stored before the request so getSentimentGuideContentList can
                    // pass it to the pages it builds.
                    monthKey = month.monthKey
                    // If the user switched back to cognitive mode before this response, the month
                    // is still stored but no content is requested.
                    if (type == 1) {
                        mPresenter.getSentimentGuideContentList(GlobalVariable.getGlobalVariable().currentChildId,month.monthKey)
                    }
                }
            }
        }
    }

    /**
     * 获取情绪月份内容
     */
    override fun getSentimentGuideContentList(activityFieldModelSet: ArrayList<AbilityFieldModel>?) {
        activityFieldModelSet?.let {
            val titlesBeanArr = arrayOfNulls<String>(it.size)
            val fragments = ArrayList<Fragment>()
            for (i in activityFieldModelSet.indices) {
                titlesBeanArr[i] = activityFieldModelSet[i]?.fieldName
                val beanListX = activityFieldModelSet[i].targetList as ArrayList<AbilityTargetModel>
                // Unlike the cognitive pages, each page also gets 1 and the current monthKey.
                fragments.add(ObsFieldFragment.getInstance(beanListX,1,monthKey))
            }
            val adapter = AbFragmentPagerAdapter(childFragmentManager, fragments, titlesBeanArr)
            view_pager.adapter = adapter

            //渲染当前页面
            if(currentItem < adapter.count){
                view_pager.currentItem = currentItem
            }
            //tab和pager联动
            tab_layout.setupWithViewPager(view_pager)
        }
    }

    // Both mode buttons swap the bold or grey styling, set type and reload; re_edit opens the
    // month picker.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cognitive -> {
                tvCognitive?.textSize = 16F
                tvCognitive?.setTextColor(Color.parseColor("#222222"))
                tvCognitive?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvEmotion?.textSize = 15F
                tvEmotion?.setTextColor(Color.parseColor("#999999"))
                tvEmotion?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                type = 0
                reEdit?.visibility = View.GONE
                // Reloads cognitive content for the current child without saving the tab position
                // first.
                mPresenter.getAbilityGuideContentList(GlobalVariable.getGlobalVariable().currentChildId)
            }
            R.id.tv_emotion -> {
                tvCognitive?.textSize = 15F
                tvCognitive?.setTextColor(Color.parseColor("#999999"))
                tvCognitive?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvEmotion?.textSize = 16F
                tvEmotion?.setTextColor(Color.parseColor("#222222"))
                tvEmotion?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                type = 1
                reEdit?.visibility = View.VISIBLE
                // The request uses the class id, not the child id; content follows only after
                // getAvailableMonthList picks a month.
                mPresenter.getAvailableMonthList(GlobalVariable.getGlobalVariable().currentClassId)
            }
            R.id.re_edit -> {
                // Returns without showing a popup until the month list has been loaded.
                obsSelMonthPopWindow = ObsSelMonthPopWindow(context!!,availableMonthModelSet ?: return,object : ObsEmotionsMonthSelAdapter.OnObsEmotionsMonthListener{
                    override fun obsSelMonthCallBack(obsEmotionsMonthModel: AvailableMonthModel?) {
                        obsSelMonthPopWindow?.dismiss()
                        // The tab position is saved before the reload so the new month's pages
                        // reopen on the same tab.
                        currentItem = view_pager.currentItem
                        // A null selection only closes the popup.
                        obsEmotionsMonthModel?.let {
                            monthKey = obsEmotionsMonthModel.monthKey
                            mPresenter.getSentimentGuideContentList(GlobalVariable.getGlobalVariable().currentChildId,obsEmotionsMonthModel.monthKey)
                        }
                    }
                })
                // The popup is anchored to the clicked re_edit view.
                obsSelMonthPopWindow?.showNougatApp(v!!)
            }
        }
    }

    // The loading and error callbacks are empty, so this screen shows no progress or error
    // messages.
    override fun showLoadingProgressDialog() {
    }

    override fun showLoadingProgressDialog(progress: String?) {
    }

    override fun hideLoadingProgressDialog() {
    }

    override fun onError(errorMsg: String?) {
    }
}
