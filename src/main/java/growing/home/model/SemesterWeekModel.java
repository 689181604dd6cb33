/*
 * Holds a week label with its start and end times, all as strings.
 */
package growing.home.model;

public class SemesterWeekModel {
	public String week;
	public String weekStartTime;
	public String weekEndTime;
}
