/*
 * Hosts two tabs, daily observation and course (ability) observation, each backed by a fragment
 * that is created on first selection and afterwards only shown or hidden in the id_content
 * container. Clicking either tab header calls selectTabUi, which in one transaction hides existing
 * fragments, clears the selected state of all four tab icons and labels, then adds or shows the
 * chosen fragment and marks its header selected. Fragments are added under fixed tags so that
 * after recreation they can be found again instead of being added twice.
 */
package growing.observation.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.norrovio.R
import com.eldevio.common.base.BaseActivity

/**
 * 幼儿观察记录类型
 */
class ObsChildRecordActivity : BaseActivity() {
    //日常观察记录
    private var observationDayFragment: Fragment? = null

    //课程观察记录(能力观察)
    private var observationCourseRecordFragment: Fragment? = null

    private companion object {
        /**
         * Each tag must match the one passed to add in selectTabUi, since onCreate looks the
         * fragments up by it.
         */
        const val TAG_DAY = "obs_day_fragment"
        const val TAG_COURSE = "obs_course_fragment"
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_obs_child_record)
        //日常观察
        findViewById<ConstraintLayout>(R.id.c_observation_day).setOnClickListener(View.OnClickListener { selectTabUi(0) })
        //能力观察
        findViewById<ConstraintLayout>(R.id.c_observation).setOnClickListener(View.OnClickListener { selectTabUi(1) })
        // After recreation the fragment manager has already restored the fragments, so the fields
        // are refilled by tag; left null, selectTabUi would add a second copy of the fragment.
        if (savedInstanceState != null) {
            observationDayFragment = supportFragmentManager.findFragmentByTag(TAG_DAY)
            observationCourseRecordFragment = supportFragmentManager.findFragmentByTag(TAG_COURSE)
        }
        // The daily tab is always selected at start, even when the activity is being restored.
        selectTabUi(0)
    }

    private fun selectTabUi(tabIndex: Int) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        hideFragment(beginTransaction) //隐藏所有碎片
        resetImg()
        if (tabIndex == 0) {
            //判断是否为空
            if (observationDayFragment == null) {
                observationDayFragment = ObsDayFragment()
                beginTransaction.add(R.id.id_content, observationDayFragment as Fragment, TAG_DAY)
            } else {
                beginTransaction.show(observationDayFragment as Fragment)
            }
            findViewById<ImageView>(R.id.img_observation_day).setSelected(true)
            findViewById<TextView>(R.id.tv_observation_day).setSelected(true)
        }

        if (tabIndex == 1) {
            if (observationCourseRecordFragment == null) {
                observationCourseRecordFragment = ObsCourseFragment()
                beginTransaction.add(R.id.id_content, observationCourseRecordFragment as Fragment, TAG_COURSE)
            } else {
                beginTransaction.show(observationCourseRecordFragment as Fragment)
            }
            findViewById<ImageView>(R.id.img_observation).setSelected(true)
            findViewById<TextView>(R.id.tv_observation).setSelected(true)
        }
        // commitAllowingStateLoss lets the tab switch go through even after state has been saved,
        // though such a change may then be lost on restore.
        beginTransaction.commitAllowingStateLoss()
    }

    private fun resetImg() {
        findViewById<ImageView>(R.id.img_observation_day).setSelected(false)
        findViewById<TextView>(R.id.tv_observation_day).setSelected(false)
        findViewById<ImageView>(R.id.img_observation).setSelected(false)
        findViewById<TextView>(R.id.tv_observation).setSelected(false)
    }

    private fun hideFragment(ft: FragmentTransaction) {
        if (observationDayFragment != null) {
            ft.hide(observationDayFragment as Fragment)
            if (observationCourseRecordFragment != null) {
                ft.hide(observationCourseRecordFragment as Fragment)
            }
        }
    }
}
