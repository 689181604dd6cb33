/*
 * Shows the current child's yearbooks in a pull-to-refresh list and offers a help page. A load
 * fetches the list for GlobalVariable's current child id, and each status-1 reply then triggers a
 * second request for the help URL, whose non-empty value reveals the toolbar help button that
 * opens it in a web view. Pull-to-refresh and a 纪念册制作完成 EventBus event both rerun the same load,
 * and every callback stops a running refresh. The activity is registered with EventBus from
 * onCreate until onDestroy.
 */
package growing.yearbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.LoadingYearBookWebViewActivity;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.yearbook.adapter.YearBookAdapter;
import growing.yearbook.model.YearbookListModel;

import java.util.ArrayList;

/**
 * 成长纪念册的列表主界面
 */

public class YearBookActivity extends ToolBarDefaultActivity implements View.OnClickListener{

    private SmartRefreshLayout mSmartRefreshLayout;
    private EmptyRecyclerView mRecyclerView;
    private TextView emptyView;
    private YearBookAdapter adapter;
    /**
     * Set by the first pull-to-refresh and never cleared, so from then on every load, including
     * event-triggered ones, skips the loading dialog.
     */
    private boolean isRefresh;
    private String helpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the UI is built so onEventMainThread can receive events; balanced by
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_year_book2);
        initViews();
        initData();
    }

    private void initViews() {
        mRecyclerView = (EmptyRecyclerView) findViewById(R.id.year_book_recyclerview);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        mSmartRefreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is used; the list has no paging.
        mSmartRefreshLayout.setEnableLoadmore(false);

        mTxtTitle.setText("成长纪念册");
        ImageView img = new ImageView(this);
        img.setImageResource(R.drawable.year_book_help);
        // The help icon sits in the toolbar's mLlEdit container, which starts hidden and is shown
        // only once a non-empty help URL arrives.
        mLlEdit.addView(img);
        mLlEdit.setOnClickListener(this);
        mLlEdit.setVisibility(View.GONE);

    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        adapter = new YearBookAdapter(this);
        mRecyclerView.setAdapter(adapter);

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh = true;
                getData();
            }
        });
        getData();
    }

    private void getData() {
        // The child id is read at call time, so every refresh or event reload asks for whichever
        // child GlobalVariable holds at that moment.
        String url = YearbookMethod.getYearbookList(GlobalVariable.getGlobalVariable().getCurrentChildId());
        getYearbookList(url);
    }

    private void getYearbookList(String url) {
        HttpUtil httpUtil =new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (!isRefresh) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoadingDialog();
                String result = responseInfo.result.trim().toString();
                if (result != null) {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result);
                    if (resultModel != null) {
                        if (resultModel.getResponseStatus() == 1) {
                            ArrayList<YearbookListModel> yearbookModels = new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<YearbookListModel>>() {}.getType());
                            // A non-empty list goes to the adapter and replaces the empty view; an
                            // empty one hides the refresh layout and shows the empty text instead.
                            if (yearbookModels != null && yearbookModels.size() > 0) {
                                if (adapter != null) {
                                    adapter.addModels(yearbookModels);
                                    emptyView.setVisibility(View.GONE);
                                    mSmartRefreshLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                mSmartRefreshLayout.setVisibility(View.GONE);
                            }
                            // Requested after any status-1 reply, empty list or not, so a failed
                            // list load leaves the help button as it was.
                            getYearbookHelpUrl();
                        } else {
                            BaseApplication.showStringMsgToast("加载数据失败");
                        }
                    }
                }
                // Runs on every success path so the refresh spinner stops even when the reply
                // gives no model or a non-1 status.
                closeRefreshAndMore();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                closeRefreshAndMore();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Finishes only a refresh that is in progress, so calling it after a load started by onCreate
     * or an event has no effect.
     */
    private void closeRefreshAndMore() {
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }
    }

    /**
     * 获取帮助的文档
     */
    private void getYearbookHelpUrl() {
        String url = YearbookMethod.getYearbookHelpUrl();
        HttpUtil httpUtil =new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoadingDialog();
                String result = responseInfo.result.trim().toString();
                if (result != null) {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result);
                    if (resultModel != null) {
                        if (resultModel.getResponseStatus() == 1) {
                            // The data field is used as the URL through toString; any non-empty
                            // text shows the help button.
                            helpUrl = resultModel.getData().toString();
                            if (!TextUtils.isEmpty(helpUrl)) {
                                mLlEdit.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                closeRefreshAndMore();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeRefreshAndMore();
                closeLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the help container is registered with this listener, in initViews.
        if (v.getId() == R.id.ll_edit) {
            gotoHelpActivity();
        }
    }

    private void gotoHelpActivity() {
        Intent intent = new Intent(this, LoadingYearBookWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("htmlNetPath", helpUrl);
        intent.putExtra("htmlName", "使用说明");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 2 delivers to this method on the main thread because of its name; only the 纪念册制作完成
     * type reloads the list, matched through the enum ordinal carried in the event.
     */
    public void onEventMainThread(EventBusModel event) {
        if(event.getType() == E_Eventbus_Type.纪念册制作完成.ordinal()){
            getData();
        }
    }
}
