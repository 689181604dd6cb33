/*
 * Read-only survey detail; QuestionList may be null, which each public AnswerConsign method treats
 * as an empty list.
 */
package growing.questionnaire.mvp.model;

import java.util.List;

/**
 * 问卷详情；CanCommit 为 1 时可以提交。
 */
public class SurveyModel {

    private String Title;
    private String Intro;
    private int CanCommit;
    private List<SurveyQuestionModel> QuestionList;

    public String getTitle() {
        return Title;
    }

    public String getIntro() {
        return Intro;
    }

    public int getCanCommit() {
        return CanCommit;
    }

    public List<SurveyQuestionModel> getQuestionList() {
        return QuestionList;
    }
}
