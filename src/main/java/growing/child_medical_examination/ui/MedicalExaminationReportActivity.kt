/*
 * Shows one student's health-check report for a batch as a vertical list. initData reads the
 * title, batch id and student id from the Intent extras and asks the presenter for the detail
 * list. The presenter answers through getStudentHealthCheckDetailList, which hands the models to
 * the adapter. initView must run first so the adapter already exists when results arrive.
 */
package growing.child_medical_examination.ui

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.norrovio.R
import com.eldevio.common.mvp.MVPBaseActivity

import growing.child_medical_examination.adapter.MedicalExaminationReportAdapter
import growing.child_medical_examination.mvp.model.StudentHealthCheckDetailModel
import growing.child_medical_examination.mvp.presenter.IChildMEContract
import growing.child_medical_examination.mvp.presenter.MedicalExaminationReportPresenter

import kotlinx.android.synthetic.main.activity_medical_examination_report.*

/**
 * @Description:  儿童体检报告
 */
class MedicalExaminationReportActivity :
        MVPBaseActivity<IChildMEContract.IMedicalExaminationReportView , MedicalExaminationReportPresenter>()
        , IChildMEContract.IMedicalExaminationReportView{


    private var adapter : MedicalExaminationReportAdapter? = null

    /**
     * 标题
     */
    private var title = ""

    // Both ids are sent together to the presenter to select which report to load.
    private var batchId = ""
    private var studentId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_medical_examination_report)
        initView()
        initData()
    }

    private fun initData() {
        // Throws if the Intent has no extras; missing keys default to empty strings.
        var bundle = intent.extras as Bundle
        title = bundle.getString(TITLE, "")
        batchId = bundle.getString(BATCH_ID, "")
        studentId = bundle.getString(STUDENT_ID, "")
        tv_title.text = title

        mPresenter.getStudentHealthCheckDetailList(batchId, studentId)
    }


    companion object {
        const val TITLE = "TITLE"
        const val BATCH_ID = "BATCH_ID"
        const val STUDENT_ID = "STUDENT_ID"
    }

    private fun initView() {
        // 返回图片点击事件
        re_return.setOnClickListener{finish()}

        recycler_view.layoutManager = LinearLayoutManager(this )
        adapter = MedicalExaminationReportAdapter(this )
        recycler_view?.adapter = adapter
    }

    // The presenter is attached to this activity before it is returned, so its later callbacks
    // reach this view.
    override fun createPresenter(): MedicalExaminationReportPresenter {
        val mPresenter = MedicalExaminationReportPresenter(this )
        mPresenter.attachView(this )
        return mPresenter
    }

    override fun getStudentHealthCheckDetailList(studentHealthCheckDetailModelSet: ArrayList<StudentHealthCheckDetailModel>?) {
        // Receives the presenter's result for the ids requested in initData; the list may be null
        // and is forwarded unchanged.
        adapter?.initMDatas(studentHealthCheckDetailModelSet)
    }

    override fun hideLoadingProgressDialog() {
    }

    override fun onError(errorMsg: String?) {
    }

    override fun showLoadingProgressDialog() {
    }

    override fun showLoadingProgressDialog(progress: String?) {
    }
}
