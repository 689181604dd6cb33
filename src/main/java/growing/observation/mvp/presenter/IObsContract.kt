package growing.observation.mvp.presenter

import com.eldevio.common.mvp.view.IBaseLoadingView

import growing.model.StudentSemesterModel
import growing.observation.mvp.model.AbilityFieldModel
import growing.observation.mvp.model.ActivityGuideContentModel
import growing.observation.mvp.model.AddAbilityObserveModel
import growing.observation.mvp.model.AddActivityObserveModel
import growing.observation.mvp.model.AddSentimentObserveModel
import growing.observation.mvp.model.AvailableSemesterModel
import growing.observation.mvp.model.ContentObserveModel
import growing.observation.mvp.model.PlanWeekModel
import growing.observation.mvp.model.SentimentContentObserveModel

import java.util.ArrayList

/**
 * 观察界面契约接口
 */
interface IObsContract {
    /**
     * Presenter side of the observation detail screen. Each method pairs by name with an
     * IObsDetailView method whose nullable parameter takes the result, so a view must cope with
     * null. The ability and activity lists share ContentObserveModel. The sentiment list has its
     * own SentimentContentObserveModel. Like getSentimentGuideContentList on IObsDayPresenter, it
     * also needs the monthKey of the selected month. Each post method takes a whole
     * Add*ObserveModel, and its view counterpart gets the raw response string.
     */
    interface IObsDetailPresenter {

        /** 获取能力观察内容描述列表
         * @param contentId     内容ID
         * @param studentId 	学生ID
         */
        fun getAbilityContentDesList(contentId: String?, studentId: String?)

        /** 获取活动观察内容描述列表
         * @param activityId   活动ID
         * @param contentId     内容ID
         * @param studentId 	学生ID
         */
        fun getActivityContentDesList(activityId: String?, contentId: String?, studentId: String?)

        /** 获取情感观察内容描述列表
         * @param contentId     内容ID
         * @param studentId 	学生ID
         * @param monthKey 	选中月份的key
         */
        fun getSentimentContentDesList(contentId: String?, studentId: String?, monthKey: String?)

        /** 添加能力观察
         * @param addAbilityObserveModel     ability的model
         */
        fun postAddAbilityObserve(addAbilityObserveModel: AddAbilityObserveModel)

        /** 添加活动观察
         * @param addActivityObserveModel   activity的model
         */
        fun postAddActivityObserve(addActivityObserveModel: AddActivityObserveModel)

        /** 添加情感观察
         * @param addSentimentObserveModel   sentiment的model
         */
        fun postAddSentimentObserve(addSentimentObserveModel: AddSentimentObserveModel)

    }

    /**
     * 观察Detail界面 View
     */
    interface IObsDetailView : IBaseLoadingView {
        /** 获取能力二级内容列表数据
         */
        fun getAbilityContentDesList(contentObserveModel: ContentObserveModel?)

        /** 获取活动二级内容列表数据
         */
        fun getActivityContentDesList(contentObserveModel: ContentObserveModel?)

        /** 获取情感二级内容列表数据
         */
        fun getSentimentContentDesList(contentObserveModel: SentimentContentObserveModel?)

        /** 添加能力观察数据返回
         * @param data     数据string
         */
        fun postAddAbilityObserve(data: String?)

        /** 添加活动观察数据返回
         * @param data     数据string
         */
        fun postAddActivityObserve(data: String?)

        /** 添加情感观察数据返回
         * @param data     数据string
         */
        fun postAddSentimentObserve(data: String?)
    }

    /**
     * 观察Day界面 Presenter
     */
    interface IObsDayPresenter {

        /** 获取可用月份列表
         * @param classId   班级ID
         */
        fun getAvailableMonthList(classId: String?)

        /** 获取能力维度数据列表
         * @param studentId 学生ID
         */
        fun getAbilityGuideContentList(studentId: String)

        /** 获取情感维度数据列表
         * @param studentId 学生ID
         * @param monthKey 选中月份的key
         */
        fun getSentimentGuideContentList(studentId: String?, monthKey: String?)

    }

    /**
     * 观察Day界面 View
     */
    interface IObsDayView : IBaseLoadingView {
        /** 获取可用月份列表
         * @param availableMonthModelSet   availableMonthModelSet列表
         */
        fun getAvailableMonthList(availableMonthModelSet: ArrayList<AvailableSemesterModel>?)

        /** 获取能力维度数据列表
         * @param activityFieldModelSet     activityFieldModelSet列表
         */
        fun getAbilityGuideContentList(activityFieldModelSet: ArrayList<AbilityFieldModel>?)

        /** 获取情感维度数据列表
         * @param activityFieldModelSet     activityFieldModelSet列表
         */
        fun getSentimentGuideContentList(activityFieldModelSet: ArrayList<AbilityFieldModel>?)
    }

    /**
     * 观察Course界面 Presenter
     */
    interface IObsCoursePresenter {
        /** 获取指定学生的所有学期列表
         * @param studentId 学生ID
         */
        fun getSemesterListByStudent(studentId: String?)

        /** 获取学期下的教育周列表
         * @param semesterId 学年学期ID
         */
        fun getPlanWeekList(semesterId: String?)

        /** 获取活动指南列表
         * @param weekId 	周计划ID
         * @param studentId 	学生ID
         */
        fun getActivityGuideContentList(weekId: String?,
                                        studentId: String?)
    }

    /**
     * 观察Course界面 View
     */
    interface IObsCourseView : IBaseLoadingView {

        /** 获取指定学生的所有学期列表
         * @param studentSemesterModel   学生学期Model列表
         */
        fun getSemesterListByStudent(studentSemesterModel: ArrayList<StudentSemesterModel>?)

        /** 获取学期下的教育周列表
         * @param planWeekModel     周计划列表
         */
        fun getPlanWeekList(planWeekModel: ArrayList<PlanWeekModel>?)

        /** 获取活动指南列表
         * @param modelSet     活动指南列表
         */
        fun getActivityGuideContentList(modelSet: ArrayList<ActivityGuideContentModel>?)
    }
}
