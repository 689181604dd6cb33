package growing.questionnaire.mvp;

/**
 * 问卷详情列表回调给界面
 */
public interface IQuestionOptionListener {
    /**
     * 点击提交
     *
     * @param isSel 修改问卷时是否改过答案
     */
    void answerSubmit(boolean isSel);

    /**
     * 输入框获得焦点，滚动到该项
     */
    void editInputFocus(int focus);
}
