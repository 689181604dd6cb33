/*
 * Holds one study record: lesson id, video id, user id, the seconds studied in this session and
 * the playback position reached, also in seconds. Both postAddLessonView overloads in
 * IVCourseContract take it, and the view's postAddLessonView callback reports success together
 * with a record's video id. PlaySecond is a duration while LastSecond is a position, so the two
 * are not interchangeable when filling the record.
 */
package growing.v_course.mvp.model;

/**
 * 学习记录：视频的播放时长和进度（上传服务器，未上传的存在本地 AddLessonViewModel 表）
 */
public class AddLessonViewModel {
    /**
     * 课程ID
     */
    private String LessonId;
    /**
     * 视频ID
     */
    private String VideoId;
    /**
     * 本次学习时长（秒）
     */
    private int PlaySecond;
    /**
     * 用户ID
     */
    private String UserId;
    /**
     * 播放到的位置（秒）
     */
    private int LastSecond;

    public String getLessonId() {
        return LessonId;
    }

    public void setLessonId(String lessonId) {
        LessonId = lessonId;
    }

    public String getVideoId() {
        return VideoId;
    }

    public void setVideoId(String videoId) {
        VideoId = videoId;
    }

    public int getPlaySecond() {
        return PlaySecond;
    }

    public void setPlaySecond(int playSecond) {
        PlaySecond = playSecond;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getLastSecond() {
        return LastSecond;
    }

    public void setLastSecond(int lastSecond) {
        LastSecond = lastSecond;
    }

}
