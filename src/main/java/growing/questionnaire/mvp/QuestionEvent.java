package growing.questionnaire.mvp;

/**
 * 问卷的 EventBus 事件；type 为 "question_submit_change" 时问卷列表和首页提醒重新加载。
 */
public class QuestionEvent {
    private String type;

    public QuestionEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
