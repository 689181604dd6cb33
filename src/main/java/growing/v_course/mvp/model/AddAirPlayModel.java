/*
 * Carries a cast record's id, user id and video path as the request body for postAddAirPlayRecord.
 * It has only setters, so callers fill it and no getter reads it back.
 */
package growing.v_course.mvp.model;

/**
 * 投屏记录
 */
public class AddAirPlayModel {
    /**
     * 记录ID
     */
    private String Id;
    /**
     * 用户ID
     */
    private String UserId;
    /**
     * 视频地址
     */
    private String VideoPath;

    public void setId(String id) {
        Id = id;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setVideoPath(String videoPath) {
        VideoPath = videoPath;
    }

}
