/*
 * Describes one question in a list: its id, text, header photo, collection and answer counts, the
 * adder's id, and flags for expert presence and anonymity. It is Serializable, and its fixed
 * serialVersionUID keeps serialized instances readable as long as that constant is left unchanged.
 */
package growing.model;

import java.io.Serializable;

public class QuestionListModel implements Serializable {

	/**
	 * Changing this number makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1254269484753934117L;
	private String Id;
	private String Question;
	private String HeaderPhoto;
	/**
	 * A String while AnswerNum is an int, so any numeric use of the collection count needs parsing
	 * first.
	 */
	private String CollectionNum;
	private int AnswerNum;
	private int IsHaveExpert;
	private int IsAnonymous;
	private String AdderId;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getQuestion() {
		return Question;
	}

	public void setQuestion(String question) {
		Question = question;
	}

	public String getHeaderPhoto() {
		return HeaderPhoto;
	}

	public void setHeaderPhoto(String headerPhoto) {
		HeaderPhoto = headerPhoto;
	}

	public String getCollectionNum() {
		return CollectionNum;
	}

	public void setCollectionNum(String collectionNum) {
		CollectionNum = collectionNum;
	}

	public int getAnswerNum() {
		return AnswerNum;
	}

	public void setAnswerNum(int answerNum) {
		AnswerNum = answerNum;
	}

	public int getIsHaveExpert() {
		return IsHaveExpert;
	}

	public void setIsHaveExpert(int isHaveExpert) {
		IsHaveExpert = isHaveExpert;
	}

	public int getIsAnonymous() {
		return IsAnonymous;
	}

	public void setIsAnonymous(int isAnonymous) {
		IsAnonymous = isAnonymous;
	}

	public String getAdderId() {
		return AdderId;
	}

	public void setAdderId(String adderId) {
		AdderId = adderId;
	}

}
