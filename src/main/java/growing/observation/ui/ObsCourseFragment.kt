/*
 * Shows a child's course activity observations for one week of one semester, loaded in a chain.
 * The semester list is fetched when the view is created. The chosen semester triggers a week list
 * fetch, and the chosen week triggers the activity content fetch. The presenter answers through
 * the view callbacks, and the semester and week callbacks each pick a default and start the next
 * request. A dialog and a popup let the user switch semester or week, restarting the chain from
 * that level, while pull-to-refresh repeats the last week request and EventBus events update
 * single items.
 */
package growing.observation.ui

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norrovio.R
import com.eldevio.common.mvp.MVPBaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import de.greenrobot.event.EventBus

import growing.common.GlobalVariable
import growing.model.StudentSemesterModel
import growing.observation.adapter.ObsCourseSetAdapter
import growing.observation.adapter.ObsCourseWeekSelAdapter
import growing.observation.adapter.SelSemesterAdapter
import growing.observation.mvp.model.ActivityGuideContentModel
import growing.observation.mvp.model.EventObsData
import growing.observation.mvp.model.PlanWeekModel
import growing.observation.mvp.presenter.IObsContract
import growing.observation.mvp.presenter.ObsCoursePresenter
import growing.observation.ui.pop.ObsCourseSelWeekPopWindow

import java.util.ArrayList

class ObsCourseFragment : MVPBaseFragment<IObsContract.IObsCourseView, ObsCoursePresenter>(),
    IObsContract.IObsCourseView {

    private var recyclerCourseGuideView: RecyclerView? = null

    private var reNoSourceHint: RelativeLayout? = null

    private var tvSelWeek: TextView? = null

    private var tvEdit: TextView? = null

    private var reEdit: RelativeLayout? = null

    /**
     * Last selected week, which pull-to-refresh reloads; it is set to null when a semester returns
     * no weeks.
     */
    private var selPlanWeekModel: PlanWeekModel? = null

    /**
     * Weeks of the current semester, replaced on each non-empty week list result; the week popup
     * only opens when this is non-empty.
     */
    var planWeekModel: ArrayList<PlanWeekModel>? = null

    private var smartRefreshLayout: SmartRefreshLayout? = null

    var selSemesterDialog: ObsCourseSelSemesterDialog? = null

    var obsCourseSelWeekPopWindow: ObsCourseSelWeekPopWindow? = null

    /**
     * Semesters from the last non-empty result; an empty or null result leaves the old list in
     * place.
     */
    var studentSemesterModel: ArrayList<StudentSemesterModel>? = null

    private var adapter: ObsCourseSetAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so events keep arriving while the
        // view is recreated and the fragment does not stay registered after it is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus delivers this on the main thread by its method name; the payload is split on a bar
     * into text and an integer, so "a|3" calls changeContentDes("a", 3).
     */
    fun onEventMainThread(e: EventObsData) {
        if ("CHANGE_COURSE_OBS" == e.eventType) {
            //刷新单个活动的状态
            if (!TextUtils.isEmpty(e.event)) {
                e.event?.split("|").let {
                    adapter?.changeContentDes(it!![0], it[1].toInt())
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // 该fragment布局文件
        val view = inflater.inflate(R.layout.fragment_obs_course, container, false)
        if (view != null) {
            initView(view)
            initData()
        }
        return view
    }


    private fun initData() {
        // Starts the load chain; the result arrives in getSemesterListByStudent.
        mPresenter.getSemesterListByStudent(GlobalVariable.getGlobalVariable().currentChildId)
    }

    private fun initView(view: View) {
        view.findViewById<RelativeLayout>(R.id.common_header_bg).setOnClickListener {
            activity?.finish()
        }
        view.findViewById<TextView>(R.id.tv_title).text = "课程·活动观察"

        reEdit = view.findViewById(R.id.re_edit)
        tvEdit = view.findViewById(R.id.tv_edit)
        tvSelWeek = view.findViewById(R.id.tv_sel_week)
        reNoSourceHint = view.findViewById(R.id.re_no_source_hint)
        view.findViewById<ImageView>(R.id.img_empty).setImageResource(R.drawable.icon_no_comment)

        // Toggles the week popup: a tap while it is shown closes it, otherwise a new popup is
        // built from the current weeks, and with no weeks the tap does nothing.
        tvSelWeek?.setOnClickListener {
            if (obsCourseSelWeekPopWindow != null && obsCourseSelWeekPopWindow!!.isShowing()) {
                obsCourseSelWeekPopWindow?.dismiss()
            } else {
                if (planWeekModel.isNullOrEmpty()) return@setOnClickListener
                obsCourseSelWeekPopWindow =
                    ObsCourseSelWeekPopWindow(
                        context!!, planWeekModel!!,
                        object : ObsCourseWeekSelAdapter.OnObsSelWeekListener {
                            override fun obsSelWeekCallBack(model: PlanWeekModel) {
                                obsCourseSelWeekPopWindow?.dismiss()
                                // Only the picked week stays marked, so the next popup built from
                                // this list shows it as selected.
                                for (item in planWeekModel!!) {
                                    item.isSel = item.weekId == model.weekId
                                }
                                lintPlanWeekModel(model)
                            }
                        })
                obsCourseSelWeekPopWindow?.showNougatApp(it)
            }
        }

        reEdit?.setOnClickListener {
            // A new dialog is built on each tap from the semester list held at that moment.
            selSemesterDialog =
                ObsCourseSelSemesterDialog(context!!, R.style.alert_dialog, studentSemesterModel,
                    object : SelSemesterAdapter.OnSelSemesterListener {
                        override fun selSemester(d: StudentSemesterModel?) {
                            selSemesterDialog?.dismiss()
                            for (item in studentSemesterModel!!) {
                                item.isSel = item.semesterId == d?.semesterId
                            }
                            lintSemester(d)
                        }
                    })
            selSemesterDialog?.show()
        }
        tvEdit?.setTextColor(Color.parseColor("#5AC46C"))


        recyclerCourseGuideView = view.findViewById(R.id.recycler_course_guide_view)
        recyclerCourseGuideView?.let {
            it.layoutManager = LinearLayoutManager(context)
        }
        adapter = ObsCourseSetAdapter(context)
        recyclerCourseGuideView?.adapter = adapter

        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout_obs)

        smartRefreshLayout?.apply {
            setEnableRefresh(true)
        }
        // Ends the refresh animation at once and re-requests the last selected week; nothing is
        // requested if no week is selected.
        smartRefreshLayout?.setOnRefreshListener {
            smartRefreshLayout?.finishRefresh()
            selPlanWeekModel?.let { it1 -> lintPlanWeekModel(it1) }
        }

    }

    /**
     * Stores the choice for pull-to-refresh, shows its name, and empties the list so the previous
     * week's items are not shown while the new content loads.
     */
    fun lintPlanWeekModel(p: PlanWeekModel) {
        selPlanWeekModel = p
        val weekName = p.weekName
        tvSelWeek?.text = weekName
        //切换单元
        adapter?.deleteMDatas()
        mPresenter.getActivityGuideContentList(
            p.weekId,
            GlobalVariable.getGlobalVariable().currentChildId
        )
    }

    override fun showLoadingProgressDialog() {

    }

    override fun showLoadingProgressDialog(progress: String?) {

    }

    override fun hideLoadingProgressDialog() {

    }

    override fun onError(errorMsg: String?) {

    }

    override fun createPresenter(): ObsCoursePresenter {
        // The presenter is attached to this fragment immediately so its results reach the view
        // callbacks below.
        return ObsCoursePresenter(context!!).apply {
            attachView(this@ObsCourseFragment)
        }
    }

    /**
     * Every week with isCurrentWeek equal to 1 is marked selected, but the last such one becomes
     * the selection; with none, the first week is used. For weeks [A, B current, C], B is shown
     * and its content requested.
     */
    override fun getPlanWeekList(planWeekModel: ArrayList<PlanWeekModel>?) {
        if (planWeekModel != null && planWeekModel.size > 0) {
            var semester: PlanWeekModel? = null
            for (item in planWeekModel) {
                if (item.isCurrentWeek == 1) {
                    item.isSel = true
                    semester = item
                }
            }
            this.planWeekModel = planWeekModel
            if (semester == null) {
                semester = planWeekModel[0]
                semester.isSel = true
            }
            selPlanWeekModel = semester
            tvSelWeek?.text = semester.weekName
            mPresenter.getActivityGuideContentList(
                semester.weekId,
                GlobalVariable.getGlobalVariable().currentChildId
            )
        } else {
            // A null or empty result clears the previous semester's weeks and selection.
            this.planWeekModel = null
            selPlanWeekModel = null
            tvSelWeek?.text = "选择周"
        }
    }

    override fun getActivityGuideContentList(modelSet: java.util.ArrayList<ActivityGuideContentModel>?) {
        adapter?.initMDatas(modelSet)
        // The empty hint shows only when the adapter reports zero items; if the adapter is null
        // the comparison with 0 fails and the hint is hidden.
        if (0 == adapter?.itemCount) {
            reNoSourceHint?.visibility = View.VISIBLE
        } else {
            reNoSourceHint?.visibility = View.GONE
        }
    }

    /**
     * Picks the semester with isCurrent equal to 1, the last one if several match, or else the
     * first, then loads its weeks; a null or empty result changes nothing.
     */
    override fun getSemesterListByStudent(studentSemesterModel: ArrayList<StudentSemesterModel>?) {
        if (studentSemesterModel != null && studentSemesterModel.size > 0) {
            this.studentSemesterModel = studentSemesterModel
            var semester: StudentSemesterModel? = null
            for (item in studentSemesterModel) {
                if (item.isCurrent == 1) {
                    item.isSel = true
                    semester = item
                }
            }
            if (semester == null) {
                semester = studentSemesterModel[0]
                semester.isSel = true
            }
            lintSemester(semester)

        }
    }

    /**
     * Shows the semester name, which reads "null" when there is none, clears the list and requests
     * the weeks; getPlanWeekList then picks a week and loads its content.
     */
    fun lintSemester(s: StudentSemesterModel?) {
        val semesterName = s?.semesterName
        tvEdit?.text = "$semesterName"
        //切换学期
        adapter?.deleteMDatas()
        mPresenter.getPlanWeekList(s?.semesterId)
    }
}
