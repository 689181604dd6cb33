/*
 * Loads one page of survey summaries for a user. It runs the same empty-input and attached-view
 * checks as the detail presenter, GETs the URL built from the user id, page index and page size,
 * and hands the parsed list to the view.
 */
package growing.questionnaire.mvp.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.eldevio.common.mvp.BasePresenter;
import com.eldevio.common.mvp.data.XRequestCallBack;

import growing.questionnaire.mvp.QuestionMethod;
import growing.questionnaire.mvp.model.SurveyListModel;

import java.util.ArrayList;

public class QuestionSetPresenter extends BasePresenter<IQuestionContract.IQuestionSetView> implements
        IQuestionContract.IQuestionSetPresenter {

    public QuestionSetPresenter(Context context) {
        super(context);
    }

    @Override
    public void getSurveyList(String uerId, int pageIndex, int pageSize, boolean isLoadingMore) {
        if (isTextsIsEmpty(uerId)) return;
        String url = QuestionMethod.getSurveyList(uerId, pageIndex, pageSize);
        if (isTextsIsEmpty(url))
            return;
        if (!isViewAttached()) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String value) {
                // The TypeToken keeps the element type SurveyListModel. Parsing with
                // ArrayList.class alone would lose it to erasure, and Gson would fill the list
                // with generic maps.
                ArrayList<SurveyListModel> models = mGson.fromJson(value, new TypeToken<ArrayList<SurveyListModel>>() {
                }.getType());
                // isLoadingMore is captured from the caller and passed back unchanged.
                getAttachView().getSurveyList(models, isLoadingMore);
            }
        });
    }
}
