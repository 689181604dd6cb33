/*
 * Shows today's family tasks in a list above a one-page ViewPager that holds a
 * FamilyTaskRecordFragment. onCreate registers with EventBus and builds the views in initView.
 * initData then fetches today's tasks with a signed HTTP GET and builds the pager. A
 * pull-to-refresh and an upload-success event repeat the same fetch-and-rebuild pair. Comment,
 * praise and file-deletion events are passed to the fragment at the current pager position, and
 * pull-to-refresh is enabled only while the app bar is fully expanded.
 */
package growing.parentchildtask.familytask;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.familytasks.MoreFamilyTaskActivity;
import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.VpSwipeRefreshLayout;
import growing.model.DynamicChangeModel;
import growing.parentchildtask.ItemLocationLinstener;
import growing.parentchildtask.adapter.ChildTaskListAdapter;
import growing.parentchildtask.adapter.FamilyTodayTaskAdpater;
import growing.parentchildtask.method.FamilyTaskMethod;
import growing.parentchildtask.model.TaskListModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 家庭小任务
 */
public class FamilyTaskActivity extends ToolBarActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, ItemLocationLinstener {

    private TextView mTxtMoreTask;
    private RelativeLayout mReRest;
    private RecyclerView mRecyclerView;
    private TabLayout mTabs;
    private AppBarLayout mAppbar;
    private ViewPager mVPager;
    private VpSwipeRefreshLayout mSwipeRefresh;
    /**
     * Holds one tab title to match the single fragment that initVPager adds, so the adapter gets
     * equal numbers of pages and titles.
     */
    private ArrayList<String> tabStrs = new ArrayList<String>(Arrays.asList("我的"));
    private ArrayList<Fragment> mFragments;
    private ChildTaskListAdapter mTaskListAdapter;
    private FamilyTodayTaskAdpater mTodayTaskAdpater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_family_tsak);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A type 1 change carries a new comment count and type 2 a praise count with the liker names.
     * Any other type is ignored.
     */
    public void onEventMainThread(DynamicChangeModel changeModel) {
        switch (changeModel.getType()) {
            case 1:
                getChidTaskListFragment().changeModel(changeModel.getObjectId(), changeModel.getCommentNum());
                break;
            case 2:
                getChidTaskListFragment().changeModel(changeModel.getObjectId(), changeModel.getPraiseCount(), changeModel.getUserNameList());
                break;
        }

    }

    public void onEventMainThread(EventData<String> stringEventData) {
        if (stringEventData == null) {
            return;
        }
        // Events can arrive before initVPager has filled mFragments. The lookup returns null then,
        // so the event is dropped.
        if (getChidTaskListFragment() == null) {
            return;
        }
        // A deletion needs both the object id (getT) and the child value (getT1) to be non-null.
        // An upload success reloads today's list and rebuilds the pager, so a fresh record
        // fragment replaces the old one.
        if (stringEventData.getStrNet().equals("rypeDelChildTaskDynamicFile")) {
            String classOid = stringEventData.getT();
            String child = stringEventData.getT1();
            if (classOid == null || child == null) {
                return;
            }
            getChidTaskListFragment().delShareFileItem(classOid, child);
        } else if (stringEventData.getStrNet().equals("TYPE_UPLOAD_FAMILY_RECORD_SUCCESS")) {
            try {
                getTodayFamilyTask();
                initVPager();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private FamilyTaskRecordFragment getChidTaskListFragment() {
        int currentPosition = mVPager.getCurrentItem();
        // The current pager index is used directly as the list index. The cast holds because
        // initVPager only ever adds FamilyTaskRecordFragment instances.
        return mFragments != null && mFragments.size() > 0 ? (FamilyTaskRecordFragment) mFragments.get(currentPosition) : null;
    }

    private void initData() {
        try {
            // Any exception from the request setup is caught here, so the pager is not built if
            // getTodayFamilyTask throws.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mTodayTaskAdpater = new FamilyTodayTaskAdpater(this);
            mRecyclerView.setAdapter(mTodayTaskAdpater);
            getTodayFamilyTask();
            initVPager();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initVPager() {
        // Clearing first keeps mFragments at exactly one entry across repeated refreshes. A new
        // adapter is then built over the same list object.
        mFragments.clear();
        mFragments.add(FamilyTaskRecordFragment.getIntensce(2, this));
        mTaskListAdapter = new ChildTaskListAdapter(getSupportFragmentManager(), mFragments, tabStrs);
        mVPager.setAdapter(mTaskListAdapter);
        // The tabs were hidden in initView but are still linked, so their titles follow the pager.
        mTabs.setTabsFromPagerAdapter(mTaskListAdapter);
        mTabs.setupWithViewPager(mVPager);
    }


    private void getTodayFamilyTask() throws Exception {
        // The URL is built from the current class id and child id in GlobalVariable. If it comes
        // back empty, no request is sent and only the refresh spinner is stopped.
        String url = FamilyTaskMethod.getTodyHomeTaskList(GlobalVariable.getGlobalVariable().getCurrentClassId(), GlobalVariable.getGlobalVariable().getCurrentChildId());
        if (TextUtils.isEmpty(url)) {
            mSwipeRefresh.setRefreshing(false);
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mSwipeRefresh.setRefreshing(false);
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                // Only status 1 reaches initTaskListModels. Any other result, or a failure, leaves
                // the list as it was and stops the refresh indicator.
                if (httpResultModel != null && httpResultModel.getResponseStatus() == 1) {
                    // The response's data field is parsed by Gson as a JSON array of
                    // TaskListModel.
                    ArrayList<TaskListModel> models = new Gson().fromJson(httpResultModel.getData(), new TypeToken<ArrayList<TaskListModel>>() {
                    }.getType());
                    initTaskListModels(models);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mSwipeRefresh.setRefreshing(false);
                BaseApplication.showStringMsgToast(s);
            }
        });
    }

    /**
     * A null or empty list shows the mReRest placeholder, whose click opens
     * MoreFamilyTaskActivity, and hides the list. The adapter receives the models in both cases,
     * including null.
     */
    private void initTaskListModels(ArrayList<TaskListModel> models) {
        mSwipeRefresh.setRefreshing(false);
        if (models == null || models.size() == 0) {
            mReRest.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mReRest.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        if (mTodayTaskAdpater != null) {
            mTodayTaskAdpater.initDataModels(models);
        }
    }

    /**
     * Both ItemLocationLinstener callbacks are left empty, so item position changes have no effect
     * on this screen.
     */
    @Override
    public void isItemIndexOne() {

    }

    @Override
    public void itemIndexMore() {

    }

    private void initView() {
        // mTxtTitle and mLlEdit come from ToolBarActivity and are null-checked because the toolbar
        // views may be absent.
        if (mTxtTitle != null) {
            mTxtTitle.setText("家庭小任务");
        }
        if (mLlEdit != null) {
            mTxtMoreTask = new TextView(this);
            mTxtMoreTask.setText("更多");
            mTxtMoreTask.setTextColor(Color.parseColor("#333333"));
            mTxtMoreTask.setTextSize(14);
            mLlEdit.addView(mTxtMoreTask);
            // The listener is on the mLlEdit container itself, so a tap anywhere in it reaches
            // onClick as R.id.ll_edit.
            mLlEdit.setOnClickListener(this);
            mLlEdit.setGravity(Gravity.CENTER);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mReRest = (RelativeLayout) findViewById(R.id.re_rest);
        mTabs = (TabLayout) findViewById(R.id.tabs);
        mTabs.setVisibility(View.GONE);
        mAppbar = (AppBarLayout) findViewById(R.id.appbar);
        mAppbar.addOnOffsetChangedListener(this);
        mVPager = (ViewPager) findViewById(R.id.v_pager);
        mSwipeRefresh = (VpSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mReRest.setOnClickListener(this);
        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#8bc33c"));
        mSwipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        // The end target works out as (int)(25 * 1.5 * 8) = 300 pixels, the offset where the
        // spinner stops when pulled.
        mSwipeRefresh.setProgressViewEndTarget(true, (int) (25 * 1.5 * 8));
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefresh.setRefreshing(true);
                try {
                    getTodayFamilyTask();
                    initVPager();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // mFragments is created at the end of initView, so initData, which runs after it, finds a
        // non-null list to clear.
        mFragments = new ArrayList<>();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_edit:
            // The "more" toolbar area and the empty-list placeholder lead to the same screen.
            case R.id.re_rest:
                goToMoreTask();
                break;
        }
    }

    private void goToMoreTask() {
        Intent intent = new Intent(this, MoreFamilyTaskActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses the target activity if it is already on top, so repeated
        // taps do not stack copies of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // An offset of 0 means the app bar is fully expanded. Refresh is turned off at any other
        // offset, so a downward drag expands the app bar instead of triggering a reload.
        if (i == 0) {
            mSwipeRefresh.setEnabled(true);
        } else {
            mSwipeRefresh.setEnabled(false);
        }
    }
}
