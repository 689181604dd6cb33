/*
 * Fetches the detailed check results for one student within one batch and gives them to the
 * attached view as a list. The URL is built from batchId and studentId. mIIOModel runs the GET,
 * and mGson parses the reply before the view's callback. No request starts while no view is
 * attached.
 */
package growing.child_medical_examination.mvp.presenter

import android.content.Context

import com.google.gson.reflect.TypeToken
import com.eldevio.common.mvp.BasePresenter
import com.eldevio.common.mvp.data.XRequestCallBack

import growing.child_medical_examination.mvp.MedicalExaminationMethod
import growing.child_medical_examination.mvp.model.StudentHealthCheckDetailModel

/**
 * 小孩检查信息(报告) 操作者
 */
class MedicalExaminationReportPresenter(context: Context) : BasePresenter<IChildMEContract.IMedicalExaminationReportView>(context)
        , IChildMEContract.IMedicalExaminationReportPresenter {

    /**
     * 获取小孩检查详细列表
     */
    override fun getStudentHealthCheckDetailList(batchId: String, studentId: String) {
        val getMethodUrl = MedicalExaminationMethod.getStudentHealthCheckDetailList(batchId, studentId)
        if(attachView != null){
            mIIOModel.getNetRequest(getMethodUrl, object : XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    // The anonymous TypeToken keeps the StudentHealthCheckDetailModel element
                    // type, which a raw list type would lose.
                    val studentHealthCheckDetailModelSet
                            = mGson.fromJson<ArrayList<StudentHealthCheckDetailModel>>(data, object : TypeToken<ArrayList<StudentHealthCheckDetailModel>>() {}.type)
                    attachView.getStudentHealthCheckDetailList(studentHealthCheckDetailModelSet)
                }
            })
        }
    }

}
