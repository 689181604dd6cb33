/*
 * Loads one week of recipes for a school and class. It validates the inputs, builds the URL
 * through RecipesMethod, and issues a GET through the shared model. It then parses the JSON array
 * into FoodDayModel objects and passes them to the attached view.
 */
package growing.recipes.mvp.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.eldevio.common.mvp.BasePresenter;
import com.eldevio.common.mvp.data.XRequestCallBack;

import growing.recipes.mvp.RecipesMethod;
import growing.recipes.mvp.model.FoodDayModel;

import java.util.ArrayList;

public class ChildRecipesPresenter extends BasePresenter<IChildRecipesContract.IChildRecipesDetailView> implements IChildRecipesContract.IChildRecipesDetailPresenter {
    public ChildRecipesPresenter(Context mContext) {
        super(mContext);
    }

    @Override
    public void getFoodWeekList(String schoolId, String classId, String chooseDate) {
        //判断参数是否为空
        if (isTextsIsEmpty(schoolId, classId, chooseDate))
            return;
        // The URL is built only after all three parameters are known to be non-empty.
        String url = RecipesMethod.getFoodWeekList(schoolId, classId, chooseDate);
        if (isTextsIsEmpty(url))
            return;
        // When no view is attached, no request is sent at all.
        if (!isViewAttached())
            return;
        mIIOModel.getNetRequest(url, new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                // The TypeToken keeps the generic element type, so Gson builds FoodDayModel
                // objects instead of maps.
                ArrayList<FoodDayModel> foodDayModels = mGson.fromJson(result, new TypeToken<ArrayList<FoodDayModel>>() {
                }.getType());
                // The list goes to the view as parsed, with no sorting or filtering.
                getAttachView().getFoodWeekList(foodDayModels);
            }
        });
    }
}
