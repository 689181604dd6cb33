/*
 * Holds one answer entry: who added it, display name and photo, text, date, and three int flags
 * for user type, anonymity and ownership. Each accessor stores or returns its value as it is, and
 * each field's setter comes before its getter.
 */
package growing.model;

public class QuestionAnswerModel {

	private String Id;
	private String AdderId;
	private String UserName;
	private String HeadPhoto;
	private String Content;
	private String AddDate;
	/**
	 * UserType, IsAnonymous and IsMine are ints that read 0 until their setters run; this class
	 * gives no meaning to any particular value.
	 */
	private int UserType;
	private int IsAnonymous;
	private int IsMine;

	public void setId(String id) {
		Id = id;
	}

	public String getId() {
		return Id;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getContent() {
		return Content;
	}

	public void setAddDate(String addDate) {
		AddDate = addDate;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setHeadPhoto(String headPhoto) {
		HeadPhoto = headPhoto;
	}

	public String getHeadPhoto() {
		return HeadPhoto;
	}

	public void setIsAnonymous(int isAnonymous) {
		IsAnonymous = isAnonymous;
	}

	public int getIsAnonymous() {
		return IsAnonymous;
	}

	public void setAdderId(String adderId) {
		AdderId = adderId;
	}

	public String getAdderId() {
		return AdderId;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public int getUserType() {
		return UserType;
	}

	public void setIsMine(int isMine) {
		IsMine = isMine;
	}

	public int getIsMine() {
		return IsMine;
	}

}
