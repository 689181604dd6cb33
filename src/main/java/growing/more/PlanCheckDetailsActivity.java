/*
 * Shows who has signed in for one baby plan. The plan id arrives in the launching intent's extras
 * under BABY_PLAN_ID, and a signed GET request fetches the student list for that plan and the
 * current time. The JSON result is parsed into PlanSignStudentListModel items, which first drive a
 * row of count TextViews and are then sorted by sign state and handed to the adapter.
 * Pull-to-refresh reruns the same request without the loading dialog. onCreate must run initViews
 * before initData, since initData uses mPullList, and the refresh listener reads the mPlanId that
 * initData sets.
 */
package growing.more;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.PlanCheckDetailsAdapter;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.HttpUtil;
import growing.common.PlanCheckDetailsPullRefreshList;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.BabyPlanMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.PlanSignStudentListModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 计划详情
 */
public class PlanCheckDetailsActivity extends ToolBarActivity{

    /**
     * Pull-refresh list found in initViews; besides the rows it exposes mLi, which
     * settingListHeader clears and refills.
     */
    private PlanCheckDetailsPullRefreshList mPullList;
    private PlanCheckDetailsAdapter mAdapter;

    /**
     * Plan id read from the extras; it stays null when the activity is started without extras.
     */
    private String mPlanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_check_details);
        initViews();
        initData();
        initLinstencer();
    }

    /**
     * Each pull rebuilds the URL with a fresh current time and passes isRefresh false, so only the
     * list's own indicator shows, not the loading dialog.
     */
    private void initLinstencer() {
        if (mPullList != null) {
            mPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    String now = DateUtil.getNow();
                    String planSignStudentList = BabyPlanMethod.getPlanSignStudentList(mPlanId, now);
                    getNetPlanCheckList(planSignStudentList, false);
                }
            });
        }
    }

    private void initData() {
        if (mTxtTitle != null) {
            mTxtTitle.setTextSize(18);
            mTxtTitle.setTextColor(Color.parseColor("#ffffff"));
            mTxtTitle.setText(getTitle()!=null?getTitle():"");
        }
        // Without extras no adapter is created and nothing is requested, so the list stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mAdapter = new PlanCheckDetailsAdapter(this);
            mPullList.setAdapter(mAdapter);
            mPlanId = bundle.getString("BABY_PLAN_ID");
            String now = DateUtil.getNow();
            String planSignStudentList = BabyPlanMethod.getPlanSignStudentList(mPlanId, now);
            // The first load passes true, so the loading dialog covers the screen until the
            // response or failure arrives.
            getNetPlanCheckList(planSignStudentList, true);
        }
    }

    /**
     * 获取网络数据
     */
    private void getNetPlanCheckList(String url, final boolean isRefresh) {
        // A null URL returns before any request, so neither the dialog nor the refresh indicator
        // is touched.
        if (url == null) {
            return;
        }
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (isRefresh)
                    showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (isRefresh)
                    closeLoadingDialog();
                // Stops the pull indicator on every successful response, whatever its status, so a
                // refresh does not stay spinning.
                closeRefreshlist();

                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (httpResultModel != null) {
                    // Status 1 is the only success case; other statuses show a failure toast,
                    // while a body that yields no model ends without any message.
                    if (httpResultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<PlanSignStudentListModel>>() {
                        }.getType();
                        ArrayList<PlanSignStudentListModel> models = gson.fromJson(httpResultModel.getData(), type);
                        // A null or empty list leaves the count row and the adapter untouched, so
                        // rows from a previous load stay visible.
                        if (models != null && models.size() != 0) {
                            // Counts are taken from the unsorted list; sorting afterwards only
                            // reorders rows and does not change them.
                            settingListHeader(models);
                            sortingList(models);
                        }
                    } else {
                        BaseApplication.showStringMsgToast("数据加载失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                closeRefreshlist();
                if (isRefresh)
                    closeLoadingDialog();
            }
        });
    }

    /**
     * 关闭顶部刷新列表
     */
    private void closeRefreshlist() {
        if (mPullList == null){
            return;
        }
        mPullList.onRefreshComplete();
    }

    private void initViews() {
        mPullList = (PlanCheckDetailsPullRefreshList) findViewById(R.id.plan_check_list);
    }

    /**
     * 给列表添加头部
     */
    public void settingListHeader(@NonNull ArrayList<PlanSignStudentListModel> models){
        if (models == null){
            return;
        }
        if (models.size()>0){
            int ALL_NUMBER = Color.parseColor("#8bc33c");
            int HAD_NUMBER = Color.parseColor("#fe3232");
            int MAX_TEXT_SIZE = 16;
            // ALL_NUM counts every entry and HAD_NUM only those whose getIsSign() is exactly 1;
            // any other value counts as not signed.
            int ALL_NUM = models.size();
            int HAD_NUM = 0;
            for (PlanSignStudentListModel model:models){
                if (model.getIsSign() == 1){
                    HAD_NUM++;
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Clearing first keeps repeated loads and refreshes from stacking a second row of
            // count views.
            mPullList.mLi.removeAllViews();
            // Example: 10 entries with 3 signed give 共 10 个小朋友参加, 3 个小朋友已打卡！ with each number in
            // its own colour; with 0 signed the shorter 共 10 个小朋友参加！ is shown. Plain text pieces
            // pass colour 0 to keep the default.
            if (HAD_NUM != 0) {
                mPullList.mLi.addView(getChildTxtView("共", 0, params, MAX_TEXT_SIZE), params);
                mPullList.mLi.addView(getChildTxtView("" + ALL_NUM, ALL_NUMBER, params, MAX_TEXT_SIZE), params);
                mPullList.mLi.addView(getChildTxtView("个小朋友参加, ", 0, params, MAX_TEXT_SIZE), params);
                mPullList.mLi.addView(getChildTxtView("" + HAD_NUM, HAD_NUMBER, params, MAX_TEXT_SIZE), params);
                mPullList.mLi.addView(getChildTxtView("个小朋友已打卡！", 0, params, MAX_TEXT_SIZE), params);
            } else {
                mPullList.mLi.addView(getChildTxtView("共", 0, params, MAX_TEXT_SIZE), params);
                mPullList.mLi.addView(getChildTxtView("" + ALL_NUM, ALL_NUMBER, params, MAX_TEXT_SIZE), params);
                mPullList.mLi.addView(getChildTxtView("个小朋友参加！", 0, params, MAX_TEXT_SIZE), params);
            }
        }
    }

    // color or textSize of 0 keeps the TextView default
    private TextView getChildTxtView(@NonNull String content, int color, LinearLayout.LayoutParams params, int textSize){
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        if (color != 0){
            textView.setTextColor(color);
        }
        if (textSize != 0){
            textView.setTextSize(textSize);
        }
        textView.setText(content);
        textView.setLayoutParams(params);
        return textView;
    }
    /**
     * 对列表内容重新排序
     */
    private void sortingList(@NonNull ArrayList<PlanSignStudentListModel> listModels){
        if (listModels == null){
            return;
        }
        // Orders entries by getIsSign() ascending, so with values 0 and 1 the unsigned come first;
        // Collections.sort is stable, so the server's order holds within each group. Example:
        // signs 1,0,1,0 become 0,0,1,1.
        Collections.sort(listModels, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                PlanSignStudentListModel pre = (PlanSignStudentListModel) lhs;
                PlanSignStudentListModel nex = (PlanSignStudentListModel) rhs;
                int pre_is_sign = pre.getIsSign();
                int next_is_sign = nex.getIsSign();

                if (pre_is_sign > next_is_sign) {
                    return 1;
                }else if (pre_is_sign < next_is_sign) {
                    return -1;
                }

                return 0;
            }
        });
        // Passes the sorted list to the adapter so rows appear in sign order.
        mAdapter.initDatas(listModels);
    }
}
