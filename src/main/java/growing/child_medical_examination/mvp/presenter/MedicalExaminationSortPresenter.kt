/*
 * Backs the detail carousel view. It loads a student's height, weight, eyesight and tooth records,
 * and it posts new height or weight entries or the deletion of one check record. Every method
 * builds its URL with MedicalExaminationMethod and calls mIIOModel with an XRequestCallBack whose
 * onXSuccess forwards the result to attachView. Before starting, each of the four getters checks
 * that a view is attached, and mGson parses each reply into one record model. The three posts make
 * no such check: they serialize their model with mGson and pass the raw reply string on.
 */
package growing.child_medical_examination.mvp.presenter

import android.content.Context

import com.eldevio.common.mvp.BasePresenter
import com.eldevio.common.mvp.data.XRequestCallBack

import growing.child_medical_examination.mvp.MedicalExaminationMethod
import growing.child_medical_examination.mvp.model.AddStudentHeightDataModel
import growing.child_medical_examination.mvp.model.AddStudentWeightDataModel
import growing.child_medical_examination.mvp.model.DelModel
import growing.child_medical_examination.mvp.model.StudentEyesightDataRecordModel
import growing.child_medical_examination.mvp.model.StudentHeightAndWeightDataRecordModel
import growing.child_medical_examination.mvp.model.StudentToothDataRecordModel

/**
 * 小孩检查信息(详情) 操作者
 */
class MedicalExaminationSortPresenter(context: Context) : BasePresenter<IChildMEContract.IMedicalExaminationSortView>(context)
        , IChildMEContract.IMedicalExaminationSortPresenter{

    /**
     * 获取身高检查记录
     */
    override fun getStudentHeightData(studentId: String) {
        val getMethodUrl = MedicalExaminationMethod.getStudentHeightData(studentId)
        // The check runs only when the request starts; a view detached later is not rechecked
        // before the callback.
        if(attachView != null){
            mIIOModel.getNetRequest(getMethodUrl, object : XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    // Height and weight replies both parse into
                    // StudentHeightAndWeightDataRecordModel. Only the URL and the view callback
                    // differ between the two methods.
                    val studentHeightAndWeightDataRecordModel = mGson.fromJson(data, StudentHeightAndWeightDataRecordModel::class.java)
                    attachView.getStudentHeightData(studentHeightAndWeightDataRecordModel)
                }
            })
        }
    }

    /**
     * 获取体重检查记录
     */
    override fun getStudentWeightData(studentId: String) {
        val getMethodUrl = MedicalExaminationMethod.getStudentWeightData(studentId)
        if(attachView != null){
            mIIOModel.getNetRequest(getMethodUrl, object : XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    // Same model class as the height reply, parsed inline and handed straight to
                    // the weight callback.
                    attachView.getStudentWeightData(mGson.fromJson(data, StudentHeightAndWeightDataRecordModel::class.java))
                }
            })
        }
    }

    /**
     * 获取视力检查记录
     */
    override fun getStudentEyesightData(studentId: String) {
        val getMethodUrl = MedicalExaminationMethod.getStudentEyesightData(studentId)
        if(attachView != null){
            mIIOModel.getNetRequest(getMethodUrl, object : XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    // Eyesight replies have their own model class; a null data string yields null
                    // for the view.
                    attachView.getStudentEyesightData(mGson.fromJson(data, StudentEyesightDataRecordModel::class.java))
                }
            })
        }
    }

    /**
     * 获取龋齿检查记录
     */
    override fun getStudentToothData(studentId: String) {
        val getMethodUrl = MedicalExaminationMethod.getStudentToothData(studentId)
        if(attachView != null){
            mIIOModel.getNetRequest(getMethodUrl, object : XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    // Tooth records parse into StudentToothDataRecordModel and go to the tooth
                    // callback.
                    attachView.getStudentToothData(mGson.fromJson(data, StudentToothDataRecordModel::class.java))
                }
            })
        }
    }

    /**
     * 录入身高检查数据结果信息
     */
    override fun postAddStudentHeightData(addStudentHeightDataModel: AddStudentHeightDataModel?) {
        val postMethodUrl = MedicalExaminationMethod.postAddStudentHeightData()
        // The whole entry model becomes the JSON body; a null model is sent as "null".
        val modelStr = mGson.toJson(addStudentHeightDataModel)
        mIIOModel.postNetJsonRequest(postMethodUrl, modelStr, object : XRequestCallBack(mContext){
            override fun onXSuccess(data: String?) {
                attachView.postAddStudentHeightData(data)
            }
        })
    }

    /**
     * 录入体重检查数据结果信息
     */
    override fun postAddStudentWeightData(addStudentWeightDataModel: AddStudentWeightDataModel?) {
        val postMethodUrl = MedicalExaminationMethod.postAddStudentWeightData()
        // Built the same way as the height post; only the endpoint and the view callback differ.
        val modelStr = mGson.toJson(addStudentWeightDataModel)
        mIIOModel.postNetJsonRequest(postMethodUrl, modelStr, object : XRequestCallBack(mContext){
            override fun onXSuccess(data: String?) {
                attachView.postAddStudentWeightData(data)
            }
        })
    }

    /**
     * 删除：小孩某一次检查记录信息
     */
    override fun postDelStudentHealthCheckData(d: DelModel?) {
        val postMethodUrl = MedicalExaminationMethod.postDelStudentHealthCheckData()
        // The full DelModel is the request body, so every field it holds is sent to the server.
        mIIOModel.postNetJsonRequest(postMethodUrl, mGson.toJson(d), object : XRequestCallBack(mContext){
            override fun onXSuccess(data: String?) {
                // delById comes from the request model, not from the reply, so the view receives
                // the id it asked to delete alongside the server's answer. A null d gives null
                // here.
                attachView.postDelStudentHealthCheckData(data, d?.delById)
            }
        })
    }



}
