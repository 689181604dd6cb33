/*
 * Builds a fragment that shows one row per DicModel passed in its arguments. setAddFoodDay packs
 * the list into a Bundle under ADDITEM; onCreateView reads it back, inflates a row layout for each
 * entry, fills its name, icon and info views, and adds the row with 10 dp margins to the container
 * layout. A null or empty list shows a separate no-data layout instead.
 */
package growing.home.foodfragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.BaseFragment;
import growing.model.DicModel;

import java.util.ArrayList;

public class FoodFragment extends BaseFragment
{
    private View view;
    /**
     * Bundle key shared by setAddFoodDay and onCreateView; both must use it for the list to
     * arrive.
     */
    public static final String ADDITEM = "addItem";
    private ArrayList<DicModel> foodList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // getArguments() is null unless setArguments was called, so the fragment must be created
        // through setAddFoodDay.
        foodList = (ArrayList<DicModel>) getArguments().getSerializable(
                ADDITEM);
        view = inflater.inflate(R.layout.cook_book_info_activity, null);
        LinearLayout linear = (LinearLayout) view
                .findViewById(R.id.cook_book_info_activity_ll);
        // Clears any children already in the inflated container before the rows are added.
        linear.removeAllViews();
        if (foodList != null && foodList.size() > 0)
        {
            for (DicModel model : foodList)
            {
                View viewAdd = LayoutInflater.from(getActivity()).inflate(
                        R.layout.cook_book_new_info_activity, null);
                ImageView icon = (ImageView) viewAdd
                        .findViewById(R.id.cook_book_new_info_activity_icon_img);
                TextView foodName = (TextView) viewAdd
                        .findViewById(R.id.cook_book_new_info_activity_food_type_tv);
                TextView foodInfo = (TextView) viewAdd
                        .findViewById(R.id.cook_book_new_info_activity_food_info_tv);
                // The name view shows the model's id, while the info view below shows getDicName.
                foodName.setText(model.getId());
                {
                    // Tags "1" to "6" each pick one icon; any other tag leaves the icon's
                    // background as inflated.
                    if (model.getTag().equals("1")) {
                        icon.setBackgroundResource(R.drawable.cook_book_z_c);

                    } else if (model.getTag().equals("2")) {
                        icon.setBackgroundResource(R.drawable.cook_book_z_d);

                    } else if (model.getTag().equals("3")) {
                        icon.setBackgroundResource(R.drawable.cook_book_w_c);

                    } else if (model.getTag().equals("4")) {
                        icon.setBackgroundResource(R.drawable.cook_book_w_d);

                    } else if (model.getTag().equals("5")) {
                        icon.setBackgroundResource(R.drawable.cook_book_w);

                    } else if (model.getTag().equals("6")) {
                        icon.setBackgroundResource(R.drawable.cook_book_wd);

                    }
                }
                foodInfo.setText(model.getDicName());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are given in dp and converted for the screen, so spacing looks the same
                // across densities.
                params.topMargin = dp2px(10);
                params.rightMargin = dp2px(10);
                params.leftMargin = dp2px(10);
                linear.addView(viewAdd, params);
            }
        }
        else
        {
            // For a null or empty list the view inflated above is dropped and the no-data layout
            // is returned instead.
            return LayoutInflater.from(getActivity()).inflate(
                    R.layout.cook_book_new_info_no_activity, null);
        }
        return view;
    }

    private int dp2px(int dp)
    {
        // applyDimension multiplies dp by the display density and the cast truncates: 10 dp at
        // density 1.5 gives 15, at 1.33 gives 13.3, truncated to 13.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Factory that stores the list in a new Bundle as the arguments of a fresh fragment; this list
     * object is what onCreateView later reads.
     */
    public static FoodFragment setAddFoodDay(ArrayList<DicModel> models)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ADDITEM, models);
        FoodFragment foodFragment = new FoodFragment();
        foodFragment.setArguments(bundle);
        return foodFragment;
    }

}
