/*
 * Shows one plan's sign-in records as a paged list and lets the user delete their own entries.
 * After views are found, initData builds the layout manager and adapter and requests the first
 * page with an empty sign time. Later pages use the sign time of the list's last record as the
 * cursor. The scroll and touch listeners share downY, upY, isPulldownRefresh and mLastItemPosition
 * to decide when loadingMore may ask for the next page. The isLoading, isOver and isFirstLoad
 * flags control paging across requests, and EventBus events patch single adapter rows in place.
 */
package growing.more;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.BabyPlanCheckAdapter;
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
import growing.model.MyPlanSignListModel;

import java.util.ArrayList;

/**
 * Implements the action sheet listener so that button presses on the delete menu built in
 * showActionSheet call back into onOtherButtonClick here.
 */
public class PlanMyCheckFragment extends Fragment implements MySetColorActionSheet.ActionSheetListener {


        private static final String TAG = "planMyCheckFragment";

        //每次请求的条数
        private static final int ReadNum = 20;
        //列表为空时的提示
        private TextView mTxtNullUi;
        //底部加载更多
        private RelativeLayout mLlLoadingUi;
        //活动ID
        private String mPlanId;
        //签到ID
        private String signId;
        //待删除条目的位置
        private int delPosition;
        //容器接受列表数据集合
        private ArrayList<MyPlanSignListModel> mMyPlanModels = new ArrayList<>();
        //列表适配器
        private BabyPlanCheckAdapter mAdapter;
        //Recyclerview(带空view接口)
        private EmptyRecyclerView mRecyList;
        //多媒体加载
        private PlayerUtils mUtils;
        //线性布局管理
        private LinearLayoutManager mLayoutManager;
        //最后一个可见条目的位置
        private int mLastItemPosition;
        //是数据否在加载
        private boolean isLoading;
        //是否整个数据已经结束
        private boolean isOver;
        //是否第一次刷新
        private boolean isFirstLoad;
        //触摸屏幕是否是上滑动刷新
        private boolean isPulldownRefresh;
        //down与的高度位置
        private float downY;
        //抬起位置
        private float upY;


    /**
     * Registers with EventBus here so that onEventMainThread receives events for the fragment's
     * whole life. onDestroy unregisters, and the two must stay paired.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册订阅者
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The order below matters. initViews must run first because initData returns early
            // when mRecyList is null. initListencer must run after initData because it attaches to
            // mLayoutManager and mAdapter, which initData creates.
            View view=View.inflate(getContext(), R.layout.plan_my_check_fragment,null);
            //找控件
            initViews(view);
            //初始化数据
            initData();
            //事件
            initListencer();
            return view;
    }

    private void initListencer() {
        // onScrolled keeps mLastItemPosition current. When scrolling stops on the final adapter
        // item, a page load starts. For example, with 20 items and last visible index 19, 19 + 1
        // == 20 triggers it.
        mRecyList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //空闲状态才去刷新
                int itemCount = mLayoutManager.getItemCount();
                if (newState==RecyclerView.SCROLL_STATE_IDLE&&mLastItemPosition + 1 == mAdapter.getItemCount()){
                    // The flag is set by the touch listener below. It is true when the finger
                    // ended at or above where it went down, so only a drag toward the end of the
                    // list loads more.
                    if (isPulldownRefresh){
                        mLlLoadingUi.setVisibility(View.VISIBLE);
                        loadingMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastItemPosition=mLayoutManager.findLastVisibleItemPosition();
            }
        });

        // Records where each press starts and ends. It returns false so the RecyclerView still
        // receives the events and scrolls normally.
        mRecyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        //按下去
                        downY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        //抬起来
                        upY = event.getY();
                        Log.i(TAG, "upY="+ upY +"DOWNy="+downY);

                        // For example, down at 500 and up at 300 gives -200, which is not above 0,
                        // so the flag becomes true. A tap with equal positions also gives true.
                        if((upY - downY) > 0){
                            //下滑
                            isPulldownRefresh=false;
                        }else{
                            //上划
                            isPulldownRefresh=true;
                        }
                        break;
                }
                return false;
            }
        });
        // Stores the clicked record's signId and position in fields, because the action sheet
        // callbacks only carry the chosen menu model and delPlanSign needs both later.
        mAdapter.setOnItemClickListener(new BabyPlanCheckAdapter.DelModifyItemClickListener() {
            @Override
            public void onItemClick(View view, MyPlanSignListModel model, int position) {
                //点击点的模型数据
                signId=model.getSignId();
                delPosition=position;

                showActionSheet();

            }
        });
    }

    /**
     * Needs a plan id and at least one loaded record, because the next page's cursor is the last
     * record's sign time. Without them it returns without sending a request.
     */
    private void loadingMore() {
        if (mPlanId==null){
            return;
        }

        if (mMyPlanModels==null ||mMyPlanModels.size()==0){
            return;
        }
        String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String currentUserId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        //拿到最后一条数据去请求网络数据
        String signTime= mMyPlanModels.get(mMyPlanModels.size()-1).getSignTime();
        // Asks for up to ReadNum records after the last known sign time, so each page continues
        // where the previous one ended.
        String url= BabyPlanMethod.getMyPlanSignList(mPlanId,currentChildId,currentUserId,signTime, ReadNum);
        // isOver stops requests once a short page has arrived. isLoading blocks a second
        // overlapping request while one is in flight, and both network callbacks clear it again.
        if (isOver==false){
            if (isLoading==false){
                mLlLoadingUi.setVisibility(View.VISIBLE);
                //标记数据在加载
                isLoading=true;
                getNetMyPlanCheck(url);
            }
        }else {
            //数据加载完了提示用户
            BaseApplication.showStringMsgToast("没有更多数据");
            mLlLoadingUi.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing without fragment arguments, because the plan id comes only from them.
     */
    private void initData() {
        if (mRecyList==null){return;}
        Bundle bundle=getArguments();
        if (bundle!=null){
//1.//自定义的线性 布局管理器，固定高度复用模式
            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            //固定的高度
            mRecyList.setHasFixedSize(true);
            mRecyList.setLayoutManager(mLayoutManager);
            //2.实例myadapter
            mAdapter = new BabyPlanCheckAdapter(getActivity());
            //3.设置编空状态，非常优雅的写法
            mRecyList.setEmptyView(mTxtNullUi);
            //4.adapter关联reoyler
            mRecyList.setAdapter(mAdapter);

            //得到Fragment传过来的Plan的值
            mPlanId = bundle.getString("CLASS_PLAN_ID");
            //得到当前孩子ID和userID
            String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();
            String currentUserId = GlobalVariable.getGlobalVariable().getCurrentUserId();
            //得到接口
            String url = BabyPlanMethod.getMyPlanSignList(mPlanId, currentChildId, currentUserId, "", ReadNum);
            //第一次进来
            isFirstLoad = true;
            //没有加载数据
            isOver = false;
            // isFirstLoad makes the response replace the list rather than append to it, and the
            // empty sign time requests the newest records.
            getNetMyPlanCheck(url);
            }
        }


    /**
     * Shared by the first load and paging. Only a parsed result with response status 1 updates the
     * list. The data string is decoded by Gson into a list of MyPlanSignListModel.
     */
    private void getNetMyPlanCheck(String url) {
        HttpUtil mHttpUtil = new HttpUtil();
        mHttpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLlLoadingUi.setVisibility(View.GONE);
                //解析数据
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (httpResultModel != null) {
                    if (httpResultModel.getResponseStatus() == 1) {
                        //相应状态为成功状态
                        ArrayList<MyPlanSignListModel> myPlanModels = new Gson().fromJson(httpResultModel.getData(), new TypeToken<ArrayList<MyPlanSignListModel>>() {
                        }.getType());
                        //容器接受数据
                        if (myPlanModels != null) {
                            // On the first response the cached list is cleared before adding, and
                            // the flag is dropped so later responses append instead.
                            if (isFirstLoad==true) {
                                //已经不是直一次进来
                                isFirstLoad=false;
                                //清空原先数据
                                mMyPlanModels.clear();

                                if (myPlanModels.size() > 0) {
                                    //在容器中添加这元素
                                    mMyPlanModels.addAll(myPlanModels);
                                    mAdapter.addModelLists(mMyPlanModels);
                                }else {
                                    // The adapter is still handed the empty list, so it refreshes
                                    // even when the first page has no records.
                                    mAdapter.addModelLists(mMyPlanModels);
                                }
                            }else {

                            //不是第一次进来
                                if (myPlanModels.size()>0){
                                    //在容器里添加listmodel
                                    mMyPlanModels.addAll(myPlanModels);
                                    mAdapter.addModelLists(mMyPlanModels);
                                }

                            }

                            // A page smaller than ReadNum marks the end. For example, a reply with
                            // 7 records sets isOver, and the next loadingMore shows the
                            // no-more-data toast instead of sending a request.
                            if (myPlanModels.size()<ReadNum){
                                isOver=true;
                            }

                        }else{
                            // When the data decodes to null, the adapter is refreshed with the
                            // current list, and on the first load that also ends paging.
                            mAdapter.addModelLists(mMyPlanModels);
                            if (isFirstLoad)
                                isOver=true;

                        }

                    } else {
                        BaseApplication.showStringMsgToast("请求数据失败");
                    }
                }
                // Cleared after every success callback, including a non-1 status or an unparsable
                // reply, so a later scroll can request again.
                isLoading=false;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure leaves isOver and the list unchanged, and hides the footer so
                // the next scroll can retry the same page.
                BaseApplication.showErrorNetworkToast();
                mLlLoadingUi.setVisibility(View.GONE);
                isLoading=false;
            }
        });
    }

    private void initViews(View view) {
        mRecyList = (EmptyRecyclerView) view.findViewById(R.id.recycler_view);
        mTxtNullUi = (TextView) view.findViewById(R.id.txt_null_ui);
        mLlLoadingUi = (RelativeLayout) view.findViewById(R.id.rt_ll_loading);
    }
        /**
         * 活动fragment界面
         */
    public static PlanMyCheckFragment getInstence(@NonNull String planid){
        // The plan id goes under "CLASS_PLAN_ID", the same key initData reads. A fragment made
        // without these arguments never loads anything.
        Bundle bundle = new Bundle();
        bundle.putString("CLASS_PLAN_ID", planid);
        PlanMyCheckFragment fragment = new PlanMyCheckFragment();
        fragment.setArguments(bundle);

        return fragment;
    }
    /**
     *按钮监听
     * @param actionSheet
     * @param otherModel
     */

    @Override
    public void onOtherButtonClick(MySetColorActionSheet actionSheet, MenuModel otherModel) {
        // The menu models come from MenuDAL.getSignDel. An icon value of 1 deletes the stored
        // record, and 0 and any other value do nothing.
        int icon = otherModel.MenuIcon;
        switch (icon) {
            case 0:
                break;
            case 1:

                //回调成功了再去刪除
                       delPlanSign(signId, delPosition);

                break;
        }
    }

    @Override
    public void onDismiss(MySetColorActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * 显示删除菜单
     */

    public void showActionSheet() {
        // Registers this fragment as the listener, so a button press reaches onOtherButtonClick
        // together with the signId and delPosition saved on item click.
        ArrayList<MenuModel> markMenu = MenuDAL.getSignDel();
        MySetColorActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(markMenu)
                .setCancelableOnTouchOutside(true).setListener(this).show();

        //把主题样式切换为IOS7样式
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
    }


    /**
     * 删除这个基础界面的删除签到成果
     */
    private void delPlanSign(String signid, final int delPosition) {
        // The local list changes only when the reply has status 1 and its data is exactly the
        // string "true". Any other data, an empty one or another status shows the failure toast.
        HttpUtil mHttpUtil = new HttpUtil();
        String url = BabyPlanMethod.delPlanSign(signid);
        mHttpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (model != null && model.getResponseStatus() == 1) {
                    //服务器返回了
                    String data = model.getData();
                    if (data == null || data.isEmpty()) {
                        //若data没数据则删除失败
                        BaseApplication.showStringMsgToast("删除失败");
                    } else {
                        // On success the record at the position captured at click time is removed,
                        // and the whole list is handed back to the adapter.
                        if (data.equals("true")) {
                            BaseApplication.showStringMsgToast("删除成功");
                            //删除一个元素
                            mMyPlanModels.remove(delPosition);
                            //发送出去 立即产生这个效果
                            mAdapter.addModelLists(mMyPlanModels);
                        }

                            else {
                                BaseApplication.showStringMsgToast("删除失败");
                            }

                    }
                }else{
                    //服务器返回失败状态
                    BaseApplication.showStringMsgToast("删除失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only shows a toast, and both the list and the adapter stay as
                // they were.
                BaseApplication.showErrorNetworkToast();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so events stop reaching a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        mUtils=null;

    }
//接收列表变更事件
    public void onEventMainThread( EventBusModel eventBusModel){
        // EventBus delivers these on the main thread. The type value picks which adapter method
        // receives the event's id, and types other than 4, 5, 6 and 8 are ignored.
        if (eventBusModel.getType() == 4) {
            mAdapter.changeCommentNum(eventBusModel.getId());
        }else if(eventBusModel.getType() == 5){
            mAdapter.removeModel(eventBusModel.getId());
        }else if(eventBusModel.getType() == 6){
            //点赞
            mAdapter.changeGoodNum(eventBusModel.getId());
        }else if(eventBusModel.getType()==8){
            //减少评论数量
            mAdapter.removeCommentNum(eventBusModel.getId());
        }
    }



    //页面统计

    @Override
    public void onResume() {
        super.onResume();
        // The StatService page statistics are started here and stopped in onPause, so each resume
        // is matched by a pause.
        StatService.onResume(getActivity());
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
        // PlayerUtils is created on first use, and stop() is called on it each time the fragment
        // pauses.
        if (mUtils == null)
            mUtils = new PlayerUtils();
        mUtils.stop();
    }
}
