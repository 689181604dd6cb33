/*
 * Shows the current child's honour list in a pull-to-refresh list. onCreate finds the list in
 * initViews, then initData attaches the adapter and loads data if a child is selected, and
 * initLinstencer registers a pull-to-refresh that reloads it. getNetHonorList separates the
 * initial load, which shows a blocking dialog, from a refresh, which relies on the pull header.
 */
package growing.more;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.PlanHonorAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.BabyPlanMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.HonourListModel;

import java.util.ArrayList;

/**
 * 成长规划中宝宝个人勋章的显示
 */

public class HistoricalHonorActivity extends ToolBarActivity {

    private static final String TAG = "historicalHonorActivity";
    private PlanHonorAdapter mAdapter;
    private PullToRefreshListView mPullList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_historical_honor);
        initViews();
        initData();
        initLinstencer();
    }

    private void initLinstencer() {

        // Each pull reads the current child id again, so it requests data for the child selected
        // at that moment.
        if(mPullList != null){
            mPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    String child_id = GlobalVariable.getGlobalVariable().getCurrentChildId();
                    String url = BabyPlanMethod.getHonourList(child_id);
                    getNetHonorList(url,true);
                }
            });
        }
    }

    private void initData() {

        String child_id = GlobalVariable.getGlobalVariable().getCurrentChildId();
        // With no current child, no adapter is attached and no request is sent.
        if(child_id != null){
            mAdapter = new PlanHonorAdapter(this);
            mPullList.setAdapter(mAdapter);
            //请求网络数据
            String url = BabyPlanMethod.getHonourList(child_id);
            getNetHonorList(url, false);
        }
    }
    //请求网络实现
    private void getNetHonorList(String url, final boolean isRefresh) {
        // A null URL returns at once, so neither the dialog nor the pull header changes.
        if(url == null){
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The dialog is opened and closed only when isRefresh is false; a refresh shows
                // its progress in the pull header instead.
                if (!isRefresh) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!isRefresh) {
                    closeLoadingDialog();
                }
                // Success and failure both call onRefreshComplete, so the pull header always
                // collapses.
                mPullList.onRefreshComplete();
                String result = responseInfo.result.trim();
                if (result != null) {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result);
                    if (resultModel != null) {
                        if (resultModel.getResponseStatus() == 1) {
                            // The data field is parsed as a JSON array of HonourListModel.
                            ArrayList<HonourListModel> honourListModels = new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<HonourListModel>>() {
                            }.getType());
                            // An empty or missing list leaves whatever the adapter already shows.
                            if (honourListModels != null && honourListModels.size() > 0) {
                                mAdapter.initDatas(honourListModels);
                            }
                        } else {
                            // A status other than 1 is only logged; the user sees no message.
                            Log.i(TAG, "onSuccess: 网络数据异常");
                        }
                    }
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                if (!isRefresh) {
                    closeLoadingDialog();
                }
                mPullList.onRefreshComplete();
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    private void initViews() {
        if (mTxtTitle != null) {
            mTxtTitle.setTextSize(18);
            mTxtTitle.setText(getTitle() != null ?
                    getTitle() :
                    "历史荣誉");
        }
        mPullList = (PullToRefreshListView) findViewById(R.id.plan_honor_list);
    }

}
