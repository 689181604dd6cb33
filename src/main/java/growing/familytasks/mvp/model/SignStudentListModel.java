/*
 * One child in a task's completion list, with rank, photo, name and sign time. It has getters
 * only, so the values are whatever the instance was filled with.
 */
package growing.familytasks.mvp.model;

/**
 * 任务完成情况中的一个孩子，Rank 为完成名次。
 */
public class SignStudentListModel {

    private int Rank;
    private String HeadPhoto;
    private String StudentName;
    private String SignTime;

    public int getRank() {
        return Rank;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public String getStudentName() {
        return StudentName;
    }

    public String getSignTime() {
        return SignTime;
    }
}
