/*
 * Payload for a first submission; AnswerConsign.lintQuestionSet sets every field, taking the ids
 * of the current child, class and user and one entry per answered question. Fields have setters
 * only.
 */
package growing.questionnaire.mvp.model;

import java.util.ArrayList;

/**
 * 提交的答卷
 */
public class AnswerModel {

    private String SurveyId;
    private String StudentId;
    private String ClassId;
    private String UserId;
    private ArrayList<AnswerQuestionModel> AnswerList;

    public void setSurveyId(String SurveyId) {
        this.SurveyId = SurveyId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public void setClassId(String ClassId) {
        this.ClassId = ClassId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public void setAnswerList(ArrayList<AnswerQuestionModel> AnswerList) {
        this.AnswerList = AnswerList;
    }
}
