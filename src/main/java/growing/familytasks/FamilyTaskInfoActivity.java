/*
 * Shows one family task's details for the current child: the header text, author, images and
 * attachments, and for recurring tasks a month calendar of check-in status and a line chart of
 * recorded values, followed by a paged list of check-in entries. onCreate registers with EventBus,
 * binds the views, builds the presenter whose view callbacks feed setTitleData and the check-in
 * list, then reads the work id extra and fires both requests. The presenter must exist before
 * initData runs, because initData ends in getData, which calls it. Load-more uses the last loaded
 * entry's add date as a cursor, and isOver stops further requests once a page comes back short.
 * Voice playback callbacks are posted to a Handler, so adapter play states change on the main
 * thread. EventBus events from other screens reload the data or patch single list items.
 */
package growing.familytasks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.norrovio.R;
import com.eldevio.common.utils.DateUtils;
import com.eldevio.common.utils.DisplayUtils;
import com.eldevio.common.widget.img.ImageViewFillet;
import com.eldevio.medialibrary.ItemVoicePlay;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.OpenFileUtils;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.familytasks.widge.MyItemDecoration;
import growing.familytasks.adapter.FamilyDynamicListAdapter;
import growing.familytasks.adapter.TaskFileAdapter;
import growing.familytasks.adapter.TaskInfoImageAdapter;
import growing.familytasks.mvp.model.ChartDataModel;
import growing.familytasks.mvp.model.FileModel;
import growing.familytasks.mvp.model.HomeworkInfoModel;
import growing.familytasks.mvp.model.HomeworkSignModel;
import growing.familytasks.mvp.presenter.FamilyTaskPresenter;
import growing.familytasks.mvp.view.FamilyTaskView;
import growing.familytasks.sqliteDal.TaskSqliteDal;
import growing.familytasks.widge.CustomTaskDayView;
import growing.model.AddGoodModel;
import growing.more.LinkWebActivity;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.upload.UploadProgressActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Implements the file, check-in list, refresh, load-more, click and voice-play listener
 * interfaces, so every one of those callbacks runs against this activity's shared fields.
 */
public class FamilyTaskInfoActivity extends ToolBarDefaultActivity implements TaskFileAdapter.OnItemClickListener, OnRefreshListener, OnLoadmoreListener, View.OnClickListener
        , FamilyDynamicListAdapter.OnItemClickListener, ItemVoicePlay.onItemVoicePlayListener {

    /**
     * Extra key read in initData. The finish button passes the id onward under the literal
     * "work_id" rather than this field.
     */
    public static String WORK_ID = "work_id";

    /**
     * mRecyclerView holds the task's photos and videos, mRecyclerViewFile its attachments, and
     * mRecyclerSignList the check-in entries.
     */
    private RecyclerView mRecyclerView, mRecyclerViewFile, mRecyclerSignList;
    /**
     * Created only when the task has at least one voice, link or file attachment, and replaced on
     * each refresh. It stays null otherwise, which is why the handler checks it.
     */
    private TaskFileAdapter fileAdapter;
    /**
     * Built in initCalendarView only for recurring tasks with a date list. initDateStatus writes
     * marks into it and requires it to exist.
     */
    private CalendarViewAdapter mCalendarViewAdapter;
    private LineChart mChartUnit;
    private SmartRefreshLayout mSmartLayout;
    private ImageView mImgIsSelf;   //点击选择判断时是否显示自己的 标签
    private LinearLayout llDate;
    private LinearLayout mLlIsSelf;
    private FamilyDynamicListAdapter dynamicListAdapter;    //列表适配器

    private MonthPager mCalendarView;
    private TextView mTvShowMonth, mTvInsistDays, mTvWorkName, mTvAuthorName, mTvDate, mTvContent, mTvFinish, mTvChartUnit;
    private TextView mTvDynamicEmpty;//没有班级动态标签

    private ImageView mImgLongTask;//长期任务标签
    private ImageViewFillet mImgAuthorHead;
    /**
     * Refreshed from the adapter's pagers each time a month page is selected.
     */
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();
    private FamilyTaskPresenter familyTaskPresenter;
    private LinearLayout mLlChartUnit; //折线图容器
    /**
     * Stored by setTitleData and read by the finish button click for the unit name and statistics
     * flag.
     */
    private HomeworkInfoModel mInfoModel;   //任务详情model
    /**
     * Accumulates every loaded check-in page. Its last element's add date is the cursor for the
     * next load-more request.
     */
    private ArrayList<HomeworkSignModel> signModels;    //签到列表
    /**
     * Lets only the first request after it becomes true show the loading dialog. The self-filter
     * toggle sets it back to true, and onError clears it.
     */
    private boolean isFirst = true; //加载动画
    /**
     * Filter flag of 1 or 0 passed straight to the sign-list request. The ll_is_self click flips
     * it, and it starts at 1, so the checkbox starts selected.
     */
    private int isSef = 1;  //是否是自己
    private String workId;  //需要传递进来的work_id
    /**
     * Set to true when the last non-empty page had fewer than ONE_PAGE_NUM items. An empty page
     * leaves it unchanged.
     */
    private boolean isOver;//之前加载完成了
    /**
     * Tells the handler which adapter to update for voice events: true for voices inside check-in
     * entries, false for task attachments. It is read when a message is handled, not when it is
     * sent.
     */
    private boolean isDynamic;  //是否是动态
    /**
     * Id of the check-in entry that holds the voice being played. It is passed to the dynamic list
     * adapter with each start or stop.
     */
    private String superItemId; //父类Id
    /**
     * Created on the first voice click and reused afterwards. It is stopped in onPause, and
     * stopped and dropped in onDestroy.
     */
    private ItemVoicePlay itemVoicePlay;//初始化播放语音
    private NestedScrollView nestedScrollView;  //滚动视图
    /**
     * Page size for the check-in list. A returned page of 20 keeps load-more enabled, while a page
     * of 13 sets isOver.
     */
    private final int ONE_PAGE_NUM = 20;//每页多少条

    private myHandler handler;

    /**
     * True when a locally cached check-in for this task, child and user exists. It switches the
     * finish button between opening the add screen and the upload progress screen.
     */
    private boolean isTaskSignFinishLoading;   //是否上传中
    private LinearLayout llFinish;//完成任务Layout

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy. Events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_family_task_info);
        initView();
        // Must run before initData, since initData's getData call uses the presenter created here.
        initApiCallBack();
        initData();
    }

    /**
     * Binds the views. The date and chart sections start hidden until setTitleData learns the task
     * is recurring.
     */
    private void initView() {
        mImgLongTask = findViewById(R.id.img_long_task);
        mTvWorkName = findViewById(R.id.tv_work_name);
        mImgAuthorHead = findViewById(R.id.img_author_head);
        mTvAuthorName = findViewById(R.id.tv_author_name);
        mTvDate = findViewById(R.id.tv_date);
        mTvContent = findViewById(R.id.tv_content);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerViewFile = findViewById(R.id.recycler_view_file);
        mTvShowMonth = findViewById(R.id.tv_show_month);
        mTvInsistDays = findViewById(R.id.tv_insist_days);
        mCalendarView = findViewById(R.id.calendar_view);
        mTvChartUnit = findViewById(R.id.tv_chart_unit);
        mChartUnit = findViewById(R.id.chart_unit);
        mLlChartUnit = findViewById(R.id.ll_chart_unit);
        mImgIsSelf = findViewById(R.id.img_is_self);
        mLlIsSelf = findViewById(R.id.ll_is_self);
        mRecyclerSignList = findViewById(R.id.recycler_sign_list);
        mSmartLayout = findViewById(R.id.smart_layout);
        mTvFinish = findViewById(R.id.tv_finish);
        llFinish = findViewById(R.id.ll_finish);
        mTvDynamicEmpty = findViewById(R.id.tv_dynamic_empty);
        llDate = findViewById(R.id.ll_date);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        mTxtTitle.setText("任务详情");
        llDate.setVisibility(View.GONE);//隐藏
        mLlChartUnit.setVisibility(View.GONE);
    }

    /**
     * Wires the check-in list, the refresh and load-more listeners and the filter checkbox, reads
     * the work id, and starts the first load.
     */
    private void initData() {
        signModels = new ArrayList<>();
        handler = new myHandler(this);

        //设置签到动态的RecycleView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerSignList.setLayoutManager(linearLayoutManager);
        dynamicListAdapter = new FamilyDynamicListAdapter(this);
        mRecyclerSignList.setAdapter(dynamicListAdapter);
        dynamicListAdapter.setOnItemClickListener(this);

        mSmartLayout.setOnRefreshListener(this);
        mSmartLayout.setOnLoadmoreListener(this);
        mTvFinish.setOnClickListener(this);

        // Added once here. setTitleData runs again on every refresh but replaces only the layout
        // manager and adapter, so decorations do not stack.
        mRecyclerView.addItemDecoration(new MyItemDecoration(1, 5));
        //获取需要传递下来的值需要的值
        Bundle extras = getIntent().getExtras();
        // Without extras, workId stays null and is sent to the presenter as null.
        if (extras != null) {
            workId = extras.getString(WORK_ID, "");
        }
        // isSef is still at its initial 1 here, so the selected icon is chosen at startup.
        if (isSef == 1) {
            mImgIsSelf.setImageResource(R.drawable.icon_select_box);
        } else {
            mImgIsSelf.setImageResource(R.drawable.icon_unselect_box);
        }
        mLlIsSelf.setVisibility(View.VISIBLE);
        mLlIsSelf.setOnClickListener(this);

        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Requests the header details and the first page of check-ins. It is used for the initial
        // load, pull-to-refresh and several EventBus events.
        familyTaskPresenter.getHomeworkInfo(workId, GlobalVariable.getGlobalVariable().getCurrentChildId());
        getSignList(false);
    }

    /**
     * 获取签到列表
     *
     * @param isLoadMore
     */
    private void getSignList(boolean isLoadMore) {
        // Load-more needs a cursor. With nothing loaded there is none, so it only closes the
        // refresh indicator without sending a request.
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        if (isLoadMore) {
            if (signModels != null && signModels.size() > 0) {
                String lastTime = signModels.get(signModels.size() - 1).getAddDate();
                familyTaskPresenter.getHomeworkSignList(workId, userId, studentId, isSef, lastTime, ONE_PAGE_NUM, true);
            } else {
                closeRefresh();
            }
        } else {
            // A fresh load sends an empty cursor and false, so the callback replaces the list
            // instead of appending to it.
            familyTaskPresenter.getHomeworkSignList(workId, userId, studentId, isSef, "", ONE_PAGE_NUM, false);
        }
    }

    /**
     * Builds the month pager from the first to the last task date. pageCount is incremented so
     * both end months get a page; a month difference of 2 gives three pages.
     */
    private void initCalendarView(String starTime, String endTime) {
        int pageCount = DateUtils.getMonthSub(starTime, endTime);
        pageCount++;
        CalendarDate date = null;
        // The start date is reformatted to year-month-day without padding and split. If the result
        // is empty or has fewer than three parts, date stays null, the month label is left
        // unchanged, and a null seed goes to the adapter.
        String dateShow = DateUtils.getConversionTime(starTime, "yyyy-M-d");
        if (!TextUtils.isEmpty(dateShow)) {
            String[] split = dateShow.split("-");
            if (split.length > 2) {
                date = new CalendarDate(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
            }
            if (date != null) {
                mTvShowMonth.setText(date.getYear() + "年" + date.getMonth() + "月");
            }
        }
        mCalendarView.setFiveViewheight(DisplayUtils.dp2px(this, 220));
        CustomTaskDayView mCalendarAdapter = new CustomTaskDayView(this, R.layout.custom_family_task);
        mCalendarViewAdapter = new CalendarViewAdapter(this, null, CalendarAttr.CalendayType.MONTH, mCalendarAdapter, true, pageCount, date);
        initMonthPager();
    }

    private void initMonthPager() {
        // Pages fade as they slide. With alpha = 1 - |position|, a page at 0.75 gets 0.25, and its
        // square root of 0.5 makes the fade gentler near the centre.
        mCalendarView.setAdapter(mCalendarViewAdapter);
        mCalendarView.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float alpha = 0 + (1 - Math.abs(position));
                page.setAlpha((float) Math.sqrt(alpha));
            }
        });
        mCalendarView.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pagers list can be shorter than the page count, so the position is wrapped
                // by modulo. For example, three pagers and position 4 gives pager 1, whose seed
                // date sets the month label.
                currentCalendars = mCalendarViewAdapter.getPagers();
                if (currentCalendars.get(position % currentCalendars.size()) instanceof Calendar) {
                    CalendarDate date = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
                    mTvShowMonth.setText(date.getYear() + "年" + date.getMonth() + "月");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initApiCallBack() {
        // The presenter reports results through this anonymous view. Both data callbacks close any
        // dialog and refresh indicators before updating the UI.
        familyTaskPresenter = new FamilyTaskPresenter(this, new FamilyTaskView() {

            @Override
            public void showLoadingProgressDialog(String loadMessage) {
            }

            @Override
            public void showLoadingProgressDialog() {
                // Only the first request after isFirst is set shows a dialog, so pull-to-refresh
                // and load-more stay silent.
                if (isFirst) {
                    isFirst = false;
                    showLoadingDialog("正在加载……");
                }
            }

            @Override
            public void hideLoadingProgressDialog() {
                closeLoadingDialog();
            }

            @Override
            public void onError(String msg) {
                // Stops both refresh indicators and the dialog, and clears isFirst so later
                // requests do not pop a dialog.
                closeRefresh();
                BaseApplication.showStringMsgToast(msg);
                closeLoadingDialog();
                isFirst = false;
            }

            @Override
            public void getHomeworkInfo(HomeworkInfoModel infoModel) {
                setTitleData(infoModel);
            }

            @Override
            public void getHomeworkSignList(ArrayList<HomeworkSignModel> signModelList, boolean isLoadMore) {
                // A refresh replaces the list, while load-more appends to it. Either way the
                // adapter gets the whole accumulated signModels.
                closeLoadingDialog();
                closeRefresh();
                // An empty refresh result only swaps visibility to the empty label; signModels and
                // the adapter data are left as they were.
                if (!isLoadMore) {
                    if (signModelList != null && signModelList.size() > 0) {
                        signModels.clear();
                        signModels.addAll(signModelList);
                        if (dynamicListAdapter != null) {
                            dynamicListAdapter.initMDatas(signModels);
                        }
                        mRecyclerSignList.setVisibility(View.VISIBLE);
                        mTvDynamicEmpty.setVisibility(View.GONE);
                    } else {
                        mRecyclerSignList.setVisibility(View.GONE);
                        mTvDynamicEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (signModelList != null && signModelList.size() > 0) {
                        signModels.addAll(signModelList);
                        if (dynamicListAdapter != null) {
                            dynamicListAdapter.initMDatas(signModels);
                        }
                    }
                }
                // Only a non-empty page updates isOver, so an empty load-more page keeps the
                // previous value.
                if (signModelList != null && signModelList.size() > 0) {
                    if (signModelList.size() < ONE_PAGE_NUM) {
                        isOver = true;
                    } else {
                        isOver = false;
                    }
                }
            }

            @Override
            public void postAddGood(boolean isSuccess, String homeWorkSignId) {
                // After a successful like, the matching entry is updated in place by id instead of
                // reloading the list.
                if (isSuccess && dynamicListAdapter != null) {
                    dynamicListAdapter.changeAddGoodModel(homeWorkSignId);
                }
            }


        });
    }

    /**
     * 设置头部View数据
     *
     * @param model
     */
    private void setTitleData(HomeworkInfoModel model) {
        // Fills the whole header from the task details and runs again on every refresh. A null
        // model leaves the screen unchanged.
        if (model == null) {
            return;
        }
        // An IsSingle of 1 hides the chart and calendar. Any other value shows the calendar, and
        // shows the chart when chart data exists.
        if (model.getIsSingle() == 1) {//是一次性任务
            mLlChartUnit.setVisibility(View.GONE);
            llDate.setVisibility(View.GONE);
        } else {    //长期任务 显示日历
            if (model.getStatisticsChartData() != null && model.getStatisticsChartData().size() > 0) {
                mLlChartUnit.setVisibility(View.VISIBLE);
                setUnitChart(model.getStatisticsChartData());
            } else {
                mLlChartUnit.setVisibility(View.GONE);
            }
            llDate.setVisibility(View.VISIBLE);
            if (model.getDateList() != null && model.getDateList().size() > 0) {
                int size = model.getDateList().size();
                // The calendar range takes the first and last entries of the date list, so that
                // list is expected in chronological order.
                initCalendarView(model.getDateList().get(0), model.getDateList().get(size - 1));
                // 设置签到状态
                initDateStatus(model.getDateList(), model.getCompleteDateList());
            }
        }

        this.mInfoModel = model;
        if (model.getIsNeedSign() == 1) {//是需要签到的信息
            llFinish.setVisibility(View.VISIBLE);
        } else {
            llFinish.setVisibility(View.GONE);
        }

        mTvChartUnit.setText(model.getUnitName());
        // More than one photo or video gives a three-column grid, and a single item gives one
        // column.
        if (model.getPhotoVideoList() != null && model.getPhotoVideoList().size() > 0) {
            // 多图 layout 每行显示列数 单图为1列
            GridLayoutManager linearLayoutManager = new GridLayoutManager(this, model.getPhotoVideoList().size() > 1 ? 3 : 1);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            TaskInfoImageAdapter taskInfoImageAdapter = new TaskInfoImageAdapter(this);
            mRecyclerView.setAdapter(taskInfoImageAdapter);
            taskInfoImageAdapter.initMDatas(model.getPhotoVideoList());
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }

        //附件数据处理
        ArrayList<FileModel> fileModels = new ArrayList<>();
        // Voice, link and file attachments are merged in that order into one list for a single
        // adapter.
        if (model.getVoiceList() != null && model.getVoiceList().size() > 0) {
            fileModels.addAll(model.getVoiceList());
        }
        if (model.getLinkList() != null && model.getLinkList().size() > 0) {
            fileModels.addAll(model.getLinkList());
        }
        if (model.getFileList() != null && model.getFileList().size() > 0) {
            fileModels.addAll(model.getFileList());
        }
        if (fileModels.size() > 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mRecyclerViewFile.setLayoutManager(linearLayoutManager);
            mRecyclerViewFile.setHasFixedSize(true);
            // A new adapter is made on each refresh, and the handler's voice updates then go to
            // this new instance.
            fileAdapter = new TaskFileAdapter(this);
            fileAdapter.setOnItemClickListener(this);
            mRecyclerViewFile.setAdapter(fileAdapter);
            if (fileAdapter != null) {
                fileAdapter.initMDatas(fileModels);
            }
            mRecyclerViewFile.setVisibility(View.VISIBLE);
        } else {
            mRecyclerViewFile.setVisibility(View.GONE);
        }

        mTvWorkName.setText(model.getWorkName());

        // A statistics flag of 1 adds an icon to the right of the task name; other values remove
        // it.
        if (model.getIsStatistics() == 1) {    //可以评星
            Drawable drawable = getResources().getDrawable(R.drawable.icon_statistic);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvWorkName.setCompoundDrawables(null, null, drawable, null);
        } else {    //不可以评星
            mTvWorkName.setCompoundDrawables(null, null, null, null);
        }
        ImageLoader.getInstance().displayImage(model.getHeadPhoto(), mImgAuthorHead);
        mTvAuthorName.setText(model.getTeacherName());
        mTvDate.setText(model.getIntro());
        if (model.getIsSingle() == 1) {    //一次性显示长期任务标签
            mImgLongTask.setVisibility(View.GONE);
        } else {
            mImgLongTask.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(model.getContent())) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(model.getContent());
        }

        //判断是否上传中
        String taskId = model.getId();
        // A locally stored pending check-in for this task, child and user means an upload is still
        // running. The finish button is restyled and relabelled to match.
        TaskSqliteDal taskSqliteDal = new TaskSqliteDal(this);
        isTaskSignFinishLoading = taskSqliteDal.isLocalCacheAddHomeWorkModel(taskId, GlobalVariable.getGlobalVariable().getCurrentChildId(), GlobalVariable.getGlobalVariable().getCurrentUserId());
        mTvFinish.setBackgroundResource(isTaskSignFinishLoading ? R.drawable.bg_finish_false : R.drawable.bg_finish_true);
        mTvFinish.setText(isTaskSignFinishLoading ? "正在上传中" : "去完成任务");
    }

    /**
     * 设置日历签到状态
     */
    private void initDateStatus(ArrayList<String> dateArray, ArrayList<String> completeDateList) {
        // Builds the calendar marks. A completed date is matched by exact string against each task
        // date, and the mark key is that date reformatted without zero padding.
        HashMap<String, String> signInDays = new HashMap<String, String>();
        HashMap<String, String> markData = new HashMap<>();
        HashMap<String, Float> markProgress = new HashMap<>();
        if (completeDateList != null) {
            for (int i = 0; i < completeDateList.size(); i++) {
                String signDate = completeDateList.get(i);
                signInDays.put(signDate, signDate);//日历已签到日期
            }
        }

        //加载全部日期 以及签到状态
        int size = dateArray.size();
        for (int i = 0; i < size; i++) {
            String date = dateArray.get(i);
            // The task dates are parsed as yyyy-MM-dd and rewritten as yyyy-M-d, so a zero-padded
            // month and day lose their leading zeros to match the calendar's keys.
            String oldDate = DateUtil.dateToString(DateUtil.stringtoDate(date, "yyyy-MM-dd"), "yyyy-M-d");
            if (signInDays.containsKey(date)) {
                markData.put(oldDate, "1");//已打卡
            } else {
                markData.put(oldDate, "0");//未打卡
            }
            // Every task day gets a progress of 100, whether or not it was checked in; only the
            // "1"/"0" mark tells them apart.
            markProgress.put(oldDate, 100.0f);

        }
        mCalendarViewAdapter.setMarkDataChange(markData);
        mCalendarViewAdapter.setMarkProgressChange(markProgress);
    }

    /**
     * 设置单元折线图
     *
     * @param chartDataModels
     */
    private void setUnitChart(final ArrayList<ChartDataModel> chartDataModels) {
        // Scales the chart to its data. yMax is the largest value plus one, and the y granularity
        // is yMax/5; a maximum of 9 gives an axis up to 10 in steps of 2.
        if (chartDataModels != null && chartDataModels.size() > 0) {
            ArrayList<Double> maxDatas = new ArrayList<>();
            for (ChartDataModel model : chartDataModels) {
                maxDatas.add(model.getChartValue());
            }
            double yMax = ((double) Collections.max(maxDatas)) + 1;

            Legend legend = mChartUnit.getLegend();
            legend.setEnabled(false); //隐藏图例

            //设置右下角描述
            Description description = new Description();
            description.setEnabled(false);
            mChartUnit.setDescription(description);

            XAxis xAxis = mChartUnit.getXAxis();
            //x轴在底部
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            //x轴不绘制网格线
            xAxis.setDrawGridLines(false);
            //x轴绘制轴线
            xAxis.setDrawAxisLine(true);
            //x轴标签个数
            if (chartDataModels.size() >= 7) {
                // Labels are capped at seven. Fewer points get one label each, so four points give
                // four labels.
                xAxis.setLabelCount(7, false);
            } else {
                xAxis.setLabelCount(chartDataModels.size(), false);
            }
            xAxis.setAxisLineColor(Color.parseColor("#E3E3E3"));
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The x value is truncated to a list index. Negative or past-the-end indexes
                    // get an empty label; others show that item's sign date as MM/dd.
                    int index = (int) value;
                    if (index < 0) {
                        return "";
                    } else if (index <= chartDataModels.size() - 1) {
                        return DateUtils.getConversionTime(chartDataModels.get(index).getSignDate(), "MM/dd");
                    }
                    return "";
                }
            });

            YAxis yAxis = mChartUnit.getAxisLeft();
            yAxis.setLabelCount(7, false); //y轴的标签个数

            yAxis.setAxisMinimum(0f);
            // A colour of 0 is fully transparent, so the left axis line is hidden while its labels
            // remain.
            yAxis.setAxisLineColor(0);
            yAxis.setAxisMaximum((float) yMax);
            yAxis.setGranularity((float) (yMax / 5));
            YAxis yAxis1 = mChartUnit.getAxisRight();
            yAxis1.setDrawGridLines(false);
            yAxis1.setEnabled(false);

            mChartUnit.setData(generateDataLine(chartDataModels));
            mChartUnit.animateX(750);
        }
    }

    /**
     * 生成折线图数据
     *
     * @return LineData
     */
    private LineData generateDataLine(ArrayList<ChartDataModel> chartDataModels) {

        // Each point's x is its list index, which is what the x-axis formatter turns back into a
        // date.
        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < chartDataModels.size(); i++) {
            ChartDataModel model = chartDataModels.get(i);
            values.add(new Entry(i, (float) model.getChartValue()));
        }

        LineDataSet d = new LineDataSet(values, "");
        d.setLineWidth(2.5f);
        d.setCircleRadius(2.5f);
        d.setHighLightColor(Color.rgb(244, 117, 117));
        d.setHighlightEnabled(false);
        d.setColor(Color.parseColor("#5AC46C"));
        d.setCircleColor(Color.parseColor("#5AC46C"));
        d.setDrawValues(false);

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(d);

        return new LineData(sets);
    }

    /**
     * 关闭刷新
     */
    private void closeRefresh() {
        // Can be called at any time. It finishes only the refresh or load-more that is actually
        // running.
        if (mSmartLayout != null) {
            if (mSmartLayout.isRefreshing()) {
                mSmartLayout.finishRefresh();
            }
            if (mSmartLayout.isLoading()) {
                mSmartLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Once a short page has arrived, load-more only shows a toast and closes the indicator
        // instead of requesting again.
        if (isOver) {
            BaseApplication.showStringMsgToast("全部加载完成");
            closeRefresh();
        } else {
            getSignList(true);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reloads both the header and the first check-in page, so signModels is replaced.
        getData();
    }

    @Override
    public void onClick(View v) {
        // Toggling the self filter flips isSef, sets isFirst so a dialog shows, reloads only the
        // first check-in page, and swaps the checkbox icon.
        int i = v.getId();
        if (i == R.id.ll_is_self) {
            if (isSef == 1) {
                isSef = 0;
                isFirst = true;
                getSignList(false);
                mImgIsSelf.setImageResource(R.drawable.icon_unselect_box);
            } else {
                isSef = 1;
                isFirst = true;
                getSignList(false);
                mImgIsSelf.setImageResource(R.drawable.icon_select_box);
            }

        } else if (i == R.id.tv_finish) {
            // While an upload is pending, the button opens the upload progress screen instead of
            // the add-check-in screen.
            if (!isTaskSignFinishLoading) {
                Intent intent = new Intent(FamilyTaskInfoActivity.this, AddFamilyTaskMainActivity.class);
                intent.putExtra("work_id", workId);
                // Reads mInfoModel, which exists only after setTitleData has run for a successful
                // details response.
                intent.putExtra("unit_name", mInfoModel.getUnitName());
                intent.putExtra("is_statistics", mInfoModel.getIsStatistics());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent(FamilyTaskInfoActivity.this, UploadProgressActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

        }
    }

    @Override
    public void itemClick(HomeworkSignModel model) {
        // Opens the comment detail screen with the whole check-in entry as a parcelable and its id
        // as the task id.
        Intent architectureInfoIntent = new Intent(FamilyTaskInfoActivity.this, FamilyTaskCommentInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("home_work_sign_model", model);
        bundle.putBoolean("is_form_task_info", true);
        architectureInfoIntent.putExtras(bundle);
        architectureInfoIntent.putExtra("task_id", model.getId());
        architectureInfoIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(architectureInfoIntent);
    }


    @Override
    public void itemTaskAddGood(HomeworkSignModel homeworkSignModel) {
        // Builds a like request for the entry. Sender and student are both the entry's student id,
        // and the postAddGood callback updates the entry on success.
        if (homeworkSignModel == null) {
            return;
        }
        if (familyTaskPresenter != null) {
            AddGoodModel postAddGoodModel = new AddGoodModel();
            postAddGoodModel.setObjectId(homeworkSignModel.getId());
            postAddGoodModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
            postAddGoodModel.setObjectSenderId(homeworkSignModel.getStudentId());
            postAddGoodModel.setStudentId(homeworkSignModel.getStudentId());
            postAddGoodModel.setDynamicType(1);
            familyTaskPresenter.postAddGood(postAddGoodModel);
        }
    }

    @Override
    public void itemFileClickCallBack(FileModel model) {
        // Task attachments and check-in entry files share the same handling in clickFileModel.
        clickFileModel(model);
    }

    @Override
    public void itemDynamicFileClick(FileModel model) {
        clickFileModel(model);
    }

    @Override
    public void clickNameToTop(String userId) {
        // The user id is not used. fling(0) stops any ongoing fling so the smooth scroll to the
        // top is not overridden.
        if (nestedScrollView != null) {
            nestedScrollView.fling(0);
            nestedScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * 点击附件进行的处理
     *
     * @param model
     */
    private void clickFileModel(FileModel model) {
        // File type 2 opens the path as a link in the web screen, titled with the file name. Any
        // other type is downloaded only when its path is non-empty.
        if (model == null) {
            return;
        }
        if (model.getFileType() == 2) {
            String fileUrl = model.getFilePath();
            String fileName = model.getFileName();
            Intent intent = new Intent(FamilyTaskInfoActivity.this, LinkWebActivity.class);
            intent.putExtra(LinkWebActivity.LINK_HTML_URL, fileUrl).putExtra(LinkWebActivity.LINK_TITLE, fileName).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            String accessory_url = model.getFilePath();
            String accessory_size = model.getFileSize() + "";

            if (TextUtils.isEmpty(accessory_url)) {
                return;
            }

            String accessory_name = model.getFileName();
            OpenFileUtils.downloadAccessoryFile(this, accessory_url, accessory_name, accessory_size, OpenFileUtils.getOutputFileName(accessory_name));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any voice, unregisters from EventBus, and clears the calendar library's mark maps
        // so this task's marks are not left in them. Exceptions there are only logged.
        super.onDestroy();
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
            itemVoicePlay = null;
        }
        EventBus.getDefault().unregister(this);
        try {
            Utils.loadMarkData().clear();
            Utils.loadMarkProgress().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //事件收发
    public void onEventMainThread(EventBusModel event) {
        // The event type is compared with enum ordinals, so sender and receiver must use the same
        // E_Eventbus_Type order.
        if (event.getType() == E_Eventbus_Type.添加家庭小任务成功.ordinal()) {
            //刷新数据
            isTaskSignFinishLoading = false;
            getData();
        } else if (event.getType() == E_Eventbus_Type.签到详情添加赞成功.ordinal()) {    //添加赞成功
            if (dynamicListAdapter != null) {
                String id = event.getId();
                dynamicListAdapter.changeAddGoodModel(id);
            }
        } else if (event.getType() == E_Eventbus_Type.任务详情评论成功.ordinal()) {    //点击评论
            if (dynamicListAdapter != null) {
                String id = event.getId();
                dynamicListAdapter.changeCommentModel(id, event.getCommentNum());
            }

        } else if (event.getType() == E_Eventbus_Type.点击回到详情顶部.ordinal()) { //点击回到详情顶部
            if (nestedScrollView != null) {
                nestedScrollView.fling(0);
                nestedScrollView.smoothScrollTo(0, 0);
            }
        } else if (event.getType() == E_Eventbus_Type.删除家庭小任务签到.ordinal()) {    //删除家庭小任务签到
            // The entry is removed locally first, then everything is reloaded, which also
            // refreshes the calendar and chart.
            if (dynamicListAdapter != null) {
                String signId = event.getId();
                dynamicListAdapter.delItem(signId);
                getData();
            }
        } else if (event.getType() == E_Eventbus_Type.家庭小任务签到上传中.ordinal()) {     //上传中
            if (dynamicListAdapter == null) {
                return;
            }
            // Only events carrying this task's id check the local cache again and restyle the
            // finish button.
            if (!TextUtils.isEmpty(workId) && !TextUtils.isEmpty(event.getId()) && workId.equals(event.getId())) {
                TaskSqliteDal taskSqliteDal = new TaskSqliteDal(this);
                isTaskSignFinishLoading = taskSqliteDal.isLocalCacheAddHomeWorkModel(workId, GlobalVariable.getGlobalVariable().getCurrentChildId(), GlobalVariable.getGlobalVariable().getCurrentUserId());
                mTvFinish.setBackgroundResource(isTaskSignFinishLoading ? R.drawable.bg_finish_false : R.drawable.bg_finish_true);
                mTvFinish.setText(isTaskSignFinishLoading ? "正在上传中" : "去完成任务");
            }
        }
    }

    @Override
    public void onPause() {
        // Stops playback when leaving the screen but keeps the player instance for reuse.
        super.onPause();

        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
        }
    }

    /**
     * 动态语音点击播放
     */
    @Override
    public void dynamicVoiceItemPlayCallBack(String superId, FileModel model) {
        // isDynamic is set before the null check, so later handler messages target the check-in
        // list adapter.
        isDynamic = true;
        if (model == null) {
            return;
        }
        this.superItemId = superId;
        // The player's source id, URL and the model's current play flag are loaded before
        // voicePlay, on a new instance or the reused one.
        if (itemVoicePlay == null) {
            itemVoicePlay = new ItemVoicePlay();
            itemVoicePlay.setItemVoicePlayListener(this);
            itemVoicePlay.setSourceId(model.getId());
            itemVoicePlay.setSourceUrl(model.getFilePath());
            itemVoicePlay.setVoicePlay(model.isVoicePlay());
        } else {
            itemVoicePlay.setSourceId(model.getId());
            itemVoicePlay.setSourceUrl(model.getFilePath());
            itemVoicePlay.setVoicePlay(model.isVoicePlay());
        }
        itemVoicePlay.voicePlay();
    }

    /**
     * 附件语音播放
     */
    @Override
    public void voiceItemPlayCallBack(String superId, FileModel model) {
        // Mirrors the dynamic voice callback but sets isDynamic false, so handler messages go to
        // the attachment adapter.
        isDynamic = false;
        if (model == null) {
            return;
        }
        this.superItemId = superId;
        if (itemVoicePlay == null) {
            itemVoicePlay = new ItemVoicePlay();
            itemVoicePlay.setItemVoicePlayListener(this);
            itemVoicePlay.setSourceId(model.getId());
            itemVoicePlay.setSourceUrl(model.getFilePath());
            itemVoicePlay.setVoicePlay(model.isVoicePlay());
        } else {
            itemVoicePlay.setSourceId(model.getId());
            itemVoicePlay.setSourceUrl(model.getFilePath());
            itemVoicePlay.setVoicePlay(model.isVoicePlay());
        }
        itemVoicePlay.voicePlay();
    }

    @Override
    public void clearAllVoicePlay() {
        // Codes posted to myHandler are 0 to stop, 1 to start, and 2 to clear all play states in
        // both adapters.
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    /**
     * 开始播放
     *
     * @param soundId
     */
    @Override
    public void startVoicePlay(String soundId) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = soundId;
        handler.sendMessage(msg);
    }

    /**
     * 停止播放
     *
     * @param soundId
     */
    @Override
    public void stopVoicePlay(String soundId) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = soundId;
        handler.sendMessage(msg);
    }

    /**
     * 在主线程更新语音播放状态的Handler
     */
    private class myHandler extends Handler {
        /**
         * Holding the activity weakly keeps pending messages from keeping a destroyed activity
         * alive.
         */
        private WeakReference<Activity> reference;

        myHandler(Activity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FamilyTaskInfoActivity activity = (FamilyTaskInfoActivity) reference.get();
            // Messages that arrive after the activity is finishing or collected are dropped.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 0: //停止播放
                        String stopId = (String) msg.obj;
                        if (isDynamic) {
                            if (dynamicListAdapter != null) {
                                dynamicListAdapter.stopVoicePlay(superItemId, stopId);
                            }
                        } else {
                            if (fileAdapter != null) {
                                fileAdapter.stopAccessoryVoicePlay(stopId);
                            }
                        }
                        break;
                    case 1: //开始播放
                        String startId = (String) msg.obj;
                        if (isDynamic) {
                            if (dynamicListAdapter != null) {
                                dynamicListAdapter.startVoicePlay(superItemId, startId);
                            }
                        } else {
                            if (fileAdapter != null) {
                                fileAdapter.startAccessoryVoicePlay(startId);
                            }
                        }
                        break;
                    case 2: //清空所有的语音播放
                        if (dynamicListAdapter != null) {
                            dynamicListAdapter.clearAllVoicePlay();
                        }

                        if (fileAdapter != null) {
                            fileAdapter.clearAllVoicePlay();
                        }
                        break;

                }
            }
        }
    }
}
