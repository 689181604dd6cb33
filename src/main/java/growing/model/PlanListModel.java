/*
 * Describes one plan in a list by id, name, logo, date span, total, day counters, student heads,
 * sign count and status flags, with getters and setters. It is Serializable without a declared
 * serialVersionUID, so the JVM derives one from the class shape and any field change alters it.
 * Its fields differ from PlanInfoModel: it has PlanLogo, TotalNum, IsComplete and FirstTimes,
 * while PlanInfoModel has PlanBanner, TotalDays, PlanIntro and an article list.
 */
package growing.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanListModel implements Serializable {
    /**
     * ClassPlanId : 56db3246f4ca390ef0eedb45
     * PlanName : 测试计划51
     * PlanLogo :
     * StartDate : 2016-02-01
     * EndDate : 2016-05-31
     * TotalNum : 89
     * ContinueDays : 1
     * InsistDays : 1
     * StudentHeaderList : []
     * SignStudentNum : 44
     * PlanStatus : 2
     * IsTodaySign : 1
     */
    private String ClassPlanId;
    private String PlanName;
    private String PlanLogo;
    private String StartDate;
    private String EndDate;
    /**
     * TotalNum is an int stored as given; the sample holds 89, and nothing here computes it from
     * the dates.
     */
    private int TotalNum;
    private int ContinueDays;
    private int InsistDays;
    /**
     * ArrayList and its String elements are both serializable, so this field is written out with
     * the plan.
     */
    private ArrayList<String> StudentHeaderList;
    /**
     * SignStudentNum is not tied to StudentHeaderList. The sample has 44 here beside an empty head
     * list.
     */
    private int SignStudentNum;
    /**
     * PlanStatus is a separate int from IsComplete below; the sample holds 2.
     */
    private int PlanStatus;
    private int IsTodaySign;
    //    0:未完成，1，进行中，2，全部打卡,3 已完成
    private int IsComplete;
    /**
     * FirstTimes is absent from the sample and stays 0 until set.
     */
    private int FirstTimes;

    public String getClassPlanId() {
        return ClassPlanId;
    }

    public void setClassPlanId(String ClassPlanId) {
        this.ClassPlanId = ClassPlanId;
    }


    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String PlanName) {
        this.PlanName = PlanName;
    }

    public String getPlanLogo() {
        return PlanLogo;
    }

    public void setPlanLogo(String PlanLogo) {
        this.PlanLogo = PlanLogo;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public int getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(int TotalNum) {
        this.TotalNum = TotalNum;
    }

    public int getContinueDays() {
        return ContinueDays;
    }

    public void setContinueDays(int ContinueDays) {
        this.ContinueDays = ContinueDays;
    }

    public int getInsistDays() {
        return InsistDays;
    }

    public void setInsistDays(int InsistDays) {
        this.InsistDays = InsistDays;
    }

    public ArrayList<String> getStudentHeaderList() {
        return StudentHeaderList;
    }

    public void setStudentHeaderList(ArrayList<String> StudentHeaderList) {
        this.StudentHeaderList = StudentHeaderList;
    }

    public int getSignStudentNum() {
        return SignStudentNum;
    }

    public void setSignStudentNum(int SignStudentNum) {
        this.SignStudentNum = SignStudentNum;
    }

    public int getPlanStatus() {
        return PlanStatus;
    }

    public void setPlanStatus(int PlanStatus) {
        this.PlanStatus = PlanStatus;
    }

    public int getIsTodaySign() {
        return IsTodaySign;
    }

    public void setIsTodaySign(int IsTodaySign) {
        this.IsTodaySign = IsTodaySign;
    }

    public int getIsComplete() {
        return IsComplete;
    }

    public void setIsComplete(int isComplete) {
        IsComplete = isComplete;
    }

    public int getFirstTimes() {
        return FirstTimes;
    }

    public void setFirstTimes(int firstTimes) {
        FirstTimes = firstTimes;
    }
}
