/*
 * One survey question as received plus the answering state AnswerConsign works on: loading
 * rebuilds that state from AnswerContent, the screen changes it, and submission reads it to pick
 * which questions to send and what to send. Received fields have getters only; the state fields
 * have setters.
 */
package growing.questionnaire.mvp.model;

import java.util.List;

/**
 * 问卷中的一道题
 * QuestionType : 0 单选，1 多选，2 简答；IsMustAnswer : 1 必答；MaxSelection : 多选最多可选数
 * AnswerContent : 已提交的答案（选择题为选项 Id，多个用逗号分隔）
 * 其余小写字段为填写时的界面状态：answerSel 已作答，answerSelChange 本次改过答案，
 * answerContentChange / changeAnswerContent 简答题改过的内容，answerTime 最后作答时间。
 */
public class SurveyQuestionModel {

    private String Id;
    private String AnswerId;
    private int QuestionType;
    private String QuestionName;
    private int OrderNum;
    private int IsMustAnswer;
    private int MaxSelection;
    private String TipContent;
    private String ImageUrl;
    private String AnswerContent;
    /**
     * May be null; selections are then left alone at load and a choice answer is sent as an empty
     * string.
     */
    private List<QuestionOptionModel> OptionList;
    /**
     * Seeded with AnswerContent at load; sent for a short answer only while answerContentChange is
     * true.
     */
    private String changeAnswerContent;
    /**
     * Set at load from a non-empty AnswerContent; decides inclusion in a first submission and
     * whether a required question counts as answered.
     */
    private boolean answerSel;
    /**
     * Cleared at load; if it or answerContentChange is true, the question goes into the update
     * sheet.
     */
    private boolean answerSelChange;
    private boolean answerContentChange;
    private long answerTime;

    public String getId() {
        return Id;
    }

    public String getAnswerId() {
        return AnswerId;
    }

    public int getQuestionType() {
        return QuestionType;
    }

    public String getQuestionName() {
        return QuestionName;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public int getIsMustAnswer() {
        return IsMustAnswer;
    }

    public int getMaxSelection() {
        return MaxSelection;
    }

    public String getTipContent() {
        return TipContent;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getAnswerContent() {
        return AnswerContent;
    }

    public List<QuestionOptionModel> getOptionList() {
        return OptionList;
    }

    public String getChangeAnswerContent() {
        return changeAnswerContent;
    }

    public void setChangeAnswerContent(String changeAnswerContent) {
        this.changeAnswerContent = changeAnswerContent;
    }

    public boolean isAnswerSel() {
        return answerSel;
    }

    public void setAnswerSel(boolean answerSel) {
        this.answerSel = answerSel;
    }

    public boolean isAnswerSelChange() {
        return answerSelChange;
    }

    public void setAnswerSelChange(boolean answerSelChange) {
        this.answerSelChange = answerSelChange;
    }

    public boolean isAnswerContentChange() {
        return answerContentChange;
    }

    public void setAnswerContentChange(boolean answerContentChange) {
        this.answerContentChange = answerContentChange;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }
}
