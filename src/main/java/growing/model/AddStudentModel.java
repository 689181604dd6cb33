/*
 * Holds a student's id, name, sex and birthday, all as strings. The birthday is kept as text with
 * no date parsing, so its format is whatever the caller supplies.
 */
package growing.model;

public class AddStudentModel {

	private String StudentId;
	private String StudentName;
	private String Sex;
	private String Birthday;
	public String getStudentId() {
		return StudentId;
	}
	public void setStudentId(String studentId) {
		StudentId = studentId;
	}
	public String getStudentName() {
		return StudentName;
	}
	public void setStudentName(String studentName) {
		StudentName = studentName;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	
}
