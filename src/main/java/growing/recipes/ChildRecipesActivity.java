/*
 * Shows a class's recipes for one chosen day, next to a collapsible calendar. The date label
 * starts at today. If the launching intent carries SEL_FOOD_DATA, the calendar scrolls to that
 * date; otherwise today's list is requested directly. Each calendar selection formats the date as
 * "yyyy年MM月dd日", updates the label, asks the presenter for that day using the school and class ids
 * from GlobalVariable, and empties the list. The presenter answers through getFoodWeekList, which
 * fills the adapter and toggles the empty hint.
 */
package growing.recipes;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.feima.calendar.CalendarLayout;
import com.feima.calendar.CalendarView;
import com.norrovio.R;
import com.eldevio.common.mvp.MVPBaseActivity;
import com.eldevio.common.utils.DateUtils;
import com.eldevio.common.utils.DisplayUtils;

import growing.common.GlobalVariable;
import growing.recipes.adapter.RecipesSetAdapter;
import growing.recipes.mvp.model.FoodDayModel;
import growing.recipes.mvp.presenter.ChildRecipesPresenter;
import growing.recipes.mvp.presenter.IChildRecipesContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description 宝宝食谱
 */
public class ChildRecipesActivity extends MVPBaseActivity<IChildRecipesContract.IChildRecipesDetailView, ChildRecipesPresenter>
        implements View.OnClickListener,
        IChildRecipesContract.IChildRecipesDetailView,
        CalendarLayout.OnCalendarWindowChangeListener {
    /**
     * Intent extra key; its value must parse with the pattern "yyyy-MM-dd HH:mm:ss" used in
     * initData.
     */
    public static final String SEL_FOOD_DATA = "sel_food_data"; //选中的食谱日期
    private RelativeLayout mReReturn;
    private RelativeLayout mReEdit;
    private TextView mTvTitle;
    private TextView mTvEdit;
    private ImageView mImgEdt;
    private RelativeLayout mReNoSourceHint;
    private ImageView mImgEmpty;
    private TextView mTvEmptyHint;
    private TextView mTvSelDay;
    private CalendarView mCalendarView;
    private RecyclerView mRecyclerRecipesView;
    private CalendarLayout mCalendarLayout;
    private ImageView imgCalendarStatus;
    private ConstraintLayout constraintCalendarStatus;
    private RecipesSetAdapter recipesSetAdapter;
    private String selFoodData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_recipes);
        // initView must run first, because initData reads the date label text and the calendar
        // view that initView sets up.
        initView();
        initData();

    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // A missing key yields "", which takes the same branch as having no extras at all.
            selFoodData = bundle.getString(SEL_FOOD_DATA, "");
        }

        // Also covers a null selFoodData when no extras were passed; the request then uses today's
        // text already placed in the label.
        if (TextUtils.isEmpty(selFoodData)){
            //如果是空，今天日期 作为刷新数据的日期
            String selDayText = mTvSelDay.getText().toString();
            //获取查询日期
            mPresenter.getFoodWeekList(GlobalVariable.getGlobalVariable().getCurrentSchoolId(),
                    GlobalVariable.getGlobalVariable().getCurrentClassId(), selDayText);
        } else {
            // The extra must follow this pattern for the scroll below to get a real date.
            Date date = DateUtils.stringtoDate(selFoodData,"yyyy-MM-dd HH:mm:ss");
            // java 调用 setTime 方法，设置一个时间，然后进行获取。
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Calendar.MONTH is zero-based, so a March date reads 2 and is passed as 3. No request
            // is made in this branch itself.
            mCalendarView.scrollToCalendar(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DATE));
        }

    }

    @Override
    protected ChildRecipesPresenter createPresenter() {
        ChildRecipesPresenter childRecipesPresenter = new ChildRecipesPresenter(this);
        childRecipesPresenter.attachView(this);
        return childRecipesPresenter;
    }

    private void initView() {
        mReReturn = findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("幼儿食谱");
        mTvEdit = findViewById(R.id.tv_edit);
        mImgEdt = findViewById(R.id.img_edt);
        mReEdit = findViewById(R.id.re_edit);
        mTvSelDay = findViewById(R.id.tv_sel_day);
        mCalendarView = findViewById(R.id.calendarView);
        mRecyclerRecipesView = findViewById(R.id.recycler_recipes_view);
        mCalendarLayout = findViewById(R.id.calendarLayout);
        mCalendarLayout.setOnCalendarWindowChangeListener(this);
        imgCalendarStatus = findViewById(R.id.img_calendar_status);
        constraintCalendarStatus = findViewById(R.id.constraint_calendar_status);

        // Uses the same format that onCalendarSelect builds, so the presenter always receives one
        // date layout.
        mTvSelDay.setText(DateUtils.getCurrDate("yyyy年MM月dd日"));

        mRecyclerRecipesView.setHasFixedSize(true);
        mRecyclerRecipesView.setLayoutManager(new LinearLayoutManager(this));
        recipesSetAdapter = new RecipesSetAdapter(this);
        mRecyclerRecipesView.setAdapter(recipesSetAdapter);


        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.feima.calendar.Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(com.feima.calendar.Calendar calendar, boolean isClick) {
                // Pads month and day to two digits: month 3 and day 7 become "年03月07日" after the
                // year.
                String selText = calendar.getYear() + "年" +
                        formatTimeUnit(calendar.getMonth()) +
                        "月" + formatTimeUnit(calendar.getDay()) + "日";
                mTvSelDay.setText(selText);
                //获取查询日期
                mPresenter.getFoodWeekList(GlobalVariable.getGlobalVariable().getCurrentSchoolId(),
                        GlobalVariable.getGlobalVariable().getCurrentClassId(), selText);

                //设置为空
                if (recipesSetAdapter != null){
                    // Empties the list right after the request, so the previous day's recipes are
                    // not shown under the new date.
                    recipesSetAdapter.deleteMDatas();
                }
            }
        });

        mReNoSourceHint = findViewById(R.id.re_no_source_hint);
        mImgEmpty = findViewById(R.id.img_empty);
        mImgEmpty.setImageResource(R.drawable.icon_food_default_empty);
        mTvEmptyHint = findViewById(R.id.tv_empty_hint);

        // Assumes the hint's parent is a LinearLayout, then adds a 20 dp top margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvEmptyHint.getLayoutParams();
        layoutParams.setMargins(0, DisplayUtils.dp2px(this, 20), 0, 0);
        mTvEmptyHint.setLayoutParams(layoutParams);
        mTvEmptyHint.setText("今天还没有食谱哦～");

        mTvEmptyHint.setTextColor(Color.parseColor("#999999"));
        mTvEmptyHint.setTextSize(15);
    }

    private String formatTimeUnit(int unit){
        // Pads single digits: 7 becomes "07", while 12 stays "12".
        return unit < 10 ? "0"+String.valueOf(unit):String.valueOf(unit);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.re_return) {
            finish();
        }
    }


    @Override
    public void getFoodWeekList(ArrayList<FoodDayModel> foodDayModels) {
        if (recipesSetAdapter != null){
            recipesSetAdapter.initMDatas(foodDayModels);
        }
        // The hint shows for both a null and an empty result; the adapter is handed the list
        // either way.
        mReNoSourceHint.setVisibility(foodDayModels == null || foodDayModels.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void expand() {
        // Swaps the toggle icon to match the calendar's expanded state.
        imgCalendarStatus.setImageResource(R.drawable.icon_baby_recipes_calendar_off);
    }

    @Override
    public void shrink() {
        // Swaps the toggle icon back when the calendar collapses.
        imgCalendarStatus.setImageResource(R.drawable.shape_baby_recipes_calendar_open);
    }

    /**
     * Loading and error callbacks do nothing, so a failed request leaves the list as it was.
     */
    @Override
    public void showLoadingProgressDialog() {

    }

    @Override
    public void showLoadingProgressDialog(String text) {

    }

    @Override
    public void hideLoadingProgressDialog() {

    }

    @Override
    public void onError(String msg) {

    }
}
