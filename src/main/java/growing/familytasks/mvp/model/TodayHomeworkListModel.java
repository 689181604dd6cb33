/*
 * Holds one entry of today's homework list, built by Gson in
 * FamilyTaskPresenter.getTodayHomeworkList from a JSON array. Gson fills the private fields
 * directly by reflection rather than through the setters, so each capitalized field name must
 * match its JSON key exactly. The accessors below are plain pass-throughs with no checks.
 */
package growing.familytasks.mvp.model;

import java.util.ArrayList;

public class TodayHomeworkListModel {

    /**
     * Id : 作业ID
     * WorkName : 作业名称
     * TodayCompleteNum : 今日完成作业数量
     * IsSingle : 是否还可以打卡
     * IsNeedSign : 是否展示打卡按钮
     * IsComplete : 是否已打卡
     * InsistDays : 坚持天数
     * IsStatistics : 是否展示统计按钮
     * CompleteStudentList : 完成作业学生列表
     */

    private String Id;
    private String WorkName;
    /**
     * Each int flag from here down stays 0 when its key is absent from the JSON, since Gson leaves
     * unmatched fields at their default value.
     */
    private int TodayCompleteNum;
    private int IsSingle;
    private int IsNeedSign;
    private int IsComplete;
    private int InsistDays;
    private int IsStatistics;
    /**
     * Stays null, not empty, when the key is missing, because no initializer is given.
     */
    private ArrayList<String> CompleteStudentList;

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }

    public void setWorkName(String WorkName) {
        this.WorkName = WorkName;
    }

    public String getWorkName() {
        return WorkName;
    }

    public void setTodayCompleteNum(int TodayCompleteNum) {
        this.TodayCompleteNum = TodayCompleteNum;
    }

    public int getTodayCompleteNum() {
        return TodayCompleteNum;
    }

    public void setIsSingle(int IsSingle) {
        this.IsSingle = IsSingle;
    }

    public int getIsSingle() {
        return IsSingle;
    }

    public void setIsNeedSign(int IsNeedSign) {
        this.IsNeedSign = IsNeedSign;
    }

    public int getIsNeedSign() {
        return IsNeedSign;
    }

    public void setIsComplete(int IsComplete) {
        this.IsComplete = IsComplete;
    }

    public int getIsComplete() {
        return IsComplete;
    }

    public void setInsistDays(int InsistDays) {
        this.InsistDays = InsistDays;
    }

    public int getInsistDays() {
        return InsistDays;
    }

    public void setIsStatistics(int IsStatistics) {
        this.IsStatistics = IsStatistics;
    }

    public int getIsStatistics() {
        return IsStatistics;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this model.
     */
    public ArrayList<String> getCompleteStudentList() {
        return CompleteStudentList;
    }

    /**
     * Keeps the caller's list reference as given; later edits to that list are seen here.
     */
    public void setCompleteStudentList(ArrayList<String> CompleteStudentList) {
        this.CompleteStudentList = CompleteStudentList;
    }
}
