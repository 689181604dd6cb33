/*
 * Static helpers that move answers between the server form and the on-screen state kept on each
 * SurveyQuestionModel. lintSurveyQuestionModel runs after loading to turn AnswerContent into
 * selections and reset edit flags; the screen then changes that state; before sending,
 * lintSurveyQuestionNoAnswer finds a missing required answer, and lintQuestionSet or
 * lintUpdateQuestionSet builds the payload through toAnswer. Each public method treats a null list
 * as empty.
 */
package growing.questionnaire.mvp;

import android.text.TextUtils;

import growing.common.GlobalVariable;
import growing.questionnaire.mvp.model.AnswerModel;
import growing.questionnaire.mvp.model.AnswerQuestionModel;
import growing.questionnaire.mvp.model.QuestionOptionModel;
import growing.questionnaire.mvp.model.SurveyQuestionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷答案整理：加载后还原已提交的答案，检查必答题，生成提交和修改的答卷。
 * 选择题的答案为选中选项的 Id，多个用逗号分隔；简答题的答案为填写的内容。
 */
public class AnswerConsign {
    /**
     * Questions of this type keep free text; every other type is treated as a choice whose answer
     * is a list of option Ids.
     */
    private static final int TYPE_BRIEF_ANSWER = 2;//简答
    private static final String SEPARATOR = ",";

    /**
     * 加载问卷后按已提交的答案设置选项和作答状态，并清除修改标记
     */
    public static void lintSurveyQuestionModel(ArrayList<SurveyQuestionModel> questions) {
        if (questions == null) return;
        for (SurveyQuestionModel question : questions) {
            String answer = question.getAnswerContent();
            // Answered means a non-empty submitted answer, and the editable copy starts from it so
            // editing begins with the submitted text.
            question.setAnswerSel(!TextUtils.isEmpty(answer));
            question.setAnswerSelChange(false);
            question.setAnswerContentChange(false);
            question.setChangeAnswerContent(answer);
            List<QuestionOptionModel> options = question.getOptionList();
            if (options == null || question.getQuestionType() == TYPE_BRIEF_ANSWER) continue;
            List<String> selIds = splitIds(answer);
            for (QuestionOptionModel option : options) {
                // Each option is selected exactly when its Id is in the split answer: "a1, b2"
                // selects options a1 and b2 and clears the rest; a null Id never matches.
                option.setSel(option.getId() != null && selIds.contains(option.getId()));
            }
        }
    }

    /**
     * 是否已经作答了至少一道题（退出时提示会丢失已填写内容）
     */
    public static boolean lintSurveyQuestionAnswer(List<SurveyQuestionModel> questions) {
        if (questions == null) return false;
        for (SurveyQuestionModel question : questions) {
            if (question.isAnswerSel()) return true;
        }
        return false;
    }

    /**
     * 第一道未作答的必答题的序号，全部答完返回 -1
     */
    public static int lintSurveyQuestionNoAnswer(List<SurveyQuestionModel> questions) {
        if (questions == null) return -1;
        for (int i = 0; i < questions.size(); i++) {
            SurveyQuestionModel question = questions.get(i);
            // Returns the list position counting from 0, not OrderNum.
            if (question.getIsMustAnswer() == 1 && !question.isAnswerSel()) return i;
        }
        return -1;
    }

    /**
     * 首次提交：所有已作答的题
     */
    public static AnswerModel lintQuestionSet(String surveyId, List<SurveyQuestionModel> questions) {
        ArrayList<AnswerQuestionModel> answers = new ArrayList<>();
        if (questions != null) {
            for (SurveyQuestionModel question : questions) {
                if (question.isAnswerSel()) answers.add(toAnswer(question));
            }
        }
        // Student, class and user come from the current global selection at call time, not from
        // the questions.
        GlobalVariable globalVariable = GlobalVariable.getGlobalVariable();
        AnswerModel answerModel = new AnswerModel();
        answerModel.setSurveyId(surveyId);
        answerModel.setStudentId(globalVariable.getCurrentChildId());
        answerModel.setClassId(globalVariable.getCurrentClassId());
        answerModel.setUserId(globalVariable.getCurrentUserId());
        answerModel.setAnswerList(answers);
        return answerModel;
    }

    /**
     * 修改答卷：只有改过答案的题
     */
    public static ArrayList<AnswerQuestionModel> lintUpdateQuestionSet(List<SurveyQuestionModel> questions) {
        ArrayList<AnswerQuestionModel> answers = new ArrayList<>();
        if (questions == null) return answers;
        for (SurveyQuestionModel question : questions) {
            // Either flag puts the whole question in; an unchanged question is left out even if
            // answered.
            if (question.isAnswerSelChange() || question.isAnswerContentChange()) {
                answers.add(toAnswer(question));
            }
        }
        return answers;
    }

    private static AnswerQuestionModel toAnswer(SurveyQuestionModel question) {
        AnswerQuestionModel answer = new AnswerQuestionModel();
        answer.setAnswerId(question.getAnswerId());
        answer.setQuestionId(question.getId());
        if (question.getQuestionType() == TYPE_BRIEF_ANSWER) {
            // Sends the edited copy only when the text flag is set, otherwise the submitted text.
            answer.setAnswerContent(question.isAnswerContentChange() ? question.getChangeAnswerContent() : question.getAnswerContent());
        } else {
            // Choice answers are rebuilt from the current sel flags in option-list order, ignoring
            // AnswerContent: options a1 and b2 selected give "a1,b2", none selected gives an empty
            // string.
            StringBuilder ids = new StringBuilder();
            if (question.getOptionList() != null) {
                for (QuestionOptionModel option : question.getOptionList()) {
                    if (!option.isSel()) continue;
                    if (ids.length() > 0) ids.append(SEPARATOR);
                    ids.append(option.getId());
                }
            }
            answer.setAnswerContent(ids.toString());
        }
        return answer;
    }

    private static List<String> splitIds(String answer) {
        ArrayList<String> ids = new ArrayList<>();
        if (TextUtils.isEmpty(answer)) return ids;
        for (String id : answer.split(SEPARATOR)) {
            // Pieces are trimmed and empty ones dropped, so "a1,,b2 " gives a1 and b2.
            if (!TextUtils.isEmpty(id.trim())) ids.add(id.trim());
        }
        return ids;
    }
}
