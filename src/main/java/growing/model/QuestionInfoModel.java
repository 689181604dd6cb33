/*
 * Holds one question or answer entry as QuestionAnaserDetailModel uses it: author id, name, photo,
 * text, date, and flags for anonymity, ownership and collection. It matches QuestionAnswerModel
 * field for field except that it drops UserType and adds IsCollection, so the two types cannot
 * stand in for each other.
 */
package growing.model;

public class QuestionInfoModel {
	private String Id;
	private String AdderId;
	private String UserName;
	private String HeadPhoto;
	private String Content;
	private String AddDate;
	private int IsAnonymous;
	private int IsMine;
	/**
	 * The only field here that QuestionAnswerModel lacks; it defaults to 0.
	 */
	private int IsCollection;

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

	public void setIsMine(int isMine) {
		IsMine = isMine;
	}

	public int getIsMine() {
		return IsMine;
	}

	public void setIsCollection(int isCollection) {
		IsCollection = isCollection;
	}

	public int getIsCollection() {
		return IsCollection;
	}
}
