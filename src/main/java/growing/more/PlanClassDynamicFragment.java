/*
 * Shows a class plan's sign-in feed in pages of ONCE_LOAD entries and lets an entry be deleted.
 * getData requests the first page with an empty cursor; loadingMore requests the next page using
 * the last loaded entry's sign time, and it is triggered when scrolling stops on the last item
 * after an upward finger movement. Loaded entries accumulate in mPlanSignListModels, which is
 * re-sent whole to the adapter after each page or delete, while isFirstLoad, isLoading and isOver
 * coordinate the requests. Tapping an entry saves its id and position and opens an action sheet
 * whose delete option posts the removal. An EventBus event of type 11 restarts the feed from the
 * first page.
 */
package growing.more;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.ClassSignAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.MySetColorActionSheet;
import growing.common.PlayerUtils;
import growing.common.method.BabyPlanMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.model.EventBusModel;
import growing.model.MenuModel;
import growing.model.PlanSignListModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 班级的打卡动态
 */
public class PlanClassDynamicFragment extends Fragment implements MySetColorActionSheet.ActionSheetListener{

    private ClassSignAdapter mAdapter;
    private EmptyRecyclerView mRecyList;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout mLlLoadingUi;

    private String mPlanId;
    /**
     * Every entry loaded so far, in load order; its last element's sign time is the cursor for the
     * next page, and the adapter always receives the whole list.
     */
    ArrayList<PlanSignListModel> mPlanSignListModels;
    /**
     * Page size sent with each request and compared with each returned page's size to detect the
     * end.
     */
    private final int ONCE_LOAD = 20;

    /**
     * Last visible adapter position, refreshed on every onScrolled call and read when scrolling
     * stops.
     */
    private int mLastItemPosition;
    /**
     * True while a page request is pending; cleared on both success and failure so later loads can
     * start.
     */
    private boolean isLoading;
    /**
     * Set once a page comes back short; only getData resets it.
     */
    private boolean isOver;
    /**
     * True when the last touch ended at or above where it went down, that is the finger moved up
     * or stayed put; only then can reaching the end trigger a load.
     */
    private boolean isPulldownRefresh;
    private float downY;
    private float upY;
    /**
     * Tells the response handler to replace the list instead of appending; set by getData and
     * cleared by the next response that parses to a list.
     */
    private boolean isFirstLoad;

    /**
     * Id and adapter position of the entry tapped last, kept until the delete option is chosen.
     */
    private String mSignId;
    private int delPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; while registered, onEventMainThread receives the
        // type 11 event.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = View.inflate(getContext(), R.layout.plan_class_dynamic_fragment, null);

        initViews(inflate);
        initData();
        initListencer();
        return inflate;
    }

    private void initViews(View view) {
        mRecyList = (EmptyRecyclerView) view.findViewById(R.id.class_sign_recycler_view);
        View empty_view = view.findViewById(R.id.txt_null_ui);
        mLlLoadingUi = (RelativeLayout) view.findViewById(R.id.rt_ll_loading);

        mAdapter = new ClassSignAdapter(getActivity());
        mRecyList.setAdapter(mAdapter);
        mRecyList.setEmptyView(empty_view);
    }

    private void initData() {
        if (mRecyList == null){
            return;
        }
        Bundle arguments = getArguments();
        // Without arguments no layout manager is set and nothing is requested.
        if (arguments != null) {
            mLayoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            mRecyList.setHasFixedSize(true);
            mRecyList.setLayoutManager(mLayoutManager);
            mPlanId = arguments.getString("CLASS_PLAN_ID");
            getData();
        }
        // Created after getData() starts the request; the response handler and loadingMore expect
        // it to exist.
        mPlanSignListModels = new ArrayList<>();
    }

    private void getData() {//获取最近20条计划动态
        String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String currentUserId = GlobalVariable.getGlobalVariable().getCurrentUserId();

        // Passes an empty cursor instead of a sign time, and resets the flags so the response
        // replaces the list and paging may continue.
        String classPlanSignList = BabyPlanMethod.getClassPlanSignList(mPlanId, currentChildId, currentUserId, "", ONCE_LOAD);
        isFirstLoad = true;
        isOver = false;
        getClassSignList(classPlanSignList);
    }

    private void initListencer() {
        //设置recycleview的滚动监听
        mRecyList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mLayoutManager.getItemCount();

                // Loads more only when scrolling has stopped, the last adapter item is visible and
                // the last gesture moved up; e.g. with 20 items, mLastItemPosition 19 satisfies
                // 19+1==20.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && mLastItemPosition+1==mAdapter.getItemCount() &&
                        isPulldownRefresh) {
                    mLlLoadingUi.setVisibility(View.VISIBLE);
                    loadingMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastItemPosition = mLayoutManager.findLastVisibleItemPosition();
            }
        });

        mRecyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upY = event.getY();
                        isPulldownRefresh = upY-downY>0?false:true;
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so scrolling still works;
                // this listener only records the vertical positions.
                return false;
            }
        });

        // The positions are saved here because the action sheet's callback receives only the
        // chosen menu item.
        mAdapter.setOnItemClickListener(new ClassSignAdapter.DelModifyItemClickListener() {
            @Override
            public void onItemClick(View view, PlanSignListModel model, int position) {
                mSignId = model.getSignId();
                delPosition = position;
                showActionSheet();
            }
        });
    }

    private void loadingMore() {
        if (mPlanId == null){
            return;
        }
        // With no entries there is no cursor, so nothing is requested; a first page must come
        // through getData.
        if (mPlanSignListModels == null || mPlanSignListModels.size() == 0){
            return;
        }
        String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String currentUserId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        // Uses the sign time of the last held entry as the cursor for the next page.
        String classPlanSignList = BabyPlanMethod.getClassPlanSignList(mPlanId, currentChildId, currentUserId,
                mPlanSignListModels.get(mPlanSignListModels.size()-1).getSignTime(), ONCE_LOAD);

        // isOver stops requests and tells the user there is no more; isLoading drops extra
        // triggers while a page is pending.
        if (!isOver){
            if (!isLoading) {
                mLlLoadingUi.setVisibility(View.VISIBLE);
                isLoading = true;
                getClassSignList(classPlanSignList);
            }
        }else{
            BaseApplication.showStringMsgToast("没有更多数据");
            mLlLoadingUi.setVisibility(View.GONE);
        }
    }

    private void getClassSignList(String url){
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Hides the footer spinner on every response before parsing.
                mLlLoadingUi.setVisibility(View.GONE);
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (httpResultModel != null){
                    if (httpResultModel.getResponseStatus() == 1){
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<PlanSignListModel>>() {
                        }.getType();
                        ArrayList<PlanSignListModel> models = gson.fromJson(httpResultModel.getData(), type);
                        if (models != null){
                            // On the first load a non-empty page replaces any earlier entries,
                            // which lets getData rebuild the feed after the type 11 event; an
                            // empty first page switches the adapter to its empty state.
                            if (isFirstLoad){
                                isFirstLoad = false;
                                if (models.size()>0){
                                    mPlanSignListModels.clear();
                                    mPlanSignListModels.addAll(models);
                                    mAdapter.addModels(mPlanSignListModels);
                                }else{
                                    mAdapter.emptyModel();
                                }
                            }else{
                                // Later pages append, and the whole accumulated list is passed to
                                // the adapter again.
                                mPlanSignListModels.addAll(models);
                                mAdapter.addModels(mPlanSignListModels);
                            }
                            // This compares the size of this page, not the accumulated total. For
                            // example, a page of 12 items marks the list as finished.
                            if (models.size()<ONCE_LOAD){
                                isOver = true;
                            }
                        }else{
                            // A null parse result ends paging only when it answers the first page.
                            if (isFirstLoad){
                                isOver = true;
                            }
                        }
                    }else{
                        BaseApplication.showStringMsgToast("请求数据失败");
                    }
                }
                // Reset after every successful response, whether or not it parsed, so the next
                // scroll can request again.
                isLoading = false;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mLlLoadingUi.setVisibility(View.GONE);
                BaseApplication.showErrorNetworkToast();
                isLoading = false;
            }
        });
    }

    /**
     * fragment接收参数的入口函数
     */
    public static PlanClassDynamicFragment getInstence(@NonNull String planId) {
        // Stores the plan id under the key initData reads; a fragment created without this factory
        // has no arguments and loads nothing.
        Bundle bundle = new Bundle();
        bundle.putString("CLASS_PLAN_ID", planId);
        PlanClassDynamicFragment fragment = new PlanClassDynamicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // StatService calls are paired in onResume and onPause for page tracking.
        StatService.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
        // Also stops any playback through PlayerUtils when the fragment leaves the foreground.
        PlayerUtils.getUtils().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventBusModel eventBusModel) {
        switch(eventBusModel.getType()) {
            // Reloads from the first page through getData, which resets isFirstLoad and isOver.
            case 11://删除打卡动态
                getData();
                break;
        }
    }

    /**
     * 显示删除动态框
     */
    public void showActionSheet() {
        // Menu entries come from MenuDAL.getSignDel(); this fragment is the listener, so a choice
        // arrives in onOtherButtonClick.
        ArrayList<MenuModel> list = MenuDAL.getSignDel();
        MySetColorActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(list)
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onOtherButtonClick(MySetColorActionSheet actionSheet, MenuModel model) {
        int menuIcon = model.MenuIcon;
        // Only MenuIcon 1 starts the delete; other entries do nothing.
        if (menuIcon != 0 && menuIcon == 1) {//删除动态
            delPlanSign(mSignId, delPosition);
        }
    }

    private void delPlanSign(String signId, final int position){
        new HttpUtil().sendSignPostNoParamsAsyncRequest(BabyPlanMethod.delPlanSign(signId), new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Success needs status 1 and data exactly "true"; every other answer shows a
                // failure toast and leaves the list unchanged.
                if (httpResultModel != null && httpResultModel.getResponseStatus() == 1){
                    if (httpResultModel.getData() != null && !httpResultModel.getData().isEmpty()){
                        if (httpResultModel.getData().equals("true")){
                            BaseApplication.showStringMsgToast("删除成功");
                            // The adapter position is used as the index into mPlanSignListModels,
                            // then the shortened list is re-sent to the adapter.
                            mPlanSignListModels.remove(position);
                            mAdapter.addModels(mPlanSignListModels);
                        }else {
                            BaseApplication.showStringMsgToast("删除失败");
                        }
                    }else{
                        BaseApplication.showStringMsgToast("删除失败");
                    }
                }else{
                    BaseApplication.showStringMsgToast("删除失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only shows a toast; the entry stays in the list.
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    @Override
    public void onDismiss(MySetColorActionSheet actionSheet, boolean isCancel) {
    }

}
