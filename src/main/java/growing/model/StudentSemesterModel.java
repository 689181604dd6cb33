/*
 * Describes a student's semester in a class: ids, names, start and end dates, a current-semester
 * flag and a selection flag. The dates are plain strings, so comparing or sorting them depends on
 * the format they arrive in.
 */
package growing.model;

public class StudentSemesterModel {

	private String SemesterId;
	private String SemesterName;
	private String ClassId;
	private String ClassName;
	private String StartDate;
	private String EndDate;
	/**
	 * Read only through getIsCurrent; no setter here writes it, so within this class it keeps its
	 * default of 0.
	 */
	private int IsCurrent;//1 当前学期
	/**
	 * A boolean, so it starts false and only setSel changes it.
	 */
	private boolean sel;//观察记录中选中的学期

	public void setSemesterId(String semesterId) {
		SemesterId = semesterId;
	}

	public String getSemesterId() {
		return SemesterId;
	}

	public void setSemesterName(String semesterName) {
		SemesterName = semesterName;
	}

	public String getSemesterName() {
		return SemesterName;
	}

	public void setClassId(String classId) {
		ClassId = classId;
	}

	public String getClassId() {
		return ClassId;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public int getIsCurrent() {
		return IsCurrent;
	}

	public boolean isSel() {
		return sel;
	}

	public void setSel(boolean sel) {
		this.sel = sel;
	}

}
