/*
 * Shows the paged list of people who liked an item named by the "dynamic_id" extra, with the like
 * count in the title. The first page is requested at the end of onCreate. Reaching the last item
 * requests the next page of 20, using the last entry's add date as the cursor, and pull-to-refresh
 * restarts from an empty cursor. isFrist, isLoading and isOver tell GetGoodList's callback whether
 * to replace or append and when to stop paging. refreshGeneration lets the callback drop responses
 * to requests sent before the latest refresh.
 */
package growing.home;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.GoodListAdapter;
import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.GoodListModel;

import java.util.ArrayList;

public class GoodListActivity extends ToolBarActivity {
    private ImageView imgLoading;
    private LinearLayout llLoading;
    private PullToRefreshListView goodList;
    private AnimationDrawable animationDrawable;
    /**
     * Time of the last completed pull, shown in the "last updated" label. It starts at activity
     * creation.
     */
    private long lastUpdateTime = System.currentTimeMillis();
    private GoodListAdapter adapter;
    /**
     * Set when a page returns fewer than ONE_PAGE_NUM items; cleared only by pull-to-refresh.
     */
    private boolean isOver = false;// 是否加载完数据
    /**
     * While true, the next successful response replaces the list. It is set on creation and on
     * each refresh, and cleared by that response.
     */
    private boolean isFrist = true;
    /**
     * Blocks a second page request while one is pending, and marks a response as a page to append.
     */
    private boolean isLoading = false;
    private ArrayList<GoodListModel> goodListModels;
    private final int ONE_PAGE_NUM = 20;
    private String objectId;
    private boolean isOnRefresh = false;
    /**
     * Bumped on each pull-to-refresh so responses to requests sent before it are ignored.
     */
    private int refreshGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good);
        goodList = (PullToRefreshListView) this
                .findViewById(R.id.good_actitvity_plv);
        imgLoading = (ImageView) this.findViewById(R.id.good_list_loading);
        llLoading = (LinearLayout) findViewById(R.id.home_actitvity_good_Loading);

        // The background must be an AnimationDrawable or this cast throws.
        animationDrawable = (AnimationDrawable) imgLoading.getBackground();
        adapter = new GoodListAdapter(this);
        goodList.setAdapter(adapter);
        goodListModels = new ArrayList<GoodListModel>();
        showLoading();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key gives "". With no extras at all, objectId stays null and the title
            // keeps its default.
            objectId = bundle.getString("dynamic_id", "");
            // getInt returns 0 when the key is absent, so the title then reads "0人觉得赞".
            int goodCount = bundle.getInt("goodCount");
            mTxtTitle.setText(goodCount + "人觉得赞");
        }

        goodList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // After the last page, every time the end comes into view the footer is hidden and
                // the finished toast shows again.
                if (isOver) {
                    llLoading.setVisibility(View.GONE);
                    BaseApplication.showResIdMsgToast(R.string.title_loading_finished);
                }

                // The size check ensures there is a last item whose add date can serve as the
                // cursor.
                if (!isOver && !isLoading && goodListModels.size()>0) {
                    GetGoodList(HomePageMethod.GetGoodList(
                            objectId,
                            goodListModels.get(goodListModels.size() - 1).getAddDate(),
                            ONE_PAGE_NUM));
                    // Set after sending. The callback runs later, so the flag is in place before
                    // any response arrives.
                    isLoading = true;
                    llLoading.setVisibility(View.VISIBLE);
                }
            }
        });
        goodList.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // 刷新最后更新时间的文本内容
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        BaseApplication.getLastUpdateTime(System.currentTimeMillis(),
                                lastUpdateTime));
                // RESET marks the end of a pull, so the next pull's label counts from this moment.
                if (state == PullToRefreshBase.State.RESET) {
                    // 当设置为RESET时，设置最后更新时间为当前系统时间
                    lastUpdateTime = System.currentTimeMillis();
                }
            }
        });
        goodList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging so the response replaces the list. Bumping refreshGeneration voids
                // any page request still in flight: a load-more sent under generation 2 that
                // returns after a refresh moved it to 3 is dropped.
                isOver = false;
                isLoading = false;
                isFrist = true;
                isOnRefresh = true;
                refreshGeneration++;
                GetGoodList(HomePageMethod.GetGoodList(objectId, "", ONE_PAGE_NUM));
            }
        });

        GetGoodList(HomePageMethod.GetGoodList(objectId, "", ONE_PAGE_NUM));

    }

    private void showLoading() {
        imgLoading.setVisibility(View.VISIBLE);
        if(animationDrawable != null){
            animationDrawable.start();
        }
    }

    private void closeLoading() {
        imgLoading.setVisibility(View.GONE);
        if(animationDrawable != null){
            animationDrawable.stop();
        }
    }

    /**
     * 获取点赞信息列表
     */
    void GetGoodList(String url) {
        HttpUtil httpUtil = new HttpUtil();
        // Each request captures the generation current when it was sent, for comparison in its
        // callbacks.
        final int generation = refreshGeneration;
        httpUtil.sendSignGetAsyncRequest(url,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeLoading();
                        // closeLoading runs before this check, so a dropped response still hides
                        // the animation.
                        if (generation != refreshGeneration) {
                            return;
                        }

                        String dynamicList_result = responseInfo.result
                                .trim();
                        HttpResultModel responseModel = HttpResultInfo.strToHttpResultModel(dynamicList_result);
                        if (responseModel.getResponseStatus() == 1) {
                            Gson gson = new Gson();
                            ArrayList<GoodListModel> tempGoodListModels = gson.fromJson(responseModel.getData(),
                                    new TypeToken<ArrayList<GoodListModel>>() {}.getType());
                            // A null parse, such as from empty data, becomes an empty list. The
                            // refresh then still completes and the page counts as short.
                            if (tempGoodListModels == null) {
                                tempGoodListModels = new ArrayList<GoodListModel>();
                            }
                            if (tempGoodListModels != null) {
                                // If neither flag is set the page is not added, but the adapter is
                                // still given the current list.
                                if (isFrist) {
                                    isFrist = false;
                                    goodListModels.clear();
                                    goodListModels.addAll(tempGoodListModels);
                                } else if(isLoading){
                                    goodListModels.addAll(tempGoodListModels);
                                }
                                // The whole accumulated list is passed each time, not just the new
                                // page.
                                adapter.addModels(goodListModels);

                                // Example: 13 items is fewer than 20, so isOver is set. Exactly 20
                                // leaves paging open for one more request.
                                if(tempGoodListModels != null && tempGoodListModels.size() < ONE_PAGE_NUM){
                                    isOver = true;
                                }
                                isLoading = false;
                                llLoading.setVisibility(View.GONE);
                                if (goodList != null) {
                                    goodList.onRefreshComplete();
                                }
                            }
                        } else {
                            // A non-1 status clears the loading state and ends the refresh but
                            // keeps the list and isOver as they were.
                            BaseApplication.showStringMsgToast("获取服务器数据失败");
                            isLoading = false;
                            llLoading.setVisibility(View.GONE);
                            if (goodList != null) {
                                goodList.onRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeLoading();
                        // Stale failures are dropped like stale successes, so they neither toast
                        // nor reset isLoading for the newer request.
                        if (generation != refreshGeneration) {
                            return;
                        }
                        BaseApplication.showErrorNetworkToast();
                        isLoading = false;
                        llLoading.setVisibility(View.GONE);
                        if (goodList != null) {
                            goodList.onRefreshComplete();
                        }
                    }

                });
    }

}
