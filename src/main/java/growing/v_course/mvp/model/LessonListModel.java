/*
 * One course row: an id that identifies the lesson, plus the title, cover, author and statistics
 * strings that VCourseNewsAdapter shows. That adapter turns null or empty text into "", and the
 * statistics arrive as ready-made text.
 */
package growing.v_course.mvp.model;

/**
 * 课程列表项
 */
public class LessonListModel {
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
     * 学习人数等统计
     */
    private String ViewStatistics;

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

    public String getViewStatistics() {
        return ViewStatistics;
    }

}
