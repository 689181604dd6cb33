/*
 * One live lesson row, used both in LessonIndexModel's today list and in the paged list that
 * LiveListPresenter returns. LivingStatus is 0 not started, 1 live and 2 ended, and an absent
 * value stays 0. LivingStartTime is kept as the server's string and is not parsed here.
 */
package growing.v_course.mvp.model;

/**
 * 直播列表项（今日直播、直播列表）
 */
public class LivingListModel {
    /**
     * 课程ID
     */
    private String Id;
    /**
     * 标题
     */
    private String Title;
    /**
     * 封面
     */
    private String CoverImg;
    /**
     * 主讲人
     */
    private String Author;
    /**
     * 课程类型
     */
    private int LessonType;
    /**
     * 直播状态 0 未开始 1 直播中 2 已结束
     */
    private int LivingStatus;
    /**
     * 开始时间
     */
    private String LivingStartTime;

    public String getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public String getAuthor() {
        return Author;
    }

    public int getLessonType() {
        return LessonType;
    }

    public int getLivingStatus() {
        return LivingStatus;
    }

    public String getLivingStartTime() {
        return LivingStartTime;
    }

}
