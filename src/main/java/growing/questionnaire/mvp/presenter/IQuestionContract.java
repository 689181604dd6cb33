/*
 * Defines the MVP contract for the questionnaire screens: one view/presenter pair pages through
 * survey summaries, and another loads one survey and posts new or changed answers. Each presenter
 * method starts a request. On success it calls the view method of the same name with the parsed
 * result.
 */
package growing.questionnaire.mvp.presenter;

import com.eldevio.common.mvp.view.IBaseLoadingView;

import growing.questionnaire.mvp.model.AnswerModel;
import growing.questionnaire.mvp.model.AnswerQuestionModel;
import growing.questionnaire.mvp.model.SurveyListModel;
import growing.questionnaire.mvp.model.SurveyModel;

import java.util.ArrayList;

public interface IQuestionContract {

    interface IQuestionSetView extends IBaseLoadingView {
        /**
         * isLoadingMore is the flag given to the presenter's call, passed back unchanged so the
         * view knows which request this page answers.
         */
        void getSurveyList(ArrayList<SurveyListModel> models, boolean isLoadingMore);
    }

    interface IQuestionSetPresenter {
        void getSurveyList(String uerId, int pageIndex, int pageSize, boolean isLoadingMore);
    }

    interface IQuestionDetailView extends IBaseLoadingView {
        void getSurveyDetail(SurveyModel model);
        void postAnswerSurvey(int value);
        void postUpdateSurveyAnswer(boolean value);
    }

    interface IQuestionDetailPresenter {
        void getSurveyDetail(String surveyId,String classId,String parentUserId,String studentId);
        void postAnswerSurvey(AnswerModel answerModel);
        void postUpdateSurveyAnswer(ArrayList<AnswerQuestionModel> answerQuestionModels);
    }

}
