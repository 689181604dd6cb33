/*
 * Shows a child's weekly menu as one page per day in a ViewPager, chosen by semester and by week.
 * The semester picker is first filled from the local store, then the semester list is fetched from
 * the server and written back to the store. The semester that contains today, or the first one, is
 * then selected. Its start and end dates are split into week entries, and the chosen week's food
 * days are requested and turned into fragments. A line under the day labels is sized to one page's
 * share of the screen and slides as the pager scrolls.
 */
package growing.more;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nineoldandroids.view.ViewPropertyAnimator;

import growing.adapter.FoodSelectWeekOrTimeAdapter;
import growing.adapter.FoodSemesterSelectAdapter;
import growing.adapter.MyFoodViewPager;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarRecipeActivity;
import growing.common.method.FoodMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.home.foodfragment.FoodFragment;
import growing.model.CourseWeekListModel;
import growing.model.FoodDayModel;
import growing.model.StudentSemesterModel;
import growing.sqlite.UserInfoSqliteDAL;

import java.util.ArrayList;
import java.util.Date;

/**
 * 查看食谱
 */

public class CookBookNewActivity extends ToolBarRecipeActivity implements
    View.OnClickListener {

    /**
     * Holds whichever popup was built last, either the semester list or the week list, so a later
     * dismiss acts on that one.
     */
    private PopupWindow pop;
    private LinearLayout retrunActivity;
    private ListView selectSemesterList, weekList;
    private FoodSelectWeekOrTimeAdapter adapter;
    private View addPopSemesterV;
    private View weekViewList;
    private ViewPager pager;
    private View line;
    /**
     * Width in pixels of the sliding line: screen width divided by the number of day pages.
     */
    private int line_width;
    private String selectItemSemester;
    private MyFoodViewPager vPager;
    /**
     * Read by the page scroll listener, so it must be the list behind the pager's current pages.
     */
    private ArrayList<FoodFragment> foodFragments;
    private ProgressDialog mDialog;
    private ArrayList<StudentSemesterModel> studentList;
    private FoodSemesterSelectAdapter foodSemesterSelectAdapter;
    private UserInfoSqliteDAL dal;
    private String childId;
    private ArrayList<CourseWeekListModel> semesterWeekModelsList;
    private ArrayList<FoodDayModel> foodDayModelsList;
    //开学的周数
    private int weeks = 0;
    /**
     * One-based week number of today within the selected semester, or 1 when today is past its
     * end.
     */
    private int currentWeek;
    //查看的周数
    private int seeWeek = 0;
    private int startYear, toYear;
    private static final int STARTNUMBER = 0;//判断是哪个周
    /**
     * Set when a semester is picked, so the next week popup highlights the current week and clears
     * both flags.
     */
    private boolean isSelectSemester = false;
    /**
     * Set when a week is tapped, so the next week popup highlights seeWeek.
     */
    private boolean isOnClikWeek = false;
    // 今天是第几天
    private int isWeekDay = 0;
    /**
     * Index into the semester list of the selected semester, used to highlight it in the semester
     * popup.
     */
    private int selectSelectNumber = 0;
    private StudentSemesterModel studentSemesterModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cook_book_new_activity);
        this.childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        // Views must be found before initData sets adapters on them and before setOnTouchEvent
        // attaches listeners.
        initView();
        initData();
        setOnTouchEvent();
    }

    private void initData() {
        this.dal = new UserInfoSqliteDAL(this);
        foodSemesterSelectAdapter = new FoodSemesterSelectAdapter(this);
        selectSemesterList.setAdapter(foodSemesterSelectAdapter);
        // Cached semesters fill the picker first, so it has entries even if the request below
        // fails.
        loadData();
        getNetData();
    }


    /**
     * Builds the week list for one semester, works out today's page and week, and loads the menu
     * for that week. A null semester does nothing.
     */
    private void getWeekListTime(StudentSemesterModel semesterModel) {

        if (semesterModel != null) {
            System.out.println("开始时间:" + semesterModel.getStartDate() + "结束时间:" + semesterModel.getEndDate());
            //开始时间
            Date startDate = DateUtil.stringtoDate(semesterModel.getStartDate().replace("T", " "), "yyyy-MM-dd");
            //结束时间
            Date endDate = DateUtil.stringtoDate(semesterModel.getEndDate().replace("T", " "), "yyyy-MM-dd");
            //当前日期
            Date currentDate = DateUtil.stringtoDate(DateUtil.getCurrDate("yyyy-MM-dd"), "yyyy-MM-dd");
            Log.i("currentDate>>>>>>>>>>>>>>>>", "getWeekListTime: " + DateUtil.dateToString(currentDate, "yyyy-MM-dd"));
            // Maps the value n from getWeekOfDate to page index (n + 6) % 7, so 0 becomes 6 and 1
            // becomes 0. Pages 0 to 6 line up with the Monday to Sunday labels handled in onClick.
            switch (DateUtil.getWeekOfDate(currentDate)) {
                case 0:
                    isWeekDay = 6;
                    break;

                case 1:
                    isWeekDay = 0;
                    break;

                case 2:
                    isWeekDay = 1;
                    break;
                case 3:
                    isWeekDay = 2;
                    break;
                case 4:
                    isWeekDay = 3;
                    break;
                case 5:
                    isWeekDay = 4;
                    break;
                case 6:
                    isWeekDay = 5;
                    break;
            }
            long day = DateUtil.dayDiff(currentDate, endDate);
            //获取开学时间到结束时间的周数
            weeks = DateUtil.getWeek(startDate, endDate);

            // A non-negative difference between today and the end date selects the week counted
            // from the start date; otherwise week 1 is used.
            if (day >= 0) {
                //大于等于0，今天是在开始时间到结束时间的第几周
                currentWeek = DateUtil.getCurrentWeek(startDate);
            } else {
                //否则当前时间是第一周
                currentWeek = 1;
            }
            //周列表
            semesterWeekModelsList = new ArrayList<CourseWeekListModel>();
            CourseWeekListModel weekListModel;
            //开学那周的星期一
            String mondaySemesterDate = DateUtil.getWeekMonday(startDate);
            Date mondayDate = DateUtil.stringtoDate(mondaySemesterDate, "yyyy-MM-dd");
            if (weeks > 0) {
                // Week i covers the Monday of the start week plus 7i days through plus 7i + 6
                // days. For example, i = 2 runs from day 14 to day 20 after that Monday.
                for (int i = 0; i < weeks; i++) {
                    weekListModel = new CourseWeekListModel();
                    weekListModel.setWeekName(getResources().getString(R.string.string_cook_book_week_first) + (i + 1) + getResources().getString(R.string.string_cook_book_week_name));
                    weekListModel.setStartDate(DateUtil.dateToString(DateUtil.nextDay(mondayDate, 7 * i), "yyyy-MM-dd"));
                    weekListModel.setEndDate(DateUtil.dateToString(DateUtil.nextDay(mondayDate, 7 * i + 6), "yyyy-MM-dd"));
                    semesterWeekModelsList.add(weekListModel);
                }
            }
            // currentWeek is one-based while the list is zero-based, hence the minus one;
            // STARTNUMBER (0) makes the pager get a new adapter.
            addWeekOrTime(semesterWeekModelsList, currentWeek - 1, STARTNUMBER);

        }

    }

    /**
     * Shows the name and date range of the entry at index week, puts the whole list into the week
     * popup, and requests that week's menu. A week equal to currentWeek - 1 is treated as the
     * current week, so the pager later jumps to today.
     */
    private void addWeekOrTime(ArrayList<CourseWeekListModel> model, int week, int isAllWeek) {
        String weekName = model.get(week).getWeekName();
        String firstDate = model.get(week).getStartDate();
        String lastDate = model.get(week).getEndDate();
        if (!weekName.equals("") && !firstDate.equals("") && !lastDate.equals("")) {
            mShowWeekLayout.setVisibility(View.VISIBLE);
            //第几周
            mSelectWeekText.setText(weekName);
            // Dashes are removed, so the label reads as two eight-digit dates joined by a dash.
            firstDate = firstDate.replace("-", "");
            lastDate = lastDate.replace("-", "");
            //时间
            mSelectTimeText.setText(firstDate + "-" + lastDate);
        }
        adapter = new FoodSelectWeekOrTimeAdapter(model, this);
        weekList.setAdapter(adapter);
        //是否是当前周
        if (week == currentWeek - 1) {
            getNetFoodData(model.get(week), isAllWeek, true);
        } else {
            getNetFoodData(model.get(week), isAllWeek, false);
        }
    }

    /**
     * Fetches the child's semesters with a loading dialog that opens in onStart and closes on
     * success or failure.
     */
    private void getNetData() {
        String url = FoodMethod.getSemesterListByStudent(childId);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                //关闭加载框
                closeDialog();
                //解析
                HttpResultModel model = HttpResultInfo.strToHttpResultModel(info.result.trim());
                if (model != null) {
                    // Only status 1 is parsed as a semester list; any other status shows a toast
                    // and leaves the screen as it is.
                    if (model.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        studentList = gson.fromJson(model.getData(), new TypeToken<ArrayList<StudentSemesterModel>>() {
                        }.getType());
                        if (studentList != null) {
                            foodSemesterSelectAdapter.setAddStudnetList(studentList);
                            // The stored semesters are deleted before the new list is added, so
                            // the cache holds just the latest server list.
                            dal.delSemester();
                            dal.addSemester(studentList);
                            if (studentList != null && studentList.size() > 0) {
                                //默认选中当前所在学期
                                selectSelectNumber = getCurrentWeekStaySemesterNow(studentList);
                                mSemesterText.setText(studentList.get(selectSelectNumber).getClassName() + studentList.get(selectSelectNumber).getSemesterName());
                                studentSemesterModel = studentList.get(selectSelectNumber);
                                getWeekListTime(studentSemesterModel);
                            }
                        }
                    } else {
                        BaseApplication.showStringMsgToast("参数错误");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
                Log.i(">>>>>>>>>>>>>>>>>", msg);
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Reads the cached semester list into the picker adapter; an empty or null result leaves the
     * adapter untouched.
     */
    private void loadData() {
        studentList = dal.getSemesterList();
        if (studentList != null && studentList.size() > 0) {
            foodSemesterSelectAdapter.setAddStudnetList(studentList);
        }
    }

    private void setOnTouchEvent() {
        mShowSemester.setOnClickListener(this);
        // Picking a semester closes the popup, updates its label and rebuilds the weeks, which
        // reloads that semester's current-week menu.
        selectSemesterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectSelectNumber = position;
                studentSemesterModel = (StudentSemesterModel) parent.getItemAtPosition(position);
                selectItemSemester = studentSemesterModel.getClassName() + studentSemesterModel.getSemesterName();
                pop.dismiss();
                mSemesterText.setText(selectItemSemester);
                studentSemesterModel = studentList.get(position);
                getWeekListTime(studentSemesterModel);

                isSelectSemester = true;
            }
        });
        mShowWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The week popup takes half the screen height and is rebuilt on each tap, shown
                // below the tapped layout.
                int height = getWindowManager().getDefaultDisplay().getHeight();
                pop = new PopupWindow(weekViewList, WindowManager.LayoutParams.MATCH_PARENT, height / 2);
                pop.setFocusable(true); //是否获取焦点
                pop.setOutsideTouchable(true);
                pop.update();
                // A background drawable is set so outside touches can close the popup.
                pop.setBackgroundDrawable(new BitmapDrawable());
                pop.showAsDropDown(v);
                adapter.setSelectedPosition(currentWeek - 1);
                if (isSelectSemester) {
                    adapter.setSelectedPosition(currentWeek - 1);
                    isSelectSemester = false;
                    isOnClikWeek = false;
                } else if (isOnClikWeek) {
                    adapter.setSelectedPosition(seeWeek);
                    isSelectSemester = false;
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Tapping a week records it, closes the popup and loads that week. Passing 1 makes
        // addPageItem add fragments to the existing pager adapter rather than create a new one.
        weekList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                isOnClikWeek = true;
                seeWeek = position;
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                if (pop != null) {
                    pop.dismiss();
                }
                //根据选择哪个生成对应的周
                addWeekOrTime(semesterWeekModelsList, position, 1);
            }
        });
    }

    /**
     * Requests the menu for the week that starts on currentTime's start date. A failed parse, a
     * non-1 status or an empty list leaves the pager unchanged, and no loading dialog is shown
     * here.
     */
    private void getNetFoodData(CourseWeekListModel currentTime, final int isAllWeek, final boolean isCurrentWeek) {
        String url = FoodMethod.getFoodWeekList(childId, currentTime.getStartDate());
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                //解析
                HttpResultModel model = HttpResultInfo.strToHttpResultModel(info.result.trim());
                if (model != null && model.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    ArrayList<FoodDayModel> foodDayModelsList = gson.fromJson(model.getData(), new TypeToken<ArrayList<FoodDayModel>>() {
                    }.getType());
                    if (foodDayModelsList != null && foodDayModelsList.size() > 0) {
                        addPageItem(foodDayModelsList, isAllWeek, isCurrentWeek);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Makes one FoodFragment per returned day and shows them in the pager. isAllWeek 0, or no
     * adapter yet, creates a fresh adapter; 1 adds the fragments to the existing one.
     */
    private void addPageItem(ArrayList<FoodDayModel> foodDayModelsList, int isAllWeek, boolean isCurrentWeek) {
        foodFragments = new ArrayList<>();
        FoodFragment fragment;
        for (FoodDayModel model : foodDayModelsList) {
            fragment = FoodFragment.setAddFoodDay(model.getFoodList());
            foodFragments.add(fragment);
        }
        //是否切换周
        if (isAllWeek == 0 || vPager == null) {
            vPager = new MyFoodViewPager(getSupportFragmentManager(), foodFragments);
            pager.setAdapter(vPager);
        } else if (isAllWeek == 1) {
            vPager.addFragment(foodFragments);
        }
        //当前周定位到今天，否则定位到第一天
        if (isCurrentWeek) {
            pager.setCurrentItem(isWeekDay);
        } else {
            pager.setCurrentItem(0);
        }
        // For example, a 1080 px wide screen with 7 day pages gives a 154 px line.
        line_width = getWindowManager().getDefaultDisplay().getWidth() / foodFragments.size();
        line.getLayoutParams().width = line_width;
        line.requestLayout();
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Offset is the start of the current page's slot plus the scroll pixels scaled
                // down by the page count. With integer math, position 2 and 540 px scrolled over 7
                // pages gives 308 + 77 = 385.
                float xx = line_width * position + positionOffsetPixels / foodFragments.size();

                // Zero duration moves the line at once, so it tracks the finger.
                ViewPropertyAnimator.animate(line).translationX(xx)
                        .setDuration(0);

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The two popup contents are inflated once here and reused each time a popup is built around
     * them.
     */
    private void initView() {
        pager = (ViewPager) findViewById(R.id.id_viewpager);

        TextView monday = (TextView) findViewById(R.id.txt_monday);
        TextView tuesday = (TextView) findViewById(R.id.txt_tuesday);
        TextView wednesday = (TextView) findViewById(R.id.txt_wednesday);
        TextView thursday = (TextView) findViewById(R.id.txt_thursday);
        TextView friday = (TextView) findViewById(R.id.txt_friday);
        TextView saturday = (TextView) findViewById(R.id.txt_saturday);
        TextView sunday = (TextView) findViewById(R.id.txt_sunday);
        // Each day label goes to onClick, which jumps the pager to that day's page.
        monday.setOnClickListener(this);
        tuesday.setOnClickListener(this);
        wednesday.setOnClickListener(this);
        thursday.setOnClickListener(this);
        friday.setOnClickListener(this);
        saturday.setOnClickListener(this);
        sunday.setOnClickListener(this);

        addPopSemesterV = View.inflate(this, R.layout.activity_class_shedule_semester_list_item, null);
        selectSemesterList = (ListView) addPopSemesterV.findViewById(R.id.id_classschedule_semester_list);

        weekViewList = View.inflate(this, R.layout.activity_class_schedule_week_list, null);
        weekList = (ListView) weekViewList.findViewById(R.id.id_classschedule_week_list);
        line = findViewById(R.id.line);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_select_semester:
                // The semester popup fills the screen and is centered; its list highlights the
                // semester at selectSelectNumber.
                pop = new PopupWindow(addPopSemesterV, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                pop.setFocusable(true); //是否获取焦点
                pop.setOutsideTouchable(true);
                pop.update();
                pop.setBackgroundDrawable(new BitmapDrawable());
                foodSemesterSelectAdapter.getSelectSemester(selectSelectNumber);
                foodSemesterSelectAdapter.notifyDataSetChanged();
                pop.showAtLocation(v, Gravity.CENTER, 0, 0);
                // A tap on the popup's root view, outside the list rows, closes it.
                addPopSemesterV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (pop != null && pop.isShowing()) {
                            pop.dismiss();
                        }
                    }
                });
                break;

            case R.id.txt_monday:
                // false switches pages without the scroll animation.
                pager.setCurrentItem(0, false);
                break;
            case R.id.txt_tuesday:
                pager.setCurrentItem(1, false);
                break;
            case R.id.txt_wednesday:
                pager.setCurrentItem(2, false);
                break;
            case R.id.txt_thursday:
                pager.setCurrentItem(3, false);
                break;
            case R.id.txt_friday:
                pager.setCurrentItem(4, false);
                break;
            case R.id.txt_saturday:
                pager.setCurrentItem(5, false);
                break;
            case R.id.txt_sunday:
                pager.setCurrentItem(6, false);
                break;
            default:
                break;
        }
    }

    /**
     * This returns the index of the first semester whose two day differences are both zero or
     * negative, so its first and last days count as inside it. It returns 0 when none match or the
     * list is empty.
     */
    private int getCurrentWeekStaySemesterNow(ArrayList<StudentSemesterModel> studentList) {
        int number = 0;
        if (studentList != null && studentList.size() > 0) {
            //当前时间
            Date currentTime = DateUtil.stringtoDate(DateUtil.getCurrDate("yyyy-MM-dd"), "yyyy-MM-dd");
            for (int i = 0; i < studentList.size(); i++) {
                //学期开始时间
                String start = studentList.get(i).getStartDate().replace("T", " ");
                //学期结束时间
                String last = studentList.get(i).getEndDate().replace("T", " ");
                //开始时间
                Date startTime = DateUtil.stringtoDate(start, "yyyy-MM-dd");
                //结束时间
                Date lastTime = DateUtil.stringtoDate(last, "yyyy-MM-dd");
                long dayLast = DateUtil.dayDiff(lastTime, currentTime);
                long dayStart = DateUtil.dayDiff(currentTime, startTime);
                if (dayLast <= 0 && dayStart <= 0) {
                    number = i;
                    break;
                }
            }
        }
        return number;
    }

    //提示正在加载对话框
    private void showDialog() {
        // 等待框
        if (!isFinishing()) {
            // One dialog is created lazily and reused; nothing is shown once the activity is
            // finishing.
            if (mDialog == null) {
                mDialog = new ProgressDialog(this);
            }
            mDialog.setMessage("正在加载请稍后...");
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            mDialog.setCanceledOnTouchOutside(false);
        }
    }

    //关闭加载框
    private void closeDialog() {
        // Dismissing is skipped while finishing, which matches the guard in showDialog. onDestroy
        // dismisses a dialog still showing then.
        if (!isFinishing()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the activity goes away, and drops the reference.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
