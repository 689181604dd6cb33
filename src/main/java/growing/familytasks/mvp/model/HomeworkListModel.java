/*
 * One row of the full task list: id, name, timing text, and two 0/1 int flags for one-off and
 * completed tasks, with getters only.
 */
package growing.familytasks.mvp.model;

/**
 * 全部任务列表项
 * Intro : 任务时间说明；IsSingle : 1 一次性任务；IsComplete : 1 已完成
 */
public class HomeworkListModel {

    private String Id;
    private String WorkName;
    private String Intro;
    private int IsSingle;
    private int IsComplete;

    public String getId() {
        return Id;
    }

    public String getWorkName() {
        return WorkName;
    }

    public String getIntro() {
        return Intro;
    }

    public int getIsSingle() {
        return IsSingle;
    }

    public int getIsComplete() {
        return IsComplete;
    }
}
