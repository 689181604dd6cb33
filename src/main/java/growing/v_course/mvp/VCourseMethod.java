package growing.v_course.mvp;

import android.net.Uri;

import growing.common.GlobalVariable;

/**
 * 班级V课接口地址
 */
public class VCourseMethod {
    /**
     * 获取接口域名
     *
     * @return
     */
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * V课首页：学习时长、学习课时、今日直播
     *
     * @param userId 用户ID
     * @return
     */
    public static String getGetLessonIndex(String userId) {
        return String.format(getApiUrl() + "/api/Lesson/GetLessonIndex?userId=%s", Uri.encode(userId));
    }

    /**
     * 课程列表
     *
     * @param userId    用户ID
     * @param pageIndex 页码（从 1 开始）
     * @param pageSize  每页条数
     * @return
     */
    public static String getLessonList(String userId, int pageIndex, int pageSize) {
        return String.format(getApiUrl() + "/api/Lesson/GetLessonList?userId=%s&pageIndex=%s&pageSize=%s",
                Uri.encode(userId), pageIndex, pageSize);
    }

    /**
     * 直播列表
     *
     * @param userId    用户ID
     * @param pageIndex 页码（从 1 开始）
     * @param pageSize  每页条数
     * @return
     */
    public static String getLivingList(String userId, int pageIndex, int pageSize) {
        return String.format(getApiUrl() + "/api/Lesson/GetLivingList?userId=%s&pageIndex=%s&pageSize=%s",
                Uri.encode(userId), pageIndex, pageSize);
    }

    /**
     * 课程详情
     *
     * @param lessonId 课程ID
     * @param userId   用户ID
     * @return
     */
    public static String getLessonDetail(String lessonId, String userId) {
        return String.format(getApiUrl() + "/api/Lesson/GetLessonDetail?lessonId=%s&userId=%s",
                Uri.encode(lessonId), Uri.encode(userId));
    }

    /**
     * 直播间信息
     *
     * @param lessonId 课程ID
     * @param userId   用户ID
     * @return
     */
    public static String getLivingInfo(String lessonId, String userId) {
        return String.format(getApiUrl() + "/api/Lesson/GetLivingInfo?lessonId=%s&userId=%s",
                Uri.encode(lessonId), Uri.encode(userId));
    }

    /**
     * 本班学习情况
     *
     * @param lessonId   课程ID
     * @param lessonType 课程类型
     * @param userId     用户ID
     * @return
     */
    public static String getLessonStudentList(String lessonId, int lessonType, String userId) {
        return String.format(getApiUrl() + "/api/Lesson/GetLessonStudentList?lessonId=%s&lessonType=%s&userId=%s",
                Uri.encode(lessonId), lessonType, Uri.encode(userId));
    }

    /**
     * 上传学习记录（body：AddLessonViewModel）
     *
     * @return
     */
    public static String postAddLessonView() {
        return getApiUrl() + "/api/Lesson/AddLessonView";
    }

    /**
     * 投屏记录（body：AddAirPlayModel）
     *
     * @return
     */
    public static String postAddAirPlayRecord() {
        return getApiUrl() + "/api/Lesson/AddAirPlayRecord";
    }

    /**
     * 投屏开始播放
     *
     * @param id 投屏记录ID
     * @return
     */
    public static String postUpdateAirPlaySuccess(String id) {
        return String.format(getApiUrl() + "/api/Lesson/UpdateAirPlaySuccess?id=%s", Uri.encode(id));
    }
}
