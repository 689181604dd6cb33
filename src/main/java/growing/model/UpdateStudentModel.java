/*
 * Carries a student id with sex and birthday strings for an update, and stores each value as given
 * without parsing or checks.
 */
package growing.model;

public class UpdateStudentModel {
	private String StudentId;
	private String Sex;
	private String Birthday;

	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getSex() {
		return Sex;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getBirthday() {
		return Birthday;
	}

}
