/*
 * Shows a child's health-check screen with four tabs (height, weight, vision, teeth), each backed
 * by a MedicalExaminationSortFragment built for one tab index plus the student id and sex taken
 * from the launching Intent. onCreate runs initView, then initData, which reads the extras, builds
 * the fragments and wires the pager to the tab layout.
 */
package growing.child_medical_examination.ui

import android.graphics.Color
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.norrovio.R
import com.eldevio.common.base.BaseActivity

import growing.observation.adapter.AbFragmentPagerAdapter

import kotlinx.android.synthetic.main.activity_child_healthy_activity.*

// 小孩体检
class ChildHealthyActivity : BaseActivity() {

    // Tab titles; their order fixes the index passed to each fragment, so index 0 is height and
    // index 3 is teeth.
    private val items = arrayOf(
        "身高",
        "体重",
        "视力",
        "牙齿")

    private var currentItem = 0
    private var studentId = ""
    private var sex = ""


    override fun getStatusBarColor(): Int {
        return Color.parseColor("#7195CE")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_child_healthy_activity)
        initView()
        initData()
    }

    /**
     *  初始化数据
     */
    private fun initData() {
        // The launching Intent must carry extras; otherwise this cast throws.
        var bundle = intent.extras as Bundle
        currentItem = bundle.getInt(TYPE)
        studentId = bundle.getString(STUDENT_ID, "")
        sex = bundle.getString(SEX, "")
        val fragmentSet = ArrayList<Fragment>()
        for ( i in items.indices ) {
            fragmentSet.add(MedicalExaminationSortFragment.getInstance (i, studentId, sex))

        }

        val abFragmentPagerAdapter = AbFragmentPagerAdapter (
            supportFragmentManager, fragmentSet, items)
        view_pager.adapter = abFragmentPagerAdapter
        view_pager.setNoScroll(true)
        // The tab labels come from the adapter, which was given items as its titles.
        tab_layout.setupWithViewPager(view_pager)
        if (currentItem <= view_pager.adapter?.count!!)
            view_pager.currentItem = currentItem
    }


    /**
     *  初始化控件
     */
    private fun initView() {
        // 返回图片点击事件
        re_return.setOnClickListener{finish()}
        tv_title.text = "幼儿体检"
    }


    companion object {
        const val TYPE = "TYPE"
        const val STUDENT_ID = "STUDENT_ID"
        const val SEX = "SEX"
    }
}
