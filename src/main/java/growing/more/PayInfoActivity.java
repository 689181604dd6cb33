/*
 * Shows the pay list for the current child, fetched by a signed GET and shown through
 * PayInfoAdapter, with pull-to-refresh and a progress dialog. A banner with a pay link is shown
 * when GlobalVariable reports no payment and opens WXPayEntryActivity on tap. onCreate runs
 * initView, then initData, which sets the pull listeners, attaches the adapter and starts the
 * first request; pulling calls the same request. Both callbacks end the pull refresh and close the
 * dialog.
 */
package growing.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.PayInfoAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.SettingMethod;
import growing.model.PayListModel;

import java.util.ArrayList;

public class PayInfoActivity extends ToolBarActivity implements View.OnClickListener {
    private RelativeLayout rtShowPay;
    private PullToRefreshListView mListView;
    private ProgressDialog mDialog;
    private PayInfoAdapter mAdapter;
    private TextView tvEmpty;
    /**
     * Time of the last finished pull, used to build the "last updated" label.
     */
    private long lastUpdateTime = System.currentTimeMillis();

    private TextView mClickPay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_info);
        initView();
        initData();
    }

    private void initView() {
        rtShowPay = (RelativeLayout) findViewById(R.id.rt_no_pay_info_show);
        mClickPay = (TextView) findViewById(R.id.tv_pay_info_click);
        mListView = (PullToRefreshListView) findViewById(R.id.activity_pay_info_list);
        tvEmpty = (TextView) findViewById(R.id.tv_pay_info_empty);
        mTxtTitle.setText("开通情况");
        // The banner depends only on the global flag read here, so a payment made later shows only
        // when the screen is created again.
        if(GlobalVariable.getGlobalVariable().getIsPay()) {
            rtShowPay.setVisibility(View.GONE);

        }else{
            rtShowPay.setVisibility(View.VISIBLE);
        }

        mClickPay.setOnClickListener(this);
    }

    private void initData() {
        mListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The label shows the gap between now and the last reset; on RESET the time moves
                // to now, so the next pull measures from here.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(BaseApplication.getLastUpdateTime(System.currentTimeMillis(), lastUpdateTime));
                if (state == PullToRefreshBase.State.RESET) {
                    lastUpdateTime = System.currentTimeMillis();
                }
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getPayListData();
            }
        });
        mAdapter = new PayInfoAdapter(this);
        mListView.setAdapter(mAdapter);
        getPayListData();
        showProgressDialog();
    }

    private void getPayListData() {
        getPayList(SettingMethod.getPayList(GlobalVariable.getGlobalVariable().getCurrentChildId()));
    }

    /**
     * 获取开通情况列表
     */
    void getPayList(String url) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Only status 1 is parsed; other statuses leave the list as it was.
                if (httpResultModel.getResponseStatus() == 1) {
                    ArrayList<PayListModel> mPayListModels = null;
                    Gson gson = new Gson();
                    mPayListModels = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<PayListModel>>() {
                    }.getType());
                    if (mPayListModels != null) {
                        if (mPayListModels.size() > 0) {
                            // The parsed models are passed to the adapter on every successful
                            // load, including each pull refresh.
                            mAdapter.addModel(mPayListModels);
                        } else {
                            // An empty list sets the empty view; a null parse result changes
                            // nothing.
                            mListView.setEmptyView(tvEmpty);
                        }
                    }
                }
                // Ends the pull animation on success even when the status is not 1.
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
                closeProgressDialog();
            }
        });
    }

    /**
     * Does nothing once the activity is finishing; otherwise it reuses one dialog that back can
     * cancel but an outside touch cannot.
     */
    public void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载请稍后...");
        mDialog.setCancelable(true);
        mDialog.show();
    }

    private void closeProgressDialog() {
        // Skipped while finishing; otherwise it dismisses only a showing dialog.
        if (isFinishing()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_info_click:
                // Opens the payment screen, reusing it if it is already on top.
                Intent intent = new Intent(PayInfoActivity.this, WXPayEntryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }
}
