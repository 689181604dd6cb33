/*
 * One student's name, head photo and study-info text. VCourseByClassLearningAdapter binds these,
 * and LessonStudyModel uses the same type for both its top-three list and its full list.
 */
package growing.v_course.mvp.model;

/**
 * 本班学生学习情况
 */
public class LessonStudentListModel {
    /**
     * 学生姓名
     */
    private String StudentName;
    /**
     * 头像
     */
    private String HeadPhoto;
    /**
     * 学习情况
     */
    private String StudyInfo;

    public String getStudentName() {
        return StudentName;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public String getStudyInfo() {
        return StudyInfo;
    }

}
