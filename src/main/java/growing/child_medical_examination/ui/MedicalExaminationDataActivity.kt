/*
 * Shows health-check data (height, weight, vision, teeth and a record list) for the children
 * linked to the current user, and lets the user add a height or weight entry. On create the
 * presenter is asked for the child list. getRelationChildList picks a child, fills the cover flow
 * and requests that child's data, which comes back through getStudentHealthCheckData and fills the
 * views. userStudentModelSet and studentIndex are shared by every reload path: pull-to-refresh,
 * cover flow clicks and selection, MedicalEvent type 0 and successful add posts.
 */
package growing.child_medical_examination.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.norrovio.R
import com.eldevio.common.ItemClickListener
import com.eldevio.common.mvp.MVPBaseActivity
import com.eldevio.common.utils.DisplayUtils
import com.eldevio.common.widget.MenuPopWindow

import de.greenrobot.event.EventBus

import growing.babycenter.CoverFlowAdapter
import growing.child_medical_examination.adapter.HealthCheckAdapter
import growing.child_medical_examination.mvp.MedicalEvent
import growing.child_medical_examination.mvp.model.AddStudentHeightDataModel
import growing.child_medical_examination.mvp.model.AddStudentWeightDataModel
import growing.child_medical_examination.mvp.model.StudentHealthCheckDataModel
import growing.child_medical_examination.mvp.presenter.IChildMEContract
import growing.child_medical_examination.mvp.presenter.MedicalExaminationDataPresenter
import growing.common.GlobalVariable
import growing.model.UserStudentModel

import kotlinx.android.synthetic.main.activity_child_medical_examination.*

import recycler.coverflow.CoverFlowLayoutManger

//幼儿体检数据页面
class MedicalExaminationDataActivity : MVPBaseActivity<IChildMEContract.IMedicalExaminationDataView,
        MedicalExaminationDataPresenter>(), IChildMEContract.IMedicalExaminationDataView {

    /**
     * Record list adapter; each data load clears and refills it and tags it with the selected
     * child's studentId.
     */
    private var adapter: HealthCheckAdapter? = null

    /**
     * Sex of the displayed child, copied from the last loaded health data; it stays empty until
     * that first load, and the height and weight cards ignore taps until then.
     */
    private var sex: String = ""

    private var mCoverFlowAdapter: CoverFlowAdapter? = null

    /**
     * Holds the popup so its item callback can dismiss the instance shown by the edit button.
     */
    var menuPopWindow: MenuPopWindow? = null

    /**
     * Children returned by the presenter; it is null until getRelationChildList runs, so reads use
     * safe calls.
     */
    var userStudentModelSet: ArrayList<UserStudentModel>? = null

    /**
     * Position of the selected child in userStudentModelSet and in the cover flow. The value 0
     * also counts as not yet chosen in getRelationChildList.
     */
    var studentIndex = 0

    override fun getStatusBarColor() = Color.parseColor("#7195CE")

    /**
     * setContentView must run before initView, because initView reaches the layout's views through
     * synthetic properties. EventBus registration here is paired with unregistration in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_child_medical_examination)
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    /**
     * With hide true the scroll flags are cleared, so the first app bar child stays fixed. With
     * false it scrolls away and collapses as the content scrolls. The params are assigned back so
     * the new flags take effect.
     */
    private fun appbarScrollStatus(hide: Boolean = true) {
        val appBarLayout = findViewById(R.id.app_bar) as AppBarLayout

        val childAt = appBarLayout.getChildAt(0)
        val params = childAt.layoutParams as AppBarLayout.LayoutParams
        if (!hide) {
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        } else {
            params.scrollFlags = 0
        }
        childAt.layoutParams = params
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus calls methods with this name on the main thread. Only type 0 triggers a reload;
     * other types are ignored.
     */
    fun onEventMainThread(medicalEvent: MedicalEvent) {
        when (medicalEvent.type) {
            0 -> {
                // If the list is null the safe calls pass null as the id. If studentIndex is out
                // of range, get throws and the global current child id is used instead.
                try {
                    mPresenter.getStudentHealthCheckData(userStudentModelSet?.get(studentIndex)?.studentId)
                } catch (e: Exception) {
                    e.printStackTrace()
                    mPresenter.getStudentHealthCheckData(GlobalVariable.getGlobalVariable().currentChildId)
                }
            }
        }
    }

    private fun initData() {
        mPresenter.getRelationChildList(GlobalVariable.getGlobalVariable().currentUserId)
    }

    /**
     * Wires every control; all later loads go through mPresenter and come back via the view
     * callbacks below.
     */
    private fun initView() {
        val fontFace = Typeface.createFromAsset(assets, "fonts/PingFangMedium.ttf")
        tv_height_type.typeface = fontFace
        tv_weight_type.typeface = fontFace
        tv_vision_type.typeface = fontFace
        tv_tooth_type.typeface = fontFace
        tv_title.text = "幼儿体检"

        // The edit button opens a two-item popup. Each item opens a MedicalExaminationDialog whose
        // entered text is parsed as a Double and posted for the selected child under the current
        // user. The post is skipped while the child list is still null.
        re_edit.setOnClickListener {
            menuPopWindow = MenuPopWindow(this, this as Activity, object : ItemClickListener<String> {
                override fun itemClick(t: String?) {
                    menuPopWindow?.dismiss()
                    t?.apply {
                        when (t) {
                            "身高" -> {
                                // 弹出框
                                val dAlert = MedicalExaminationDialog(this@MedicalExaminationDataActivity,
                                        R.style.alert_dialog, 0, "取消", "保存",
                                        "请输入当前身高", null, object : MedicalExaminationDialog.OnGrowingDAlertListener {
                                    override fun growingDAlert(dialog: Dialog?, editInput: String) {
                                        dialog?.dismiss()
                                        userStudentModelSet?.apply {
                                            var addStudentHeightDataModel = AddStudentHeightDataModel(editInput.toDouble(),
                                                    userStudentModelSet?.get(studentIndex)!!.studentId, GlobalVariable.getGlobalVariable().currentUserId)
                                            mPresenter.postAddStudentHeightData(addStudentHeightDataModel)
                                        }
                                    }
                                })
                                dAlert.show()
                            }
                            "体重" -> {
                                // 弹出框
                                val dAlert = MedicalExaminationDialog(this@MedicalExaminationDataActivity,
                                        R.style.alert_dialog, 1, "取消", "保存",
                                        "请输入当前体重", null, object : MedicalExaminationDialog.OnGrowingDAlertListener {
                                    override fun growingDAlert(dialog: Dialog?, editInput: String) {
                                        dialog?.dismiss()
                                        userStudentModelSet?.apply {
                                            var addStudentWeightDataModel = AddStudentWeightDataModel(editInput.toDouble(),
                                                    userStudentModelSet?.get(studentIndex)!!.studentId, GlobalVariable.getGlobalVariable().currentUserId)
                                            mPresenter.postAddStudentWeightData(addStudentWeightDataModel)
                                        }
                                    }
                                })
                                dAlert.show()
                            }
                        }
                    }
                }
            }, DisplayUtils.dp2px(this, 120f), DisplayUtils.dp2px(this, 140f), "身高", "体重")
            menuPopWindow?.showNougatApp(it, it, 30)
        }

        re_return.setOnClickListener {
            finish()
        }

        // Only pull-to-refresh is enabled. The refresh indicator is finished at once, before the
        // reload is requested, so it does not wait for the reply.
        smart_refresh_layout.apply {
            setEnableRefresh(true)
            setEnableLoadMore(false)
            setOnRefreshListener {
                if (smart_refresh_layout.isRefreshing) {
                    smart_refresh_layout.finishRefresh()
                }
                try {
                    mPresenter.getStudentHealthCheckData(userStudentModelSet?.get(studentIndex)?.studentId)
                } catch (e: Exception) {
                    e.printStackTrace()
                    mPresenter.getStudentHealthCheckData(GlobalVariable.getGlobalVariable().currentChildId)
                }
            }
        }

        recycler_view.layoutManager = LinearLayoutManager(this)
        adapter = HealthCheckAdapter(this)
        recycler_view.adapter = adapter

        // Each card opens ChildHealthyActivity with a TYPE code: 0 for height, 1 for weight, 2 for
        // vision and 3 for teeth. A missing list or bad index throws and is caught, so the tap
        // does nothing. Only the height and weight cards also need sex to be loaded.
        card_view_height.setOnClickListener {
            try {
                if (sex.isNotEmpty()) {
                    startActivity(Intent(this, ChildHealthyActivity::class.java)
                            .putExtra("TYPE", 0).putExtra("SEX", sex)
                            .putExtra("STUDENT_ID", userStudentModelSet?.get(studentIndex)!!.studentId))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        card_view_vision.setOnClickListener {
            try {
                startActivity(Intent(this, ChildHealthyActivity::class.java)
                        .putExtra("TYPE", 2).putExtra("SEX", sex)
                        .putExtra("STUDENT_ID", userStudentModelSet?.get(studentIndex)!!.studentId))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        card_view_weight.setOnClickListener {
            try {
                if (sex.isNotEmpty()) {
                    startActivity(Intent(this, ChildHealthyActivity::class.java)
                            .putExtra("TYPE", 1).putExtra("SEX", sex)
                            .putExtra("STUDENT_ID", userStudentModelSet?.get(studentIndex)!!.studentId))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        card_view_tooth.setOnClickListener {
            try {
                startActivity(Intent(this, ChildHealthyActivity::class.java)
                        .putExtra("TYPE", 3).putExtra("SEX", sex)
                        .putExtra("STUDENT_ID", userStudentModelSet?.get(studentIndex)!!.studentId))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mCoverFlowAdapter = CoverFlowAdapter()
        recycler_cover_flow.adapter = mCoverFlowAdapter

        // A tapped cover item becomes the selected child, is scrolled to the centre, and has its
        // data requested.
        mCoverFlowAdapter?.setCallBack(object : CoverFlowAdapter.ItemClickCallBack {
            override fun callBack(index: Int) {
                studentIndex = index
                recycler_cover_flow.smoothScrollToPosition(index)
                mPresenter.getStudentHealthCheckData(userStudentModelSet?.get(index)?.studentId)
            }
        })

        // Selection by scrolling also updates studentIndex and reloads, so the shown data follows
        // whichever child is selected.
        recycler_cover_flow.setOnItemSelectedListener(object : CoverFlowLayoutManger.OnSelected {
            override fun onItemSelected(position: Int) {
                studentIndex = position
                mPresenter.getStudentHealthCheckData(userStudentModelSet?.get(studentIndex)?.studentId)
            }
        })

        // The header starts fixed; it can only unlock after data arrives with more than one
        // record.
        appbarScrollStatus(true)
    }

    /**
     * The view is attached before the presenter is returned, so callbacks can reach this activity
     * from its first request.
     */
    override fun createPresenter(): MedicalExaminationDataPresenter {
        val presenter = MedicalExaminationDataPresenter(this)
        presenter.attachView(this)
        return presenter
    }

    /**
     * A null model leaves the screen unchanged. Otherwise the sex is stored for the card taps, and
     * the icon is the male one only when sex equals "男". The list is cleared before refilling, so
     * records from the previously shown child do not remain. The empty hint shows when the adapter
     * has no items, and the header can scroll only when there are two or more items, e.g. 3
     * records unlock it but 1 keeps it fixed.
     */
    override fun getStudentHealthCheckData(studentHealthCheckDataModel: StudentHealthCheckDataModel?) {
        studentHealthCheckDataModel?.apply {
            tv_student_name.text = studentName
            this@MedicalExaminationDataActivity.sex = studentHealthCheckDataModel.sex
            img_student_sex.setImageResource(if (studentHealthCheckDataModel.sex == "男") R.drawable.icon_child_m_e_man
            else R.drawable.icon_child_m_e_woman)
            tv_student_info.text = age + "  " + className
            tv_height.text = height
            tv_height_proposal.text = heightEvaluation
            tv_weight.text = weight
            tv_weight_proposal.text = weightEvaluation
            tv_vision.text = eyesight
            tv_tooth.text = tooth
            adapter?.deleteMDatas()
            adapter?.studentId = userStudentModelSet?.get(studentIndex)?.studentId!!
            adapter?.initMDatas(healthCheckList)
            c_no_source_hint.visibility = if (adapter!!.itemCount > 0) View.GONE else View.VISIBLE
            appbarScrollStatus(adapter!!.itemCount <= 1)
        }
    }

    /**
     * Only an empty, non-null reply triggers a reload of the current child. Null or non-empty text
     * does nothing here. The fallback to the global child id matches the other reload paths.
     */
    override fun postAddStudentHeightData(data: String?) {
        data?.apply {
            if (this.isEmpty()) {
                try {
                    mPresenter.getStudentHealthCheckData(userStudentModelSet?.get(studentIndex)?.studentId)
                } catch (e: Exception) {
                    e.printStackTrace()
                    mPresenter.getStudentHealthCheckData(GlobalVariable.getGlobalVariable().currentChildId)
                }
            }
        }
    }

    /**
     * Same rule as the height reply: reload only on an empty, non-null reply.
     */
    override fun postAddStudentWeightData(data: String?) {
        data?.apply {
            if (this.isEmpty()) {
                try {
                    mPresenter.getStudentHealthCheckData(userStudentModelSet?.get(studentIndex)?.studentId)
                } catch (e: Exception) {
                    e.printStackTrace()
                    mPresenter.getStudentHealthCheckData(GlobalVariable.getGlobalVariable().currentChildId)
                }
            }
        }
    }

    /**
     * A null list is ignored and the stored list is kept. Otherwise the list replaces the stored
     * one.
     */
    override fun getRelationChildList(userStudentModelSet: ArrayList<UserStudentModel>?) {
        userStudentModelSet?.apply {
            this@MedicalExaminationDataActivity.userStudentModelSet = this
            var userStudentModel: UserStudentModel? = null
            val get = GlobalVariable.getGlobalVariable().currentChildId
            // When studentIndex is 0 or less, the loop leaves studentIndex at the matching child.
            // For example, with three children and the current id at position 1, it stops at 1.
            // With no match it ends at 2.
            if (studentIndex <= 0) {
                // Select the current child, or the last one if it is not in the list
                for (i in 0 until userStudentModelSet.size) {
                    userStudentModel = userStudentModelSet[i]
                    studentIndex = i
                    if (userStudentModel!!.studentId.equals(get)) {
                        break
                    }
                }
            } else {
                userStudentModel = userStudentModelSet[studentIndex]
            }
            // The cover flow gets the list before scrolling to the chosen position, and then that
            // child's data is requested.
            userStudentModel?.apply {
                mCoverFlowAdapter?.addModels(userStudentModelSet)
                recycler_cover_flow.smoothScrollToPosition(this@MedicalExaminationDataActivity.studentIndex)
                mPresenter.getStudentHealthCheckData(studentId)
            }
        }
    }

    /**
     * The loading callbacks are left empty, so no progress UI is shown while the presenter works.
     */
    override fun showLoadingProgressDialog() {

    }

    override fun showLoadingProgressDialog(progress: String?) {

    }

    override fun hideLoadingProgressDialog() {

    }

    /**
     * Errors reported by the presenter are not shown on this screen.
     */
    override fun onError(errorMsg: String?) {

    }
}
