/*
 * Sends new height and weight entries to the server and fetches a student's check status and the
 * list of related children, handing each reply to the attached view. Each method builds its URL
 * with MedicalExaminationMethod and passes it, with an XRequestCallBack, to mIIOModel. The view is
 * touched only inside onXSuccess. The two posts serialize their model with mGson and forward the
 * raw reply string. The two gets first check that a view is attached, then parse the reply with
 * mGson before calling the view.
 */
package growing.child_medical_examination.mvp.presenter

import android.content.Context

import com.google.gson.reflect.TypeToken
import com.eldevio.common.mvp.BasePresenter
import com.eldevio.common.mvp.data.XRequestCallBack

import growing.child_medical_examination.mvp.MedicalExaminationMethod
import growing.child_medical_examination.mvp.model.AddStudentHeightDataModel
import growing.child_medical_examination.mvp.model.AddStudentWeightDataModel
import growing.child_medical_examination.mvp.model.StudentHealthCheckDataModel
import growing.model.UserStudentModel

/**
 * 小孩检查信息(录入) 操作者
 */
class MedicalExaminationDataPresenter(context: Context) : BasePresenter<IChildMEContract.IMedicalExaminationDataView>(context)
        , IChildMEContract.IMedicalExaminationDataPresenter{

    /**
     * 录入身高检查数据结果信息
     */
    override fun postAddStudentHeightData(addStudentHeightDataModel: AddStudentHeightDataModel?) {
        val postMethodUrl = MedicalExaminationMethod.postAddStudentHeightData()
        // Gson turns the whole model into the JSON body; a null model becomes the text "null".
        val modelStr = mGson.toJson(addStudentHeightDataModel)
        mIIOModel.postNetJsonRequest(postMethodUrl, modelStr, object : XRequestCallBack(mContext){
            override fun onXSuccess(data: String?) {
                // The reply is passed on unparsed, so the view decides how to read the string.
                attachView.postAddStudentHeightData(data)
            }
        })
    }

    /**
     * 录入体重检查数据结果信息
     */
    override fun postAddStudentWeightData(addStudentWeightDataModel: AddStudentWeightDataModel?) {
        val postMethodUrl = MedicalExaminationMethod.postAddStudentWeightData()
        mIIOModel.postNetJsonRequest(postMethodUrl, mGson.toJson(addStudentWeightDataModel), object : XRequestCallBack(mContext){
            override fun onXSuccess(data: String?) {
                attachView.postAddStudentWeightData(data)
            }
        })
    }

    /**
     * 获取检查状态信息数据
     */
    override fun getStudentHealthCheckData(studentId: String?) {
        val getMethodUrl = MedicalExaminationMethod.getStudentHealthCheckData(studentId)
        // This check happens once, when the request starts; attachView is read again when the
        // reply arrives.
        if(attachView != null) {
            mIIOModel.getNetRequest(getMethodUrl, object : XRequestCallBack(mContext) {
                override fun onXSuccess(data: String?) {
                    // A plain class token is enough because the reply is a single object; a null
                    // data string makes Gson return null, which the view's nullable parameter
                    // accepts.
                    val model = mGson.fromJson<StudentHealthCheckDataModel>(data, StudentHealthCheckDataModel::class.java)
                    attachView.getStudentHealthCheckData(model)
                }
            })
        }
    }

    /**
     * 获取关联小孩列表
     */
    override fun getRelationChildList(userId: String?) {
        val getMethodUrl = MedicalExaminationMethod.getRelationChildList(userId)
        if(attachView != null){
            mIIOModel.getNetRequest(getMethodUrl, object : XRequestCallBack(mContext) {
                override fun onXSuccess(data: String?) {
                    // The TypeToken carries the element type UserStudentModel at runtime; with a
                    // raw ArrayList class Gson would fill the list with generic maps instead.
                    val userStudentModelSet = mGson.fromJson<ArrayList<UserStudentModel>>(data, object : TypeToken<ArrayList<UserStudentModel>>() {}.type)
                    attachView.getRelationChildList(userStudentModelSet)
                }
            })
        }
    }



}
