/*
 * Describes one student linked to the current user in a single serializable record. It combines
 * the user, the student, the parent–student relation, the class and the school, and the fields are
 * read and written through plain accessors that store and return values unchanged.
 */
package growing.model;

import java.io.Serializable;

/**
 * The field names copy the documented keys exactly, including the leading capital letter, so
 * renaming one breaks that correspondence.
 */
public class UserStudentModel implements Serializable {

	/**
	 * The explicit serialVersionUID keeps previously serialized instances readable after
	 * compatible field changes; changing this value makes them fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -7618577882950146311L;
	/**
	 * UserId : 用户ID
	 * UserHeader : http://......
	 * StudentId : 学生ID
	 * StudentName : 学生姓名
	 * StudentHeader : http://......
	 * StudentSex : 男
	 * Birthday : 2015年10月01日
	 * RelationId : 家长与学生关系ID
	 * RelationName : 爸爸
	 * ClassId : 班级ID
	 * ClassName : 初三一班
	 * SchoolId : 学校ID
	 * SchoolName : 学校名称
	 * IsMain : 是否为主要家长
	 * ParentNum : --int 家长个数
	 */

	private String UserId;
	private String UserHeader;
	private String StudentId;
	private String StudentName;
	private String StudentHeader;
	private String StudentSex;
	private String Birthday;
	private String RelationId;
	private String RelationName;
	private String ClassId;
	private String ClassName;
	private String SchoolId;
	private String SchoolName;
	/**
	 * IsMain and ParentNum are plain ints, so they hold 0 until set, unlike the String fields,
	 * which hold null.
	 */
	private int IsMain;
	private int ParentNum;
	// the app generation of the child's kindergarten (3: the newer app)
	private int Version;
	/**
	 * Select is client-side selection state rather than a documented key: setSelect writes it and
	 * isSelect reads it, and as a non-transient field it is included when the object is
	 * serialized.
	 */
	private boolean Select;

	public boolean isSelect() {
		return Select;
	}

	public void setSelect(boolean select) {
		Select = select;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String UserId) {
		this.UserId = UserId;
	}

	public String getUserHeader() {
		return UserHeader;
	}

	public void setUserHeader(String UserHeader) {
		this.UserHeader = UserHeader;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String StudentId) {
		this.StudentId = StudentId;
	}

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentName(String StudentName) {
		this.StudentName = StudentName;
	}

	public String getStudentHeader() {
		return StudentHeader;
	}

	public void setStudentHeader(String StudentHeader) {
		this.StudentHeader = StudentHeader;
	}

	public String getStudentSex() {
		return StudentSex;
	}

	public void setStudentSex(String StudentSex) {
		this.StudentSex = StudentSex;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String Birthday) {
		this.Birthday = Birthday;
	}

	public String getRelationId() {
		return RelationId;
	}

	public void setRelationId(String RelationId) {
		this.RelationId = RelationId;
	}

	public String getRelationName() {
		return RelationName;
	}

	public void setRelationName(String RelationName) {
		this.RelationName = RelationName;
	}

	public String getClassId() {
		return ClassId;
	}

	public void setClassId(String ClassId) {
		this.ClassId = ClassId;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String ClassName) {
		this.ClassName = ClassName;
	}

	public String getSchoolId() {
		return SchoolId;
	}

	public void setSchoolId(String SchoolId) {
		this.SchoolId = SchoolId;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String SchoolName) {
		this.SchoolName = SchoolName;
	}

	public int getVersion() {
		return Version;
	}

	public int getIsMain() {
		return IsMain;
	}

	public void setIsMain(int IsMain) {
		this.IsMain = IsMain;
	}

	public int getParentNum() {
		return ParentNum;
	}

	public void setParentNum(int ParentNum) {
		this.ParentNum = ParentNum;
	}
}
