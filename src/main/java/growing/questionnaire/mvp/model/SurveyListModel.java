/*
 * Read-only survey list entry with getters only; Status and IsComplated are plain ints, and
 * StartTime and EndTime are kept as the strings received, with nothing here parsing or comparing
 * them.
 */
package growing.questionnaire.mvp.model;

/**
 * 问卷列表项
 * Status : 0 正常，1 关闭；IsComplated : 0 未填写，1 已填写
 */
public class SurveyListModel {

    private String Id;
    private String Title;
    private int Status;
    private int IsComplated;
    private String StartTime;
    private String EndTime;

    public String getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public int getStatus() {
        return Status;
    }

    public int getIsComplated() {
        return IsComplated;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }
}
