/*
 * Holds the result of a login for the signed-in user: a token, user and student ids, display
 * details, a class name and two integer status values. Each is read and written through a plain
 * getter and setter with no checks or defaults beyond Java's own, which are null for strings and 0
 * for ints.
 */
package growing.model;

/**
 * Unlike most sibling models it does not implement Serializable, so it cannot be passed where Java
 * serialization is required.
 */
public  class  UserLoginModel {

	private String Token;
	private String UserId;
	private String StudentId;
	private String UserPhoto;
	private String UserName;
	private String Phone;
	private String StudentName;
    /**
     * LoginStatus and UnLockTime are stored as raw ints, and nothing here validates or interprets
     * them.
     */
    private int LoginStatus;
    private int UnLockTime;
	private String ClassName;//班级名称

    public int getUnLockTime() {
        return UnLockTime;
    }

    public void setUnLockTime(int unLockTime) {
        UnLockTime = unLockTime;
    }

    public String getToken() {
		return Token;
	}

	public void setToken(String Token) {
		this.Token = Token;
	}

	public void setUserId(String UserId) {
		this.UserId = UserId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setStudentId(String StudentId) {
		this.StudentId = StudentId;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setUserPhoto(String UserPhoto) {
		this.UserPhoto = UserPhoto;
	}

	public String getUserPhoto() {
		return UserPhoto;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setPhone(String Phone) {
		this.Phone = Phone;
	}

	public String getPhone() {
		return Phone;
	}

    public void setLoginStatus(int loginStatus) {
        LoginStatus = loginStatus;
    }

    public int getLoginStatus() {
        return LoginStatus;
    }

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentName(String studentName) {
		StudentName = studentName;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}
}
