/*
 * Lists the reference standards for a health-check item, using models passed in through the Intent
 * rather than loaded here. initView creates the adapter, and initData then sets its sex and type
 * before handing it the list, so the adapter knows both when it renders rows.
 */
package growing.child_medical_examination.ui

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.norrovio.R
import com.eldevio.common.base.BaseActivity

import growing.child_medical_examination.adapter.ReferenceStandardAdapter
import growing.child_medical_examination.mvp.model.HealthCheckStandardModel

import kotlinx.android.synthetic.main.activity_reference_standard.*

/**
 * 名称：参考标准
 */
class ReferenceStandardActivity : BaseActivity()   {

    private var sex =""
    private var type =0
    private var healthCheckStandardModelSet: ArrayList<HealthCheckStandardModel>? = null

    private var adapter : ReferenceStandardAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reference_standard)
        initView()
        initData()
    }

    /**
     *   初始化数据
     */
    private fun initData() {
        // The adapter is reached through null-safe calls, so running initData before initView
        // would silently leave the list empty.
        var bundle = intent.extras as Bundle
        sex = bundle.getString(SEX, "")
        type = bundle.getInt(TYPE)
        adapter?.sex = sex
        adapter?.type = type

        // The list must be put under this key as a Parcelable array list; if it is absent, null
        // reaches the adapter.
        healthCheckStandardModelSet = bundle.getParcelableArrayList(HEALTH_CHECK_STANDARD_MODEL_SET )
        adapter?.initMDatas(healthCheckStandardModelSet )
    }

    /**
     *  初始化控件
     */
    private fun initView() {
        // 返回图片点击事件
        re_return.setOnClickListener{finish()}
        tv_title.text = "参考标准"

        adapter = ReferenceStandardAdapter (this )
        recycler_view.layoutManager = LinearLayoutManager(this )
        recycler_view.adapter = adapter
    }


    companion object {
        const val SEX = "SEX"
        const val TYPE = "TYPE"
        const val HEALTH_CHECK_STANDARD_MODEL_SET = "HEALTH_CHECK_STANDARD_MODEL_SET"
    }
}
