/*
 * Turns the detail contract into network calls. Each method checks its input, builds a URL through
 * QuestionMethod and sends nothing when the view is detached. On success it converts the response
 * text with the shared Gson and passes it to the attached view. Answers go out as JSON request
 * bodies.
 */
package growing.questionnaire.mvp.presenter;

import android.content.Context;

import com.eldevio.common.mvp.BasePresenter;
import com.eldevio.common.mvp.data.XRequestCallBack;

import growing.questionnaire.mvp.QuestionMethod;
import growing.questionnaire.mvp.model.AnswerModel;
import growing.questionnaire.mvp.model.AnswerQuestionModel;
import growing.questionnaire.mvp.model.SurveyModel;

import java.util.ArrayList;

public class QuestionDetailPresenter extends BasePresenter<IQuestionContract.IQuestionDetailView> implements
        IQuestionContract.IQuestionDetailPresenter {

    public QuestionDetailPresenter(Context context) {
        super(context);
    }

    @Override
    public void getSurveyDetail(String surveyId, String classId, String parentUserId, String studentId) {
        // Any empty id ends the call quietly: no request is sent and the view gets no callback.
        if (isTextsIsEmpty(surveyId, classId, parentUserId, studentId)) return;
        String url = QuestionMethod.getSurveyDetail(surveyId, classId, parentUserId, studentId);
        if (isTextsIsEmpty(url))
            return;
        // Attachment is checked before sending, so a detached view never starts a request.
        if (!isViewAttached()) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String value) {
                // The whole response body is parsed as one SurveyModel object.
                getAttachView().getSurveyDetail(mGson.fromJson(value, SurveyModel.class));
            }
        });
    }

    @Override
    public void postAnswerSurvey(AnswerModel answerModel) {
        if (answerModel == null) return;
        String url = QuestionMethod.postAnswerSurvey();
        if (isTextsIsEmpty(url))
            return;
        if (!isViewAttached()) {
            return;
        }
        mIIOModel.postNetJsonRequest(url, mGson.toJson(answerModel), new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String value) {
                // The body is a bare status number. The detail activity maps 0 to 4 to messages,
                // and 3 is its submitted-successfully case.
                getAttachView().postAnswerSurvey(Integer.parseInt(value));
            }
        });
    }

    @Override
    public void postUpdateSurveyAnswer(ArrayList<AnswerQuestionModel> answerQuestionModels) {
        if (answerQuestionModels == null) return;
        String url = QuestionMethod.postUpdateSurveyAnswer();
        if (isTextsIsEmpty(url))
            return;
        if (!isViewAttached()) {
            return;
        }
        mIIOModel.postNetJsonRequest(url, mGson.toJson(answerQuestionModels), new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String value) {
                // Only the exact text "true" counts as success. Any other body, such as "True" or
                // "1", is reported as false.
                getAttachView().postUpdateSurveyAnswer(value.equals("true"));
            }
        });
    }
}
