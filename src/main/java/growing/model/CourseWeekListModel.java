/*
 * Holds one week of a term by name, with its start and end dates kept as strings.
 */
package growing.model;

/**
 * 学期中的一周
 */
public class CourseWeekListModel {

    private String WeekName;
    /**
     * There is no parse or order check, so an end date before the start date is stored as given.
     */
    private String StartDate;
    private String EndDate;

    public String getWeekName() {
        return WeekName;
    }

    public void setWeekName(String WeekName) {
        this.WeekName = WeekName;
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
}
