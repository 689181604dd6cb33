package growing.questionnaire.mvp;

/**
 * 选项选择改变
 */
public interface IQuestionOptionUpdateListener {
    /**
     * @param isAnswerSel 改变后该题是否还有选中的选项
     */
    void optionUpdate(boolean isAnswerSel);
}
