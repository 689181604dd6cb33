/*
 * Holds one student's line in a plan's statistics: id, name and avatar, a rank, three counters and
 * a completion flag. Getters and setters pass values through unchanged, so any range a caller
 * expects, such as a non-negative rank, is left to whoever fills the object.
 */
package growing.model;

public class PlanStatisticsModel {

	private String StudentId;
	/**
	 * Stored as given; the class does not derive the rank from the day counts beside it.
	 */
	private int Rank;
	private String StudentName;
	private String StudentHeader;
	private int InsistDays;
	private int ContinueDays;
	private int FirstSignNum;
	/**
	 * An int flag that stays 0 until set.
	 */
	private int IsComplete;

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

	public int getRank() {
		return Rank;
	}

	public void setRank(int rank) {
		Rank = rank;
	}

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentName(String studentName) {
		StudentName = studentName;
	}

	public String getStudentHeader() {
		return StudentHeader;
	}

	public void setStudentHeader(String studentHeader) {
		StudentHeader = studentHeader;
	}

	public int getInsistDays() {
		return InsistDays;
	}

	public void setInsistDays(int insistDays) {
		InsistDays = insistDays;
	}

	public int getContinueDays() {
		return ContinueDays;
	}

	public void setContinueDays(int continueDays) {
		ContinueDays = continueDays;
	}

	public int getFirstSignNum() {
		return FirstSignNum;
	}

	public void setFirstSignNum(int firstSignNum) {
		FirstSignNum = firstSignNum;
	}

	public int getIsComplete() {
		return IsComplete;
	}

	public void setIsComplete(int isComplete) {
		IsComplete = isComplete;
	}

}
