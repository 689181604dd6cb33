/*
 * Class progress for a lesson: completed and uncompleted counts as ints, the completion rate as a
 * server-formatted string, and two student lists, the top three and everyone. The rate is taken as
 * sent and is not derived from the two counts here.
 */
package growing.v_course.mvp.model;

import java.util.List;

/**
 * 本班学习情况统计
 */
public class LessonStudyModel {
    /**
     * 已学完人数
     */
    private int CompleteNum;
    /**
     * 未学完人数
     */
    private int UnCompleteNum;
    /**
     * 完成率
     */
    private String CompleteRate;
    /**
     * 前三名
     */
    private List<LessonStudentListModel> TopThree;
    /**
     * 全部学生
     */
    private List<LessonStudentListModel> StudentList;

    public int getCompleteNum() {
        return CompleteNum;
    }

    public int getUnCompleteNum() {
        return UnCompleteNum;
    }

    public String getCompleteRate() {
        return CompleteRate;
    }

    public List<LessonStudentListModel> getTopThree() {
        return TopThree;
    }

    public List<LessonStudentListModel> getStudentList() {
        return StudentList;
    }

}
