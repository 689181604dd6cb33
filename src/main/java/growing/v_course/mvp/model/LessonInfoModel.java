/*
 * Lesson detail as parsed from the server and read-only here. LessonType is 0 for video, 1 for
 * audio and 2 for live; LivingStatus, LivingStartTime and LivingUrl describe the live case, while
 * VideoList holds the videos or replays. IsComplete and IsAllowComment mean yes only at 1, so any
 * other value, including the int default 0, means no.
 */
package growing.v_course.mvp.model;

import java.util.List;

/**
 * 课程详情
 */
public class LessonInfoModel {
    /**
     * 课程ID
     */
    private String Id;
    /**
     * 标题
     */
    private String Title;
    /**
     * 主讲人
     */
    private String Author;
    /**
     * 课程类型 0 视频 1 音频 2 直播
     */
    private int LessonType;
    /**
     * 是否已学完 1 是
     */
    private int IsComplete;
    /**
     * 学习情况
     */
    private String StudyInfo;
    /**
     * 本班学习统计
     */
    private String ViewStatistics;
    /**
     * 是否允许评论 1 是
     */
    private int IsAllowComment;
    /**
     * 简介网页
     */
    private String IntroUrl;
    /**
     * 直播状态 0 未开始 1 直播中 2 已结束
     */
    private int LivingStatus;
    /**
     * 直播开始时间
     */
    private String LivingStartTime;
    /**
     * 直播地址
     */
    private String LivingUrl;
    /**
     * 视频（回放）列表
     */
    private List<LessonVideoModel> VideoList;

    public String getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getAuthor() {
        return Author;
    }

    public int getLessonType() {
        return LessonType;
    }

    public int getIsComplete() {
        return IsComplete;
    }

    public String getStudyInfo() {
        return StudyInfo;
    }

    public String getViewStatistics() {
        return ViewStatistics;
    }

    public int getIsAllowComment() {
        return IsAllowComment;
    }

    public String getIntroUrl() {
        return IntroUrl;
    }

    /**
     * An absent value stays at the int default 0 and so reads as not started.
     */
    public int getLivingStatus() {
        return LivingStatus;
    }

    public String getLivingStartTime() {
        return LivingStartTime;
    }

    public String getLivingUrl() {
        return LivingUrl;
    }

    public List<LessonVideoModel> getVideoList() {
        return VideoList;
    }

}
