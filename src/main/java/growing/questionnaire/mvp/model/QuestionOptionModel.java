/*
 * Read-only option data from the survey detail, plus one selection flag that the answering code
 * changes.
 */
package growing.questionnaire.mvp.model;

/**
 * 选择题的一个选项；sel 为界面上是否选中。
 */
public class QuestionOptionModel {

    private String Id;
    private String OptionContent;
    private String ImageUrl;
    private int OrderNum;
    /**
     * Set by AnswerConsign.lintSurveyQuestionModel from the submitted answer, and read by
     * AnswerConsign.toAnswer, which joins the Ids of all selected options.
     */
    private boolean sel;

    public String getId() {
        return Id;
    }

    public String getOptionContent() {
        return OptionContent;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
