/*
 * Pairs a presenter call that asks for a week of recipes with a view callback that receives the
 * parsed days. Both methods share the name getFoodWeekList.
 */
package growing.recipes.mvp.presenter;

import com.eldevio.common.mvp.view.IBaseLoadingView;

import growing.recipes.mvp.model.FoodDayModel;

import java.util.ArrayList;

public interface IChildRecipesContract {
    /**
     * Because it extends the loading view, the view can also receive the loading state that the
     * base presenter drives.
     */
    interface IChildRecipesDetailView extends IBaseLoadingView {
        void getFoodWeekList(ArrayList<FoodDayModel> foodDayModels);
    }

    interface IChildRecipesDetailPresenter {
        void getFoodWeekList(String schoolId, String classId, String chooseDate);
    }
}
