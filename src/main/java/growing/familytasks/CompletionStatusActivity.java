/*
 * Shows which students have completed one task: the task id comes from the launching intent, the
 * presenter is asked for the student list, and the result fills a vertical list and a count label.
 * The order in onCreate matters: views are found first, then initApiCallBack builds the presenter,
 * and only then does initData start the first request, because getData calls the presenter field.
 * Pull-to-refresh repeats the same request. The success and error callbacks both end the refresh
 * animation and close the loading dialog.
 */
package growing.familytasks;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.familytasks.adapter.CompletionStatusListAdapter;
import growing.familytasks.mvp.model.SignStudentListModel;
import growing.familytasks.mvp.presenter.FamilyTaskPresenter;
import growing.familytasks.mvp.view.FamilyTaskView;

import java.util.ArrayList;

/**
 * Describe:
 * 完成的情况页面
 */

public class CompletionStatusActivity extends ToolBarDefaultActivity implements OnRefreshListener {
    /**
     * Intent extra key under which callers pass the task id that initData reads.
     */
    public static final String WORK_ID = "work_id";

    /**
     * Stays null if the activity was started without extras, and is then passed to the presenter
     * as it is.
     */
    private String workId;
    /**
     * Makes the loading dialog appear only for the first request, so later pull-to-refresh calls
     * rely on the refresh header. It is cleared once the dialog is shown or after an error.
     */
    private boolean isFirst = true;
    private RecyclerView mRecyclerView;                             //列表View
    private TextView mTvCompleteNum;                                //完成数量
    private SmartRefreshLayout mSmartLayout;                        //smart刷新控件

    private CompletionStatusListAdapter adapter;
    private FamilyTaskPresenter familyTaskPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_completion_status);

        initView();

        // Must run before initData, because initData ends in getData, which calls
        // familyTaskPresenter; in the other order that field would still be null.
        initApiCallBack();

        initData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSmartLayout = (SmartRefreshLayout) findViewById(R.id.smart_layout);
        mTvCompleteNum = (TextView) findViewById(R.id.tv_complete_num);
        mTxtTitle.setText("完成情况");
    }

    private void initData() {
        mSmartLayout.setOnRefreshListener(this);
        /////////////设置列表////////////////////////////////////////////////
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置排列方式为纵向排列
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        adapter = new CompletionStatusListAdapter(this);
        mRecyclerView.setAdapter(adapter);
        ////////////////////////////////////////////////////////////////////////////

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // A missing key gives an empty string rather than null.
            workId = bundle.getString(WORK_ID, "");
        }

        getData();
    }

    private void getData() {
        // The list is requested for the child currently selected in GlobalVariable.
        String userId = GlobalVariable.getGlobalVariable().getCurrentChildId();

        familyTaskPresenter.getSignStudentList(workId, userId);
    }

    private void initApiCallBack() {
        familyTaskPresenter = new FamilyTaskPresenter(this, new FamilyTaskView() {
            @Override
            public void showLoadingProgressDialog() {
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
                closeRefresh();
                BaseApplication.showStringMsgToast(msg);
                closeLoadingDialog();
                isFirst = false;
            }

            @Override
            public void getSignStudentList(ArrayList<SignStudentListModel> signStudentListModel) {
                closeRefresh();
                closeLoadingDialog();

                // A null or empty result leaves the label and adapter untouched, so a refresh that
                // returns nothing keeps the earlier rows and count on screen.
                if (signStudentListModel != null && signStudentListModel.size() > 0) {
                    // For example, a list of 3 models shows "3人已完成".
                    mTvCompleteNum.setText(signStudentListModel.size() + "人已完成");

                    if (adapter != null) {
                        adapter.initMDatas(signStudentListModel);
                    }
                }
            }

            @Override
            public void showLoadingProgressDialog(String msg) {
            }
        });
    }

    /**
     * 关闭刷新
     */
    private void closeRefresh() {
        // Each state is checked before it is finished, so only an animation that is actually
        // running gets ended, and nothing happens if the layout was never found.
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
    public void onRefresh(RefreshLayout refreshlayout) {
        getData();
    }
}
