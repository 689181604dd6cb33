/*
 * Home page payload with study hours and lessons as server-formatted strings plus today's live
 * list. The getters return the parsed fields unchanged, so a missing string or list comes back
 * null.
 */
package growing.v_course.mvp.model;

import java.util.List;

/**
 * V课首页数据
 */
public class LessonIndexModel {
    /**
     * 学习时长
     */
    private String StudyHours;
    /**
     * 学习课时
     */
    private String StudyLessons;
    /**
     * 今日直播
     */
    private List<LivingListModel> TodayLivingList;

    public String getStudyHours() {
        return StudyHours;
    }

    public String getStudyLessons() {
        return StudyLessons;
    }

    public List<LivingListModel> getTodayLivingList() {
        return TodayLivingList;
    }

}
