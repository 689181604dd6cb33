/*
 * Holds one semester week's label with start and end times as public strings.
 */
package growing.model;

public class SemesterWeekModel {

	public String week;
	public String weekStartTime;
	public String weekEndTime;
}
