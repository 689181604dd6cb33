/*
 * Shows the current user's purchase order groups as a paged list with pull-to-refresh and
 * load-more. Pages are requested by item range, twenty at a time. The first range is requested
 * from onCreate, a pull resets to the first range, and reaching the last visible item requests the
 * range after the loaded items. getBuyOrderList handles every response: it replaces the list on
 * the first response after create or refresh, appends otherwise, and marks the data finished when
 * a page comes back short. A generation counter drops responses to requests sent before the latest
 * refresh, and the adapter drives the loading overlay through the handler.
 */
package growing.more;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.BuyOrderAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ReturnTitleToolbar;
import growing.common.method.GrowingUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.swipeback.BaseActivity;
import growing.model.BuyOrderGroupModel;

import java.util.ArrayList;

/**
 * @Description: 购买订单列表类
 */
public class BuyOrderListActivity extends BaseActivity {

    private PullToRefreshListView listView;

    private String buyOrderListUrl;
    private String userId;
    /**
     * True until the first handled response after create or refresh; decides whether the next page
     * replaces the list or is appended to it.
     */
    private boolean isFirst = true;
    /**
     * The full-screen loading overlay is shown only while this is true, which covers the request
     * sent from onCreate; a refresh does not set it back.
     */
    private boolean isFirstLoad = true;
    private ArrayList<BuyOrderGroupModel> orderGroupModels; //购买列表对象
    private BuyOrderAdapter adapter;
    private ImageView imgLoading;
    private AnimationDrawable animationDrawable;
    private LinearLayout llImgLoading;
    private LinearLayout llLoadingMore;
    private TextView tvEmpty;

    /**
     * Feeds the pull header's last-updated label and is reset when the pull view returns to its
     * resting state.
     */
    private long lastUpdateTime = System.currentTimeMillis(); //上次更新时间


    private final int ONECE_LOAD_NUM = 20; // 一次加载20条数据
    private final int START_NUM = 1; // 请求起始条数
    /**
     * Start and end item numbers of the next request, 20 apart: 1 and 20 at first, then 21 and 40
     * once 20 groups are loaded.
     */
    private int startNum = START_NUM;
    private int endNum = ONECE_LOAD_NUM;
    /**
     * Set when a page returns fewer than 20 groups; stops load-more until a refresh clears it.
     */
    private boolean isOver = false; // 数据是否加载完毕
    private boolean isFrist = true; // 是否是第一次加载
    /**
     * Keeps load-more to one page request at a time; cleared by any handled response or by a
     * refresh.
     */
    private boolean isLoading = false;
    private int refreshGen = 0; // 每次下拉刷新递增，用于丢弃刷新前发出的请求结果

    private boolean isFristLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_order_list);
        ReturnTitleToolbar toolbar = (ReturnTitleToolbar)findViewById(R.id.toolbar);
        if(getTitle() != null){
            toolbar.getTxtTitle().setText(getTitle().toString());
        }
        listView = (PullToRefreshListView)findViewById(R.id.activity_buy_order_plv);
        imgLoading = (ImageView) findViewById(R.id.buy_order_list_loading);
        llImgLoading = (LinearLayout) findViewById(R.id.ll_order_list_loading);
        tvEmpty = (TextView) findViewById(R.id.tv_purchasing_empty);

        llLoadingMore = (LinearLayout) findViewById(R.id.order_list_Loading);

        // The adapter gets the handler below so it can show and hide the loading overlay.
        adapter = new BuyOrderAdapter(this,handler);
        listView.setAdapter(adapter);

        userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        buyOrderListUrl = GrowingUrlMethod.getBuyOrderListUrl(userId,startNum,endNum);
        getBuyOrderList(buyOrderListUrl);
        // Assigned right after the first request is sent, before its response is handled; that
        // response reads and fills this list.
        orderGroupModels = new ArrayList<>();

        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {//下拉刷新的方法
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // Update the LastUpdatedLabel
                // 设置下拉刷新文本
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        BaseApplication.getLastUpdateTime(System.currentTimeMillis(),lastUpdateTime)
                );

                // The label shows time since this value, so it is moved forward once a pull has
                // fully finished.
                if(state == PullToRefreshBase.State.RESET){
                    lastUpdateTime = System.currentTimeMillis();
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                try{
                    // A refresh resets paging to the first range and makes the next response
                    // replace the list; bumping refreshGen makes any pending load-more response be
                    // ignored, which is why isLoading can be cleared here.
                    isOver = false;
                    isLoading = false;
                    isFirst = true;
                    isFristLoad = false;
                    refreshGen++;
                    startNum = START_NUM;
                    endNum = ONECE_LOAD_NUM;
                    buyOrderListUrl = GrowingUrlMethod.getBuyOrderListUrl(userId, startNum, endNum);
                    getBuyOrderList(buyOrderListUrl);
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Once everything is loaded, the footer is hidden and the user is told instead of
                // another request being sent.
                if(isOver){
                    llLoadingMore.setVisibility(View.GONE);
                    BaseApplication.showResIdMsgToast(R.string.title_loading_finished);
                }
                if(!isOver && !isLoading){
                    isLoading = true;
                    llLoadingMore.setVisibility(View.VISIBLE);
                    // The next range follows the loaded groups: with 40 loaded, startNum is 41 and
                    // endNum is 60.
                    startNum = orderGroupModels.size() + 1;
                    endNum = orderGroupModels.size() + ONECE_LOAD_NUM;
                    buyOrderListUrl = GrowingUrlMethod.getBuyOrderListUrl(userId, startNum, endNum);
                    getBuyOrderList(buyOrderListUrl);
                }
            }
        });


    }
    private void getBuyOrderList(String url) {
        HttpUtil http = new HttpUtil();
        // Captured when the request is sent; both callbacks compare it with refreshGen and drop
        // the result if a refresh has happened since.
        final int gen = refreshGen;

        http.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Only the first load shows the full-screen overlay; later pages use the footer
                // and refreshes use the pull header.
                if (isFirstLoad) {  //是否第一次加载
                    llImgLoading.setVisibility(View.VISIBLE);
                    animationDrawable = (AnimationDrawable) imgLoading.getBackground();
                    animationDrawable.start();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //请求数据成功后
                if (gen != refreshGen) {
                    return;
                }
                llImgLoading.setVisibility(View.GONE);  //图片加载控件隐藏
                isFirstLoad = false;
                isLoading = false;
                animationDrawable.stop();

                // Ends the pull animation after every handled response, load-more ones included.
                if (listView != null) {
                    //下拉刷新完成
                    listView.onRefreshComplete();
                }
                String jsonStr = responseInfo.result.trim();
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(jsonStr);
                if (httpResultModel.getResponseStatus() == 1) { //操作成功
                    ArrayList<BuyOrderGroupModel> list = null;
                    Gson gson = new Gson();
                    list = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<BuyOrderGroupModel>>() {
                    }.getType());

                    if (list != null) {
                        // First response after create or refresh: a non-empty page replaces all
                        // rows, while an empty one shows the empty view and leaves the list as it
                        // was.
                        if (isFirst) {
                            isFirst = false;
                            if (list.size() > 0) {
                        /* 如果返回的数据条数大于0则清除原有数据，重新添加 */
                                orderGroupModels.clear();
                                orderGroupModels.addAll(list);
                            } else {
                                listView.setEmptyView(tvEmpty);
                            }

                        } else {
                    /* 判断是否是第一次加载，不是则直接添加到list并通知adapter更新数据 */
                            orderGroupModels.addAll(list);
                        }
                /* 如果返回数据条数小于ONECE_LOAD_NUM条则标记为不再需要加载数据 */
                        if (list.size() < ONECE_LOAD_NUM) {
                            // A short page means the server has no more: for example, 7 groups
                            // returned for a 20-item range sets isOver.
                            isOver = true;
                        }
                        // The whole accumulated list is handed to the adapter each time, not just
                        // the new page.
                        adapter.addOrderModels(orderGroupModels);
                    }
                    llLoadingMore.setVisibility(View.GONE);
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (gen != refreshGen) {
                    return;
                }
                // A failure also ends the first-load phase, so the overlay is not shown again and
                // the next successful page is appended.
                isFirst = false;
                isFirstLoad = false;
                isLoading = false;
                llLoadingMore.setVisibility(View.GONE);
                llImgLoading.setVisibility(View.GONE);
                animationDrawable.stop();
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                BaseApplication.showErrorNetworkToast();
            }


        });
    }

    /**
     * Receives loading-state messages from the adapter: 0 shows the overlay, 1 or 2 hide it, and
     * any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    llImgLoading.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                    break;
                case 1:
                    llImgLoading.setVisibility(View.GONE);
                    animationDrawable.stop();
                    break;
                case 2:
                    llImgLoading.setVisibility(View.GONE);
                    animationDrawable.stop();
                    break;
            }
        }
    };
}
