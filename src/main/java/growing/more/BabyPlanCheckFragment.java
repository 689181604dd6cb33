/*
 * Loads and lists sign-in statistics for one class plan. getInstence stores the plan id in the
 * fragment arguments. onCreateView inflates the layout, initViews attaches the adapter and an
 * empty view, and initData reads the id, sets up a vertical layout manager and a divider, and
 * starts a signed asynchronous request. The callback adds a non-empty result to the adapter and
 * calls emptyModel for an empty or null list. onResume and onPause report page visits to Baidu
 * Mobile Statistics.
 */
package growing.more;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.BabySignStatisticsAdapter;
import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.method.BabyPlanMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.common.recyclerview.MyItemDecoration;
import growing.model.PlanStatisticsModel;

import java.util.ArrayList;

/**
 * 教学计划检查纪录的Fragment
 */

public class BabyPlanCheckFragment extends Fragment {
    private EmptyRecyclerView mRecyList;
    private BabySignStatisticsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the view is not attached here and its root layout params
        // are not resolved against container; the fragment attaches the returned view.
        View view = View.inflate(getContext(), R.layout.plan_check_fragment, null);
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        mRecyList = (EmptyRecyclerView) view.findViewById(R.id.sign_statistics_recycler_view);

        // The layout's placeholder view is handed to EmptyRecyclerView as its empty view.
        View emptyView = view.findViewById(R.id.id_empty_recyclerview);
        mAdapter = new BabySignStatisticsAdapter();
        mRecyList.setAdapter(mAdapter);
        mRecyList.setEmptyView(emptyView);
    }


    private void initData() {

        // Stops early if initViews did not bind the list.
        if (mRecyList == null) {
            return;
        }

        Bundle bundle = getArguments();

        // Without arguments nothing is configured or requested. This is the case when the fragment
        // is built with the plain constructor instead of getInstence.
        if (bundle != null) {

           // The key must match the one written in getInstence.
           String classPlanId = bundle.getString("CLASS_PLAN_ID");

            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            // setHasFixedSize tells RecyclerView that changes to the adapter's content do not
            // change the list's own size, so it can skip re-measuring the list itself.
            mRecyList.setHasFixedSize(true);
            // 添加分隔线
            mRecyList.addItemDecoration(new MyItemDecoration(0, 2));
            mRecyList.setLayoutManager(mLayoutManager);
            String url = BabyPlanMethod.getClassPlanSignStatistics(classPlanId);
            getPlanSignStatistics(url);
        }
    }

    private void getPlanSignStatistics(String url) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = responseInfo.result.trim();

                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(response);

                // A null parse result is ignored without a message; only a status other than 1
                // shows a toast.
                if (resultModel != null) {
                    if (resultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();

                        ArrayList<PlanStatisticsModel> modelList = gson.fromJson(resultModel.getData(), new TypeToken<ArrayList<PlanStatisticsModel>>() {
                        }.getType());

                        // A null list and an empty list both lead to emptyModel; only a list with
                        // items is added.
                        if (modelList != null) {

                            if (modelList.size() > 0) {
                                mAdapter.addModels(modelList);
                            } else {
                                mAdapter.emptyModel();
                            }
                        } else {
                            mAdapter.emptyModel();
                        }
                    } else {
                        BaseApplication.showStringMsgToast("请求数据失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Puts classPlanId under CLASS_PLAN_ID so that it survives fragment recreation. For example,
     * getInstence("42") makes initData request statistics for plan 42.
     */
    public static BabyPlanCheckFragment getInstence(@NonNull String classPlanId) {
        Bundle mBundle = new Bundle();
        mBundle.putString("CLASS_PLAN_ID", classPlanId);
        BabyPlanCheckFragment fragment = new BabyPlanCheckFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The statistics calls are paired: onResume marks the host activity's page as shown, and
        // onPause marks it as left.
        StatService.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
    }
}
