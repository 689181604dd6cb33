/*
 * Carries one suggestion's user, student and app ids together with its text content. These are
 * four string fields that the setters overwrite without checks and that stay null until set.
 */
package growing.model;

public class AddSuggestModel {

	private String UserId;
	private String StudentId;
	private String AppId;
	private String Content;

	public void setUserId(String value) {
		this.UserId = value;
	}

	public String getUserId() {
		return this.UserId;
	}

	public void setStudentId(String value) {
		this.StudentId = value;
	}

	public String getStudentId() {
		return this.StudentId;
	}

	public void setAppId(String value) {
		this.AppId = value;
	}

	public String getAppId() {
		return this.AppId;
	}

	public void setContent(String value) {
		this.Content = value;
	}

	public String getContent() {
		return this.Content;
	}

}
