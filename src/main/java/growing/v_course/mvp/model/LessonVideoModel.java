/*
 * One video of a lesson. The server supplies the id, name, path, cover, total length and last
 * position in seconds, plus IsCurrent, which is 1 for the last studied video. playStatus is the
 * only field with a setter: VCourseSetAdapter.changePlayStatus switches it between 1 and 0 so the
 * list can show or hide its playing label.
 */
package growing.v_course.mvp.model;

/**
 * 课程的视频
 */
public class LessonVideoModel {
    /**
     * 视频ID
     */
    private String Id;
    /**
     * 视频名称
     */
    private String VideoName;
    /**
     * 视频地址
     */
    private String VideoPath;
    /**
     * 封面
     */
    private String CoverImg;
    /**
     * 总时长（秒）
     */
    private int TotalSecond;
    /**
     * 上次播放到的位置（秒）
     */
    private int LastSecond;
    /**
     * 是否上次学习的视频 1 是
     */
    private int IsCurrent;
    /**
     * 是否正在播放（本地）1 是
     */
    private int playStatus;

    public String getId() {
        return Id;
    }

    public String getVideoName() {
        return VideoName;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public int getTotalSecond() {
        return TotalSecond;
    }

    public int getLastSecond() {
        return LastSecond;
    }

    public int getIsCurrent() {
        return IsCurrent;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

}
