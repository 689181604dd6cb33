/*
 * AnswerConsign.toAnswer creates one per question it sends, copying the question's AnswerId and Id
 * and setting the content; setters only.
 */
package growing.questionnaire.mvp.model;

/**
 * 一道题的答案：选择题为选中选项的 Id（多个用逗号分隔），简答题为填写的内容。
 * AnswerId 为已提交答案的 Id，修改答卷时用来找到原答案。
 */
public class AnswerQuestionModel {

    private String AnswerId;
    private String QuestionId;
    private String AnswerContent;

    public void setAnswerId(String AnswerId) {
        this.AnswerId = AnswerId;
    }

    public void setQuestionId(String QuestionId) {
        this.QuestionId = QuestionId;
    }

    public void setAnswerContent(String AnswerContent) {
        this.AnswerContent = AnswerContent;
    }
}
