/*
 * Pairs one question with a list of answers, both typed as QuestionInfoModel, so every answer also
 * carries IsCollection and IsMine fields.
 */
package growing.model;

import java.util.ArrayList;

public class QuestionAnaserDetailModel {

	private QuestionInfoModel question;
	private ArrayList<QuestionInfoModel> answer;

	public QuestionInfoModel getQuestion() {
		return question;
	}

	public void setQuestion(QuestionInfoModel question) {
		this.question = question;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this model.
	 */
	public ArrayList<QuestionInfoModel> getAnswer() {
		return answer;
	}

	public void setAnswer(ArrayList<QuestionInfoModel> answer) {
		this.answer = answer;
	}

}
