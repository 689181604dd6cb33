/*
 * Holds the data for sharing a plan result: the plan name, the student's head and name, the
 * InsistDays count, an IsFirst flag and a share photo path. It uses plain fields with getters and
 * setters.
 */
package growing.model;

public class PlanShareModel {
    /**
     * PlanName : 3月份读书计划
     * StudentHead :
     * StudentName :
     * InsistDays : 5
     * IsFirst : 0
     * SharePhotoPath :
     */

    private String PlanName;
    private String StudentHead;
    private String StudentName;
    /**
     * InsistDays is stored as given, 5 in the sample, and nothing here checks it against any plan
     * length.
     */
    private int InsistDays;
    /**
     * IsFirst is an int with no range check; the sample holds 0.
     */
    private int IsFirst;
    private String SharePhotoPath;

    public void setPlanName(String PlanName) {
        this.PlanName = PlanName;
    }

    public String getPlanName() {
        return this.PlanName;
    }

    public void setStudentHead(String StudentHead) {
        this.StudentHead = StudentHead;
    }

    public String getStudentHead() {
        return this.StudentHead;
    }

    public void setStudentName(String StudentName) {
        this.StudentName = StudentName;
    }

    public String getStudentName() {
        return this.StudentName;
    }

    public void setInsistDays(int InsistDays) {
        this.InsistDays = InsistDays;
    }

    public int getInsistDays() {
        return this.InsistDays;
    }

    public void setIsFirst(int IsFirst) {
        this.IsFirst = IsFirst;
    }

    public int getIsFirst() {
        return this.IsFirst;
    }

    public void setSharePhotoPath(String SharePhotoPath) {
        this.SharePhotoPath = SharePhotoPath;
    }

    public String getSharePhotoPath() {
        return this.SharePhotoPath;
    }
}
