/*
 * Carries the details of one class plan: its ids, name, banner, date span, day counters, signed
 * student heads, status flags, intro and articles. It is plain data with getters and setters. The
 * counters, SignStudentNum and StudentHeaderList are each stored on their own, so nothing keeps
 * SignStudentNum equal to the list size or keeps the counters within TotalDays. Unlike
 * PlanListModel, it does not implement Serializable.
 */
package growing.model;

import java.util.ArrayList;

public class PlanInfoModel {
    private String ClassPlanId;
    private String PlanId;
    private String PlanName;
    private String PlanBanner;
    private String StartDate;
    private String EndDate;
    /**
     * TotalDays, ContinueDays and InsistDays are plain ints. Nothing here derives any of them from
     * StartDate and EndDate or from each other.
     */
    private int TotalDays;
    private int ContinueDays;
    private int InsistDays;
    /**
     * Holds one string per student head, and stays null until setStudentHeaderList is called.
     */
    private ArrayList<String> StudentHeaderList;
    private int SignStudentNum;
    /**
     * PlanStatus and IsTodaySign are plain ints with no range check.
     */
    private int PlanStatus;
    private int IsTodaySign;
    private String PlanIntro;
    /**
     * This field has the same name as its element type. Where a type is expected, Java still
     * resolves the simple name PlanArticleList to the class, so these declarations compile.
     */
    private ArrayList<PlanArticleList> PlanArticleList;

    public String getClassPlanId() {
        return ClassPlanId;
    }

    public void setClassPlanId(String classPlanId) {
        ClassPlanId = classPlanId;
    }

    public String getPlanId() {
        return PlanId;
    }

    public void setPlanId(String planId) {
        PlanId = planId;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }

    public String getPlanBanner() {
        return PlanBanner;
    }

    public void setPlanBanner(String planBanner) {
        PlanBanner = planBanner;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public int getTotalDays() {
        return TotalDays;
    }

    public void setTotalDays(int totalDays) {
        TotalDays = totalDays;
    }

    public int getContinueDays() {
        return ContinueDays;
    }

    public void setContinueDays(int continueDays) {
        ContinueDays = continueDays;
    }

    public int getInsistDays() {
        return InsistDays;
    }

    public void setInsistDays(int insistDays) {
        InsistDays = insistDays;
    }

    public ArrayList<String> getStudentHeaderList() {
        return StudentHeaderList;
    }

    public void setStudentHeaderList(ArrayList<String> studentHeaderList) {
        StudentHeaderList = studentHeaderList;
    }

    public int getSignStudentNum() {
        return SignStudentNum;
    }

    public void setSignStudentNum(int signStudentNum) {
        SignStudentNum = signStudentNum;
    }

    public int getPlanStatus() {
        return PlanStatus;
    }

    public void setPlanStatus(int planStatus) {
        PlanStatus = planStatus;
    }

    public int getIsTodaySign() {
        return IsTodaySign;
    }

    public void setIsTodaySign(int isTodaySign) {
        IsTodaySign = isTodaySign;
    }

    public String getPlanIntro() {
        return PlanIntro;
    }

    public void setPlanIntro(String planIntro) {
        PlanIntro = planIntro;
    }

    public ArrayList<PlanArticleList> getPlanArticleList() {
        return PlanArticleList;
    }

    /**
     * Stores the caller's list itself, not a copy, so outside changes to it show through the
     * getter.
     */
    public void setPlanArticleList(ArrayList<PlanArticleList> planArticleList) {
        PlanArticleList = planArticleList;
    }
}
