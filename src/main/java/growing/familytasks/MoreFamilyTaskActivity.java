/*
 * Shows a paged, pull-to-refresh list of the current child's homework and opens a detail screen
 * when an item is tapped. onCreate finds the views, then builds the presenter with an anonymous
 * view callback, then requests the first page. Pulling down calls getData(false) and pulling up
 * calls getData(true); both go through the presenter, and the result comes back in
 * getHomeworkList. That callback replaces or extends the shared listModels, hands the list to the
 * adapter, and sets isOver from the size of the page it received. onLoadmore checks isOver before
 * it asks for more, and isFirst limits the loading dialog to the first request.
 */
package growing.familytasks;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovio.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.familytasks.adapter.FamilyMoreListAdapter;
import growing.familytasks.mvp.model.HomeworkListModel;
import growing.familytasks.mvp.presenter.FamilyTaskPresenter;
import growing.familytasks.mvp.view.FamilyTaskView;

import java.util.ArrayList;

/**
 * Description : 更多 task
 */
public class MoreFamilyTaskActivity  extends ToolBarDefaultActivity implements OnRefreshListener, OnLoadmoreListener,
        FamilyMoreListAdapter.OnItemClickListener {

    private SmartRefreshLayout mSmartLayout;//下拉刷新 加载控件
    private RecyclerView mRecyclerView;
    private FamilyMoreListAdapter adapter;
    /** 作业列表 Presenter */
    private FamilyTaskPresenter familyTaskPresenter;
    //每页加载条数
    private final int ONE_PAGE_NUM = 20;
    //没有更多数据
    private boolean isOver;

    /**
     * 第一次获取数据时才显示加载提示
     */
    private boolean isFirst = true;
    private TextView mTvEmpty;
    private ArrayList<HomeworkListModel> listModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_family_task);
        // initApiCallBack must run before initData, because initData ends with getData, which
        // calls familyTaskPresenter and would fail while it is still null. initView must run first
        // so mSmartLayout and mRecyclerView are set when initData wires them.
        initView();
        initApiCallBack();
        initData();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mSmartLayout = findViewById(R.id.smart_layout);
        mTxtTitle.setText("更多");
        mTvEmpty = findViewById(R.id.tv_empty);
    }

    private void initData() {
        listModels = new ArrayList<>();
        mSmartLayout.setOnRefreshListener(this);
        mSmartLayout.setOnLoadmoreListener(this);
        mRecyclerView.setHasFixedSize(true);//优化措施之防止子view改变父布局大小
        LinearLayoutManager layoutManager = new LinearLayoutManager(this); // 创建布局管理
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); //设置为垂直布局，这也是默认的
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new FamilyMoreListAdapter(this);
        mRecyclerView.setAdapter(adapter);
        //设置点击事件
        adapter.setOnItemClickListener(this);
        //获取数据
        getData(false);
    }

    /**
     * 获取作业列表
     * @param isAddMore  是否是加载更多
     */
    private void getData(boolean isAddMore){
        // The child id is read again on every request, so a refresh after the current child
        // changes asks for that child's homework.
        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        // A refresh always asks for page 1 with ONE_PAGE_NUM items, which restarts paging from the
        // top.
        int pageIndex = 1;
        int pageSize = ONE_PAGE_NUM;
        if(isAddMore){//加载更多
            if(listModels!= null && listModels.size() > 0){
                // The next page number follows the number of loaded items. For example, with 20 items
                // loaded this requests pageIndex 2 and pageSize 20.
                pageIndex = listModels.size() / ONE_PAGE_NUM + 1;
                pageSize = ONE_PAGE_NUM;
                // For example, 40 loaded items give 40 / 20 + 1 = 3. The true flag comes back in
                // getHomeworkList, which then appends instead of replacing.
                familyTaskPresenter.getHomeworkList(childId,pageIndex,pageSize,true);
            }else
                closeRefresh();
        }else{
            //刷新
            familyTaskPresenter.getHomeworkList(childId,pageIndex,pageSize,false);
        }
    }

    private void initApiCallBack() {
        familyTaskPresenter = new FamilyTaskPresenter(this, new FamilyTaskView() {

            @Override
            public void showLoadingProgressDialog() {
                // Only the first request shows the dialog; later refreshes rely on the pull
                // indicators alone.
                if(isFirst) {
                    isFirst = false;
                    showLoadingDialog("正在加载……");
                }
            }

            @Override
            public void showLoadingProgressDialog(String loadingText) {

            }

            @Override
            public void hideLoadingProgressDialog() {
                closeLoadingDialog();
            }

            // The error path closes both pull indicators and the dialog, and clears isFirst so no
            // later request opens the dialog.
            @Override
            public void onError(String error) {
                closeRefresh();
                BaseApplication.showStringMsgToast(error);
                closeLoadingDialog();
                isFirst = false;
            }

            @Override
            public void getHomeworkList(ArrayList<HomeworkListModel> listModels, boolean isAddMore) {
                closeLoadingDialog();
                closeRefresh();
                // This parameter has the same name as the field, so the field is reached through
                // MoreFamilyTaskActivity.this.
                if(!isAddMore) { //刷新 就是新数据
                    if (listModels != null && listModels.size() > 0) {
                        MoreFamilyTaskActivity.this.listModels.clear(); //清除原有数据
                        MoreFamilyTaskActivity.this.listModels.addAll(listModels);
                        if(adapter != null)
                            adapter.initMDatas(MoreFamilyTaskActivity.this.listModels);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mTvEmpty.setVisibility(View.GONE);
                    }else{
                        // A null or empty refresh result hides the list and shows the tv_empty
                        // text instead.
                        mRecyclerView.setVisibility(View.GONE);
                        mTvEmpty.setVisibility(View.VISIBLE);
                    }
                }else{//加载更多
                    // On load more, the new page is appended to the field list and the whole list
                    // is passed to the adapter again. An empty page adds nothing.
                    if (listModels != null && listModels.size() > 0) {
                        MoreFamilyTaskActivity.this.listModels.addAll(listModels);
                        if(adapter != null)
                            adapter.initMDatas(MoreFamilyTaskActivity.this.listModels);
                    }
                }
                //判断是否全部加载完成
                if(listModels != null && listModels.size() > 0) {
                    // For example, a page of 13 items sets isOver to true and a full page of 20
                    // sets it to false. A null or empty page leaves isOver as it was.
                    if (listModels.size() < ONE_PAGE_NUM) {
                        isOver = true;
                    } else isOver = false;
                }
            }
        });
    }

    /**
     * 关闭刷新与加载数据布局
     */
    private void closeRefresh() {
        // Only the indicator that is active gets finished, so success, error and the no-data paths
        // can all call this.
        if(mSmartLayout != null){
            if(mSmartLayout.isRefreshing())
                mSmartLayout.finishRefresh();
            if(mSmartLayout.isLoading()) mSmartLayout.finishLoadmore();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Once isOver is set, pulling up only closes the spinner and shows a toast, with no
        // request. A later refresh that returns a full page clears it again.
        if (isOver) {
            closeRefresh();
            BaseApplication.showStringMsgToast("全部加载完成");
        }else getData(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData(false);
    }

    @Override
    public void itemClick(HomeworkListModel model) {
        Intent intent = new Intent(this,FamilyTaskInfoActivity.class);
        intent.putExtra(FamilyTaskInfoActivity.WORK_ID,model.getId());
        // With SINGLE_TOP, if the detail screen is already on top of the stack it is reused
        // instead of a second copy being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
