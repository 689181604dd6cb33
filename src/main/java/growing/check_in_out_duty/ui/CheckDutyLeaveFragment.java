/*
 * Lists one child's leave records page by page, with the sick-leave and personal-leave counts
 * shown above them. initData resets to page 1 and asks the presenter for a fresh list. Load-more
 * increments pageIndex and requests the next page with the isLoadMore flag set, and
 * getStudentLeaveRecordList either appends or replaces adapter data according to that flag.
 * EventBus leave events remove a deleted record from the adapter, or reload from page 1 after an
 * addition. Tapping a record opens LeaveDetailActivity with its id.
 */
package growing.check_in_out_duty.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import de.greenrobot.event.EventBus;

import growing.check_in_out_duty.adapter.CheckDutyLeaveManageAdapter;
import growing.check_in_out_duty.common.MVPBaseFragment;
import growing.check_in_out_duty.mvp.model.StudentLeaveManagerModel;
import growing.check_in_out_duty.mvp.model.StudentLeaveRecordlistModel;
import growing.check_in_out_duty.mvp.presenter.CheckDutyLeavePresenter;
import growing.check_in_out_duty.mvp.presenter.ICheckInOutDutyContract;
import growing.common.EventData;
import growing.common.GlobalVariable;

import java.util.ArrayList;

/**
 * 考勤接送 请假管理界面
 */
public class CheckDutyLeaveFragment extends MVPBaseFragment<ICheckInOutDutyContract.ICheckDutyLeaveManageView, CheckDutyLeavePresenter> implements ICheckInOutDutyContract.ICheckDutyLeaveManageView, CheckDutyLeaveManageAdapter.OnCheckDutyLeaveItemListener {

    /**
     * Page size, passed to the presenter as a string: 20 records per request.
     */
    private static final String ONE_PAGE_NUM = "20";// 一页20个数据
    /**
     * 1-based page number, reset by initData and incremented before each load-more request; after
     * two load-mores it is 3.
     */
    private int pageIndex = 1;
    private View view;
    private TextView mTvSickLeaveDay;
    private TextView mTvThingsLeaveDay;
    private RecyclerView mRecyclerView;
    private CheckDutyLeaveManageAdapter checkDutyLeaveManageAdapter;
    private SmartRefreshLayout mSmartLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 第一步:注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //第二步:取消注册EventBus
        EventBus.getDefault().unregister(this);
    }


    // 删除请假时移除对应条目，新增请假时重新加载列表
    public void onEventMainThread(EventData status) {
        // Deletions are applied locally by leave id without a new request, while additions refetch
        // from page 1. A payload that is not a String throws ClassCastException, which is caught
        // and printed below.
        if (status == null) {
            return;
        }
        try {
            if ("TYPE_CHECK_DUTY_DEL_LEAVE".equals(status.getStrNet())) {
                String leaveId = (String) status.getT();
                if (checkDutyLeaveManageAdapter != null) {
                    checkDutyLeaveManageAdapter.delLeaveItem(leaveId);
                }
            } else if ("TYPE_CHECK_DUTY_ADD_LEAVE".equals(status.getStrNet())) {
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // As in the day view, the layout is inflated and the first page is loaded only once. The
        // cached view is then detached from any old parent before it is returned.
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_check_duty_leave, container, false);
            initView(view);
            initData();

        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }


    /**
     * Resetting pageIndex here makes any later load-more continue from page 2 of the fresh list.
     */
    private void initData() {
        pageIndex = 1;
        mPresenter.getStudentLeaveRecordList(GlobalVariable.getGlobalVariable().getCurrentChildId(), pageIndex + "", ONE_PAGE_NUM, false);

    }

    @Override
    protected CheckDutyLeavePresenter createPresenter() {
        CheckDutyLeavePresenter presenter = new CheckDutyLeavePresenter(getActivity());
        presenter.attachView(this);
        return presenter;
    }

    /**
     * 请假记录
     *
     * @param model
     * @param isLoadMore true:加载更多
     */
    @Override
    public void getStudentLeaveRecordList(StudentLeaveManagerModel model, boolean isLoadMore) {
        // Load-more appends the page to the adapter. The counters are overwritten with the values
        // from each response, page by page.
        if (isLoadMore) {

            int leaveOfAbsenceCount = model.getLeaveOfAbsenceCount();
            mTvThingsLeaveDay.setText(leaveOfAbsenceCount + "");
            int sickLeaveCount = model.getSickLeaveCount();
            mTvSickLeaveDay.setText(sickLeaveCount + "");
            ArrayList<StudentLeaveRecordlistModel> studentLeaveRecordList = (ArrayList<StudentLeaveRecordlistModel>) model.getStudentLeaveRecordList();
            if (checkDutyLeaveManageAdapter != null) {
                checkDutyLeaveManageAdapter.addDataModel(studentLeaveRecordList);

            }
        } else {
            // A fresh load replaces the adapter data, and a null model leaves the current list and
            // counts unchanged.
            if (model != null) {
                int leaveOfAbsenceCount = model.getLeaveOfAbsenceCount();
                mTvThingsLeaveDay.setText(leaveOfAbsenceCount + "");
                int sickLeaveCount = model.getSickLeaveCount();
                mTvSickLeaveDay.setText(sickLeaveCount + "");
                ArrayList<StudentLeaveRecordlistModel> studentLeaveRecordList = (ArrayList<StudentLeaveRecordlistModel>) model.getStudentLeaveRecordList();
                if (checkDutyLeaveManageAdapter != null) {
                    checkDutyLeaveManageAdapter.initMDatas(studentLeaveRecordList);
                }
            }
        }
    }


    /**
     * The fragment registers as the adapter's item listener, so taps reach
     * checkDutyLeaveItemClickCallBack. Both refresh and load-more are enabled on the same layout.
     */
    private void initView(View view) {

        mTvSickLeaveDay = (TextView) view.findViewById(R.id.tv_sick_leave_day);
        mTvThingsLeaveDay = (TextView) view.findViewById(R.id.tv_things_leave_day);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        checkDutyLeaveManageAdapter = new CheckDutyLeaveManageAdapter(getActivity());
        checkDutyLeaveManageAdapter.setCheckDutyLeaveItemListener(this);
        mRecyclerView.setAdapter(checkDutyLeaveManageAdapter);


        mSmartLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_layout);
        mSmartLayout.setEnableRefresh(true);
        mSmartLayout.setEnableLoadmore(true);

        mSmartLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // The indicators are closed before the request goes out, so they do not wait for
                // its response.
                closeRefreshAndMore();
                pageIndex++;
                mPresenter.getStudentLeaveRecordList(GlobalVariable.getGlobalVariable().getCurrentChildId(), pageIndex + "", ONE_PAGE_NUM, true);

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                closeRefreshAndMore();
                initData();

            }
        });

    }

    /**
     * Each indicator is finished only if it is active, so a refresh callback leaves an idle
     * load-more state untouched and the reverse.
     */
    private void closeRefreshAndMore() {
        if (mSmartLayout.isRefreshing()) {

            mSmartLayout.finishRefresh();
        }
        if (mSmartLayout.isLoading()) {
            mSmartLayout.finishLoadmore();
        }

    }


    /**
     * The loading and error callbacks do nothing here; a failed request shows nothing and leaves
     * the list as it was.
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

    /**
     * 点击请假条目，进入请假详情
     *
     * @param leaveId
     */
    @Override
    public void checkDutyLeaveItemClickCallBack(String leaveId) {
        // A null or empty id is ignored. Otherwise the id is passed to the detail screen under the
        // "LEAVE_ID" extra.
        if (!TextUtils.isEmpty(leaveId)) {
            Intent intent = new Intent(getActivity(), LeaveDetailActivity.class);
            intent.putExtra("LEAVE_ID", leaveId);
            startActivity(intent);
        }
    }


}
