/*
 * Pairs a student id with a relation name as two plain string fields, both null until set.
 */
package growing.model;

public class AddRelationModel {

	private String StudentId;
	private String RelationName;
	public String getStudentId() {
		return StudentId;
	}
	public void setStudentId(String studentId) {
		StudentId = studentId;
	}
	public String getRelationName() {
		return RelationName;
	}
	public void setRelationName(String relationName) {
		RelationName = relationName;
	}

}
