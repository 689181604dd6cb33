/*
 * Carries one student's row in a plan's sign-in list: id, avatar, name, sign time, sign order and
 * a sign flag; each accessor reads or writes one field with no checks.
 */
package growing.model;

public class PlanSignStudentListModel {

	/**
	 * An int, so it holds 0 until setIsSign runs.
	 */
	private int IsSign;
	private String StudentId;
	private String StudentHeader;
	private String StudentName;
	private String SignTime;
	/**
	 * Also an int that reads 0 when never set.
	 */
	private int SignOrderNum;

	public int getIsSign() {
		return IsSign;
	}

	public void setIsSign(int isSign) {
		IsSign = isSign;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

	public String getStudentHeader() {
		return StudentHeader;
	}

	public void setStudentHeader(String studentHeader) {
		StudentHeader = studentHeader;
	}

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentName(String studentName) {
		StudentName = studentName;
	}

	public String getSignTime() {
		return SignTime;
	}

	public void setSignTime(String signTime) {
		SignTime = signTime;
	}

	public int getSignOrderNum() {
		return SignOrderNum;
	}

	public void setSignOrderNum(int signOrderNum) {
		SignOrderNum = signOrderNum;
	}

}
