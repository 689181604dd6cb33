/*
 * Groups the fields of one answer submission: question, student and adder ids, the content text,
 * and an int IsAnonymous flag. Every accessor is a direct read or write of its field with no
 * checks, so unset strings read as null and IsAnonymous reads as 0.
 */
package growing.model;

public class AddQuestionAnswerModel {

	private String QuestionId;
	private String StudentId;
	private String AdderId;
	private String Content;
	private int IsAnonymous;
	
	public String getQuestionId() {
		return QuestionId;
	}
	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}
	public String getStudentId() {
		return StudentId;
	}
	public void setStudentId(String studentId) {
		StudentId = studentId;
	}
	public String getAdderId() {
		return AdderId;
	}
	public void setAdderId(String adderId) {
		AdderId = adderId;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public int getIsAnonymous() {
		return IsAnonymous;
	}
	public void setIsAnonymous(int isAnonymous) {
		IsAnonymous = isAnonymous;
	}
}
