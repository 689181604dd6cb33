package growing.child_medical_examination.mvp.presenter

import com.eldevio.common.mvp.view.IBaseLoadingView

import growing.child_medical_examination.mvp.model.AddStudentHeightDataModel
import growing.child_medical_examination.mvp.model.AddStudentWeightDataModel
import growing.child_medical_examination.mvp.model.DelModel
import growing.child_medical_examination.mvp.model.StudentEyesightDataRecordModel
import growing.child_medical_examination.mvp.model.StudentHealthCheckDataModel
import growing.child_medical_examination.mvp.model.StudentHealthCheckDetailModel
import growing.child_medical_examination.mvp.model.StudentHeightAndWeightDataRecordModel
import growing.child_medical_examination.mvp.model.StudentToothDataRecordModel
import growing.model.UserStudentModel

/**
 * 操作器契约类
 *
 */
interface IChildMEContract {



    /**
     * 小孩检查详细列表 View
     */
    interface IMedicalExaminationReportView : IBaseLoadingView {
        /**
         * 获取小孩检查详细列表
         */
        fun getStudentHealthCheckDetailList(studentHealthCheckDetailModelSet: ArrayList<StudentHealthCheckDetailModel>?)
    }

    /**
     * 小孩检查详细列表 Presenter
     */
    interface IMedicalExaminationReportPresenter {
        /**
         * 获取小孩检查详细列表
         */
        fun getStudentHealthCheckDetailList(batchId: String, studentId: String)
    }




    /**
     * 小孩检查信息(详情) 轮播 View
     */
    interface IMedicalExaminationSortView : IBaseLoadingView {
        /**
         * 获取身高检查记录
         */
        fun getStudentHeightData(studentHeightAndWeightDataRecordModel : StudentHeightAndWeightDataRecordModel?)

        /**
         * 获取体重检查记录
         */
        fun getStudentWeightData(studentHeightAndWeightDataRecordModel : StudentHeightAndWeightDataRecordModel?)

        /**
         * 获取视力检查记录
         */
        fun getStudentEyesightData(studentEyesightDataRecordModel : StudentEyesightDataRecordModel?)

        /**
         * 获取龋齿检查记录
         */
        fun getStudentToothData(studentToothDataRecordModel: StudentToothDataRecordModel?)

        /**
         * 录入身高检查数据结果信息
         */
        fun postAddStudentHeightData(data: String?)

        /**
         * 录入体重检查数据结果信息
         */
        fun postAddStudentWeightData(data: String?)

        /**
         * 删除：小孩某一次检查记录信息
         */
        fun postDelStudentHealthCheckData(data: String?, delById : String?)

    }

    /**
     * 小孩检查信息(详情) 轮播 Presenter
     */
    interface IMedicalExaminationSortPresenter {

        /**
         * 获取身高检查记录
         */
        fun getStudentHeightData(studentId: String)

        /**
         * 获取体重检查记录
         */
        fun getStudentWeightData(studentId: String)

        /**
         * 获取视力检查记录
         */
        fun getStudentEyesightData(studentId: String)

        /**
         * 获取龋齿检查记录
         */
        fun getStudentToothData(studentId: String)

        /**
         * 录入身高检查数据结果信息
         */
        fun postAddStudentHeightData(addStudentHeightDataModel: AddStudentHeightDataModel?)

        /**
         * 录入体重检查数据结果信息
         */
        fun postAddStudentWeightData(addStudentWeightDataModel : AddStudentWeightDataModel?)

        /**
         * 删除：小孩某一次检查记录信息
         */
        fun postDelStudentHealthCheckData(d: DelModel?)

    }


    /**
     * 小孩检查信息(录入) View
     */
    interface IMedicalExaminationDataView : IBaseLoadingView {

        /**
         * 录入身高检查数据结果信息
         */
        fun postAddStudentHeightData(data: String?)

        /**
         * 录入体重检查数据结果信息
         */
        fun postAddStudentWeightData(data: String?)

        /**
         * 获取检查状态信息数据
         */
        fun getStudentHealthCheckData(studentHealthCheckDataModel : StudentHealthCheckDataModel?)

        /**
         * 获取关联小孩列表
         */
        fun getRelationChildList(userStudentModelSet: java.util.ArrayList<UserStudentModel>?)

    }

    /**
     * 小孩检查信息(录入) Presenter
     */
    interface IMedicalExaminationDataPresenter {

        /**
         * 录入身高检查数据结果信息
         */
        fun postAddStudentHeightData(addStudentHeightDataModel: AddStudentHeightDataModel?)

        /**
         * 录入体重检查数据结果信息
         */
        fun postAddStudentWeightData(addStudentWeightDataModel : AddStudentWeightDataModel?)

        /**
         * 获取检查状态信息数据
         */
        fun getStudentHealthCheckData(studentId: String?)

        /**
         * 获取关联小孩列表
         */
        fun getRelationChildList(userId: String?)

    }
}
