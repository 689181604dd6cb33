/*
 * Builds the full request URLs for the observation endpoints by adding a path to the base apiUrl
 * from GlobalVariable. Query-style methods encode each argument with Uri.encode and insert it with
 * String.format, while the post methods return bare paths with no parameters. Nothing is cached,
 * so each call reflects the current base URL.
 */
package growing.observation.mvp

import android.net.Uri

import growing.common.GlobalVariable

/**
 * 观察
 */
object ObservationMethod {
    /**
     * This is a getter, so the global base URL is read anew on every call, with a slash appended.
     */
    private val apiUrl: String
        get() = GlobalVariable.getGlobalVariable().apiUrl + "/"

    /**
     * 按学生查询学期列表
     */
    fun getSemesterListByStudent(studentId: String?): String {
        // Uri.encode escapes reserved characters, so a studentId of "a b&c" becomes a%20b%26c and
        // cannot split the query. This is the only path here under api/Food.
        return String.format(apiUrl + "api/Food/GetSemesterListByStudent?studentId=%s", Uri.encode(studentId))
    }

    /**
     * 获取计划周列表
     */
    fun getPlanWeekList(semesterId: String?): String {
        return String.format(apiUrl + "api/Observation/GetPlanWeekList?semesterId=%s", Uri.encode(semesterId))
    }

    /**
     * 主活动指导内容列表
     */
    fun getActivityGuideContentList(weekId: String?, studentId: String?): String {
        // Arguments fill the %s slots in order: weekId first, then studentId.
        return String.format(
            apiUrl + "api/Observation/GetActivityGuideContentList?weekId=%s&studentId=%s",
            Uri.encode(weekId), Uri.encode(studentId)
        )
    }

    /**
     * 主活动详情列表
     */
    fun getActivityContentDesList(activityId: String?, contentId: String?, studentId: String?): String {
        return String.format(
            apiUrl + "api/Observation/GetActivityContentDesList?activityId=%s&contentId=%s&studentId=%s",
            Uri.encode(activityId), Uri.encode(contentId), Uri.encode(studentId)
        )
    }

    /**
     * 能力观察-详情列表
     */
    fun getAbilityContentDesList(contentId: String?, studentId: String?): String {
        return String.format(
            apiUrl + "api/Observation/GetAbilityContentDesList?contentId=%s&studentId=%s",
            Uri.encode(contentId), Uri.encode(studentId)
        )
    }

    /**
     * 能力观察-指导内容列表
     */
    fun getAbilityGuideContentList(studentId: String): String {
        // Unlike the other methods, this one takes a non-nullable studentId, so callers must
        // supply a value.
        return String.format(
            apiUrl + "api/Observation/GetAbilityGuideContentList?studentId=%s",
            Uri.encode(studentId)
        )
    }

    /**
     * 情绪观察-列表
     */
    fun getSentimentGuideContentList(studentId: String?, monthKey: String?): String {
        // monthKey is sent as given, and its format is not checked here.
        return String.format(
            apiUrl + "api/Observation/GetSentimentGuideContentList?studentId=%s&monthKey=%s",
            Uri.encode(studentId), Uri.encode(monthKey)
        )
    }

    /**
     * 情绪观察-详情列表
     */
    fun getSentimentContentDesList(contentId: String?, studentId: String?, monthKey: String?): String {
        return String.format(
            apiUrl + "api/Observation/GetSentimentContentDesList?contentId=%s&studentId=%s&monthKey=%s",
            Uri.encode(contentId), Uri.encode(studentId), Uri.encode(monthKey)
        )
    }

    /**
     * 情绪观察-添加
     */
    fun postAddSentimentObserve(): String {
        // Returns the path alone; unlike the list queries, no arguments are encoded into it.
        return apiUrl + "api/Observation/AddSentimentObserve"
    }

    /**
     * 班级可观察的月份列表
     */
    fun getAvailableMonthList(classId: String?): String {
        return String.format(apiUrl + "api/Observation/GetAvailableMonthList?classId=%s", Uri.encode(classId))
    }

    /**
     * 主活动-添加
     */
    fun postAddActivityObserve(): String {
        return apiUrl + "api/Observation/AddActivityObserve"
    }

    /**
     * 能力观察-添加
     */
    fun postAddAbilityObserve(): String {
        return apiUrl + "api/Observation/AddAbilityObserve"
    }
}
