/*
 * Shows one child's attendance for a chosen month: counts of expected, attended, sick-leave and
 * personal-leave days, a pie chart of those counts as shares of expected days with the attendance
 * rate in the centre, and a per-day list. The month is held as a "yyyy年MM月" string in both
 * selMonth and the header text. The arrows step it, and every change calls lintMonth, which asks
 * the presenter for that month's first-to-last-day range. The presenter answers through
 * getSingleStudentSignList, which fills the counters, chart and adapter. Pull-to-refresh and the
 * EventBus leave add/delete events reload the month currently shown.
 */
package growing.check_in_out_duty.ui;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.norrovio.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import growing.check_in_out_duty.adapter.CheckDutyOneDayAdapter;
import growing.check_in_out_duty.common.MVPBaseFragment;
import growing.check_in_out_duty.mvp.model.DayAttendStatisticModel;
import growing.check_in_out_duty.mvp.model.StudentAttendStatisticsModel;
import growing.check_in_out_duty.mvp.presenter.CheckDutyOutDayPresenter;
import growing.check_in_out_duty.mvp.presenter.ICheckInOutDutyContract;
import growing.common.DateUtil;
import growing.common.EventData;
import growing.common.GlobalVariable;

import java.util.ArrayList;

/**
 * 考勤接送 日统计界面
 */
public class CheckDutyDayFragment extends MVPBaseFragment<ICheckInOutDutyContract.ICheckInOutDutyView, CheckDutyOutDayPresenter>
        implements ICheckInOutDutyContract.ICheckInOutDutyView, View.OnClickListener {

    /**
     * Root view kept across onCreateView calls, so the layout, listeners and loaded data are built
     * only once per fragment instance.
     */
    private View view;
    private TextView mTvSelDay;
    private ImageView mImgNextRight;
    private ImageView mImgNextLeft;
    private TextView mTvShouldBeToDay;
    private TextView mTvBeToDay;
    private TextView mTvSickLeaveDay;
    private TextView mTvThingsLeaveDay;
    private LinearLayout mTitle;
    private RecyclerView mRecyclerView;
    private CheckDutyOneDayAdapter checkDutyOneDayAdapter;
    private PieChart mChart;
    private SmartRefreshLayout mSmartLayout;
    /**
     * Null until the first initData call, then always a "yyyy年MM月" string. Both arrows update it,
     * so a refresh or leave event reloads the month being browsed, not the current one.
     */
    private String selMonth;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, view lookup and the first load run only on the first call. Later calls return
        // the same view with its data.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_check_duty_day, container, false);
            initView(view);
            initData();

        }
        // A View can have only one parent, and adding one that still has a parent throws
        // IllegalStateException, so the cached view is detached from its old container first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Registration here pairs with unregistration in onDestroy, so leave events are received for
     * the fragment's whole lifetime, not only while its view is shown.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 第一步:注册EventBus
        EventBus.getDefault().register(this);
    }

    // 请假新增或删除后重新加载当月统计
    public void onEventMainThread(EventData status) {
        // Any exception from the reload is caught and printed, so it does not propagate out of the
        // EventBus delivery.
        try {
            if (status == null) {
                return;
            }
            // Only the two leave event types trigger a reload; every other EventData is ignored.
            if ("TYPE_CHECK_DUTY_DEL_LEAVE".equals(status.getStrNet()) || "TYPE_CHECK_DUTY_ADD_LEAVE".equals(status.getStrNet())) {
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //第二步:取消注册EventBus
        EventBus.getDefault().unregister(this);

    }

    /**
     * On the first call this defaults the month to the current one and shows it. On later calls it
     * keeps selMonth, so after stepping back two months a refresh reloads that earlier month.
     */
    private void initData() {
        if (TextUtils.isEmpty(selMonth)) {
            String currDate = DateUtil.getCurrDate("yyyy年MM月");
            mTvSelDay.setText(currDate);
            selMonth = currDate;
        }
        lintMonth(selMonth);

    }

    /**
     * The month string is parsed twice to derive its first and last day as "yyyy年MM月dd日" strings.
     * These go to the presenter with the current school and child ids, and the result arrives in
     * getSingleStudentSignList.
     */
    private void lintMonth(String selMonth) {
        String firstDayOfMonth = DateUtil.getFirstDayOfMonth(DateUtil.stringtoDate(selMonth, "yyyy年MM月"), "yyyy年MM月dd日");
        String lastDayOfMonth = DateUtil.getLastDayOfMonth(DateUtil.stringtoDate(selMonth, "yyyy年MM月"), "yyyy年MM月dd日");
        mPresenter.getSingleStudentSignList(GlobalVariable.getGlobalVariable().getCurrentSchoolId(), GlobalVariable.getGlobalVariable().getCurrentChildId(), firstDayOfMonth, lastDayOfMonth);

    }


    /**
     * The presenter is attached to this view as soon as it is created, so its callbacks can reach
     * the fragment's view methods.
     */
    @Override
    protected CheckDutyOutDayPresenter createPresenter() {
        CheckDutyOutDayPresenter checkDutyOutDayPresenter = new CheckDutyOutDayPresenter(getActivity());
        checkDutyOutDayPresenter.attachView(this);
        return checkDutyOutDayPresenter;
    }

    /**
     * A null model is ignored, and the counters, chart and list keep showing the previous month.
     */
    @Override
    public void getSingleStudentSignList(StudentAttendStatisticsModel studentAttendStatisticsModel) {
        if (studentAttendStatisticsModel != null) {
            Float thingsDays = (float) studentAttendStatisticsModel.getLeaveOfAbsenceDayCount();
            // Whole numbers are shown without a fraction: 2.0 is shown as "2", and 1.5 is shown as
            // "1.5".
            if (thingsDays - thingsDays.intValue() == 0) {
                mTvThingsLeaveDay.setText(String.valueOf(thingsDays.intValue()));
            } else {
                mTvThingsLeaveDay.setText(String.valueOf(thingsDays));
            }

            Float sickDays = (float) studentAttendStatisticsModel.getSickLeaveDayCount();
            if (sickDays - sickDays.intValue() == 0) {
                mTvSickLeaveDay.setText(String.valueOf(sickDays.intValue()));
            } else {
                mTvSickLeaveDay.setText(String.valueOf(sickDays));
            }

            float attendTotalDays = studentAttendStatisticsModel.getAttendTotalDayCount();
            mTvShouldBeToDay.setText(String.valueOf(studentAttendStatisticsModel.getAttendTotalDayCount()));

            float attended = studentAttendStatisticsModel.getAttendDayCount();
            mTvBeToDay.setText(String.valueOf(studentAttendStatisticsModel.getAttendDayCount()));

            // With no expected days there is no rate to chart, so the chart is cleared and only the list is shown.
            if (attendTotalDays == 0) {
                mChart.clear();
                if (checkDutyOneDayAdapter != null) {
                    checkDutyOneDayAdapter.initMDatas((ArrayList<DayAttendStatisticModel>) studentAttendStatisticsModel.getDayAttendList());
                }
                return;
            }

            // Share of expected days actually attended; 18 attended out of 20 expected gives 0.9.
            float attendRate = attended / attendTotalDays;

            //加个饼状图
            ArrayList<PieEntry> entries = new ArrayList<>();
            // Each slice value is a fraction of expected days. With 20 expected, 18 attended, 1
            // sick and 0.5 personal, the values are 0.9, 0.05, 0.025 and (20-18)/20 = 0.1.
            entries.add(new PieEntry(attendRate, "实到"));
            entries.add(new PieEntry(sickDays / attendTotalDays, "病假"));
            entries.add(new PieEntry(thingsDays / attendTotalDays, "事假"));
            entries.add(new PieEntry((attendTotalDays - attended) / attendTotalDays, "缺勤"));

            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setDrawIcons(false);

            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(12f);

            // 各部分的颜色
            ArrayList<Integer> colors = new ArrayList<>();

            // Colours are applied in entry order: the first goes to attended, then sick leave,
            // personal leave and absent.
            colors.add(Color.parseColor("#BFD45F"));
            colors.add(Color.parseColor("#F3AC14"));
            colors.add(Color.parseColor("#F2D517"));
            colors.add(Color.parseColor("#F98770"));
            dataSet.setColors(colors);

            PieData data = new PieData(dataSet);

            mChart.setData(data);
            // Clears any slice highlighted on the previous month's data.
            mChart.highlightValues(null);

            // 设置中心显示的出勤率
            String string = ((int) (attendRate * 100)) + "%";
            mChart.setCenterText(string + "\n" + "出勤率");

            // 设置绘制的形式，true:绘制名称
            mChart.setDrawEntryLabels(false);
            // 切换切割部分是否显示数值
            for (IDataSet<?> set : mChart.getData().getDataSets())
                set.setDrawValues(!set.isDrawValuesEnabled());
            // The loop above flips each data set's draw-values flag. Because a new PieDataSet is
            // built on every call, the flip always starts from the data set's default and does not
            // alternate between loads. invalidate then redraws with the new data.
            mChart.invalidate();
            //考勤表列表
            ArrayList<DayAttendStatisticModel> dayAttendList = (ArrayList<DayAttendStatisticModel>) studentAttendStatisticsModel.getDayAttendList();
            if (checkDutyOneDayAdapter != null) {
                checkDutyOneDayAdapter.initMDatas(dayAttendList);
            }

        }

    }


    /**
     * 初始化饼状图
     */
    private void initChart() {
        // One-time styling, called from initView after mChart is looked up and before any data
        // exists. Slice values are drawn as the raw fractions supplied, not recomputed as
        // percentages.
        mChart.setUsePercentValues(false);
        mChart.getDescription().setEnabled(false);
        mChart.setDragDecelerationFrictionCoef(0.95f);

        // 扇形的偏移量
        mChart.setExtraLeftOffset(20f);

        // 设置中间是否有洞
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);
        //设置圆环宽度及中间空白的大小
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(55f);

        // 设置饼状图中心默认显示的文字
        mChart.setDrawCenterText(true);
        // 设置文字的颜色
        mChart.setCenterTextColor(Color.parseColor("#333333"));
        // 设置文字的大小
        mChart.setCenterTextSize(15f);
        // 禁止拖拽旋转
        mChart.setRotationEnabled(false);

        // 获取图例
        Legend l = mChart.getLegend();
        // 设置图例显示的位置，垂直居中，水平的右边
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        // 设置图例显示的方式，垂直
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        // 图例形状的大小
        l.setFormSize(10f);
        //图例条目之间的横向间距
        l.setXEntrySpace(2f);
        //图例条目之间的纵向间距
        l.setYEntrySpace(10f);

        // 图例的纵向偏移
        l.setYOffset(0f);


        // 设置绘制title的颜色
        mChart.setEntryLabelColor(Color.WHITE);
        // 设置绘制title的大小
        mChart.setEntryLabelTextSize(12f);

    }

    /**
     * Looks up and wires every view. initChart must follow the mChart lookup, and the adapter is
     * created here before any response, so the adapter null checks elsewhere pass.
     */
    private void initView(View view) {
        mImgNextLeft = (ImageView) view.findViewById(R.id.img_next_left);
        mImgNextLeft.setOnClickListener(this);
        mTvSelDay = (TextView) view.findViewById(R.id.tv_sel_day);
        mImgNextRight = (ImageView) view.findViewById(R.id.img_next_right);
        // The right arrow starts disabled because the initial month is the current one. Only
        // lastMonth or nextMonth turn it back on.
        mImgNextRight.setEnabled(false);
        mImgNextRight.setOnClickListener(this);
        mTvShouldBeToDay = (TextView) view.findViewById(R.id.tv_should_be_to_day);
        mTvBeToDay = (TextView) view.findViewById(R.id.tv_be_to_day);
        mTvSickLeaveDay = (TextView) view.findViewById(R.id.tv_sick_leave_day);
        mTvThingsLeaveDay = (TextView) view.findViewById(R.id.tv_things_leave_day);
        mTitle = (LinearLayout) view.findViewById(R.id.title);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mChart = (PieChart) view.findViewById(R.id.chart);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        checkDutyOneDayAdapter = new CheckDutyOneDayAdapter(getActivity());
        mRecyclerView.setAdapter(checkDutyOneDayAdapter);
        initChart();
        mSmartLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_layout);
        mSmartLayout.setEnableRefresh(true);
        mSmartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh indicator is finished at once, before the reload is requested, so it
                // does not wait for the response.
                closeRefresh();
                initData();

            }
        });

    }

    /**
     * finishRefresh is called only while a refresh is in progress.
     */
    private void closeRefresh() {
        if (mSmartLayout.isRefreshing()) {
            mSmartLayout.finishRefresh();
        }

    }

    /**
     * The loading and error callbacks do nothing here, so a failed request leaves the earlier
     * figures on screen.
     */
    @Override
    public void showLoadingProgressDialog() {

    }

    @Override
    public void showLoadingProgressDialog(String message) {

    }

    @Override
    public void hideLoadingProgressDialog() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onClick(View view) {
        // Only the two arrow ids have listeners from initView; any other id falls to the no-op
        // default.
        switch (view.getId()) {
            case R.id.img_next_left:
                lastMonth();
                break;
            case R.id.img_next_right:
                nextMonth();
                break;
            default:
                break;
        }

    }

    private void lastMonth() {
        // The new month is derived from the header text rather than from selMonth. Both hold the
        // same string, because every change sets them together.
        String nextDay = DateUtil.getLastMonth(DateUtil.stringtoDate(mTvSelDay.getText().toString(), "yyyy年MM月"));
        mTvSelDay.setText(nextDay);
        selMonth = nextDay;
        // A month reached by stepping back always has a later month to return to, so the right
        // arrow is enabled with its active icon.
        mImgNextRight.setEnabled(true);
        mImgNextRight.setImageResource(R.drawable.icon_check_duty_sel_day_right);
        lintMonth(nextDay);
    }

    private void nextMonth() {
        String nextDay = DateUtil.getNextMonth(DateUtil.stringtoDate(mTvSelDay.getText().toString(), "yyyy年MM月"));
        mTvSelDay.setText(nextDay);

        // The right arrow stays enabled only when dayDiff between the new month and the current
        // month is positive. Otherwise it is disabled and shows the default icon.
        long dis = DateUtil.dayDiff(DateUtil.stringtoDate(nextDay, "yyyy年MM月"), DateUtil.stringtoDate(DateUtil.getCurrDate("yyyy年MM月"), "yyyy年MM月"));
        if (dis > 0) {
            mImgNextRight.setEnabled(true);
            mImgNextRight.setImageResource(R.drawable.icon_check_duty_sel_day_right);
        } else {
            mImgNextRight.setEnabled(false);
            mImgNextRight.setImageResource(R.drawable.icon_check_duty_sel_day_right_default);
        }

        selMonth = nextDay;

        lintMonth(nextDay);

    }
}
