/*
 * Carries a student id, a head photo, a full photo and the id of whoever makes the change, each as
 * a plain string. Setters store values without checks, so an unset photo field stays null.
 */
package growing.model;

public class UpdateStudentPhotoModel {

	/**
	 * --幼儿ID
	 */
	private String StudentId;

	/**
	 * --头像
	 */
	private String HeadPhoto;

	/**
	 * --五寸照
	 */
	private String FullPhoto;

	/**
	 * --操作者ID
	 */
	private String AdderId;

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

	public String getHeadPhoto() {
		return HeadPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		HeadPhoto = headPhoto;
	}

	public String getFullPhoto() {
		return FullPhoto;
	}

	public void setFullPhoto(String fullPhoto) {
		FullPhoto = fullPhoto;
	}

	public String getAdderId() {
		return AdderId;
	}

	public void setAdderId(String adderId) {
		AdderId = adderId;
	}

}
