/*
 * Summarizes one plan with its name, start and end date strings, class name, a total number of
 * days and an int HonourType, all read and written through plain accessors.
 */
package growing.model;

public class HonourListModel  {

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }

    private String PlanName;

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    private String StartDate;

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    private String EndDate;

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    private String ClassName;

    /**
     * TotalDays is stored rather than computed, and nothing here derives it from StartDate and
     * EndDate. A plan running from the 1st to the 10th reports whatever count was set, not
     * necessarily 10.
     */
    public int getTotalDays() {
        return TotalDays;
    }

    public void setTotalDays(int totalDays) {
        TotalDays = totalDays;
    }

    private int TotalDays;

    /**
     * HonourType starts at 0, and this class gives no meaning to any particular value.
     */
    public int getHonourType() {
        return HonourType;
    }

    public void setHonourType(int honourType) {
        HonourType = honourType;
    }

    private int HonourType;
}
