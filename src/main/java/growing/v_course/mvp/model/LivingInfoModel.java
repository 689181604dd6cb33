/*
 * Live room details delivered to the getLivingInfo callbacks of the IVCourseContract views. It
 * holds the lesson id, room id, host id, name and photo, and a MIMC group id, all as strings with
 * no setters.
 */
package growing.v_course.mvp.model;

/**
 * 直播间信息
 */
public class LivingInfoModel {
    /**
     * 课程ID
     */
    private String LessonId;
    /**
     * 直播间（群组）ID
     */
    private String RoomId;
    /**
     * 主播用户ID
     */
    private String AuthorId;
    /**
     * 主播姓名
     */
    private String AuthorName;
    /**
     * 主播头像
     */
    private String AuthorPhoto;
    /**
     * MIMC 群ID
     */
    private String MiGroupId;

    public String getLessonId() {
        return LessonId;
    }

    public String getRoomId() {
        return RoomId;
    }

    public String getAuthorId() {
        return AuthorId;
    }

    public String getAuthorName() {
        return AuthorName;
    }

    public String getAuthorPhoto() {
        return AuthorPhoto;
    }

    public String getMiGroupId() {
        return MiGroupId;
    }

}
