/*
 * Shows the current user's feedback list in a pull-to-refresh list, fetches it from the server in
 * pages of ten, lets the user open a screen to add a new entry, and puts a toolbar icon that opens
 * a phone action sheet. onCreate must call initViews, initData and setEvent in that order: views
 * have to exist before the adapter is attached, and userId and suggestModels have to be set before
 * setEvent sends the first request. Every fetch goes through getSuggestList. Its callback uses the
 * isFirst, isLoading and isOver flags to decide whether to replace or append to suggestModels and
 * whether more pages remain. Pull-to-refresh and a successful return from the add screen both
 * reset paging to items 1 to 10.
 */
package growing.more;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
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

import growing.adapter.FeedbackAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.SettingMethod;
import growing.model.MenuModel;
import growing.model.SuggestModel;
import growing.myview.MyActionSheet;

import java.util.ArrayList;

public class FeedbackActivity extends ToolBarActivity implements MyActionSheet.ActionSheetListener {
    PullToRefreshListView listView;
    private LinearLayout llAddFeedback;
    LinearLayout llLoading;
    private ImageView imgLoading;
    private FeedbackAdapter adapter;
    private AnimationDrawable animationDrawable;
    private TextView tvEmpty;

    private ArrayList<SuggestModel> suggestModels;
    private String userId;

    /**
     * Set when a page returns fewer than loadOnceNum items; while true, reaching the last row only
     * shows a "finished" toast and sends no request.
     */
    Boolean isOver = false;
    /**
     * True means the next successful response replaces the list instead of appending; it stays
     * true after an empty first page.
     */
    Boolean isFirst = true;
    /**
     * Limits the loading animation to the very first request; any response or failure clears it
     * and nothing sets it back.
     */
    boolean isFirstLoad = true;
    /**
     * True while a next-page request is pending; it blocks duplicate page requests and lets
     * onSuccess append the page.
     */
    Boolean isLoading = false;
    /**
     * Reference time for the pull header's "last updated" label.
     */
    private long lastUpdateTime = System.currentTimeMillis();

    /**
     * startNum and endNum are the 1-based inclusive range of items requested; the initial request
     * asks for 1 to 10.
     */
    private int startNum = 1;
    private int endNum = 10;
    private int loadOnceNum=10;
    /**
     * Identifies results from the add screen in onActivityResult.
     */
    private final int REQUESTCODE = 110;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        initViews();
        initData();
        setEvent();
    }

    private void setEvent() {
        llAddFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, AddFeedBackActivity.class);
                startActivityForResult(intent, REQUESTCODE);
            }
        });
        // Initial request for items 1 to 10, sent once the listeners above are registered.
        String url = SettingMethod.getSuggestList(userId, startNum, endNum);
        getSuggestList(url);

        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The label shows the time elapsed since lastUpdateTime; on RESET the time is
                // moved to now, so the next pull measures from the end of this one.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(BaseApplication.getLastUpdateTime(System.currentTimeMillis(), lastUpdateTime));
                if (state == PullToRefreshBase.State.RESET) {
                    lastUpdateTime = System.currentTimeMillis();
                }
            }
        });
        //刷新事件
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting every paging flag makes onSuccess treat the response as a fresh first
                // page and replace suggestModels.
                isOver = false;
                isLoading = false;
                isFirst = true;
                startNum = 1;
                endNum = 10;
                String url = SettingMethod.getSuggestList(userId, startNum, endNum);
                getSuggestList(url);

            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (isOver) {
                    llLoading.setVisibility(View.GONE);
                    BaseApplication.showResIdMsgToast(R.string.title_loading_finished);
                }
                // Loads the next window after the items already held: with 10 items, startNum
                // becomes 11 and endNum 20. An empty list never pages.
                if (!isOver && !isLoading && suggestModels.size() > 0) {
                    startNum = suggestModels.size() + 1;
                    endNum = suggestModels.size() + loadOnceNum; // 从第几条到几条
                    //规定了这次加载你可以加载的多少的条件
                    String url = SettingMethod.getSuggestList(userId, startNum, endNum);
                    getSuggestList(url);
                    // Set after the request is issued so later last-item events are ignored until
                    // the response clears the flag.
                    isLoading = true;
                    llLoading.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter is attached before any data arrives; onSuccess later fills it with the
        // accumulated list.
        adapter = new FeedbackAdapter(this);
        listView.setAdapter(adapter);
        userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        suggestModels = new ArrayList<SuggestModel>();
    }

    private void initViews() {
        if (getTitle() != null) {
            mTxtTitle.setText(getTitle().toString());
        }

        // Adds an icon to the toolbar's mLlEdit container; tapping it opens the phone action
        // sheet.
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.white_phone);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionSheet();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLlEdit.addView(imageView, params);

        imgLoading = (ImageView) findViewById(R.id.img_feedback_loading);
        listView = (PullToRefreshListView) findViewById(R.id.feedback_actitvity_plv);
        llAddFeedback = (LinearLayout) findViewById(R.id.ll_add_feedback);
        llLoading = (LinearLayout) findViewById(R.id.feedback_Loading);
        tvEmpty = (TextView) findViewById(R.id.tv_no_feedback_empty);
        // The loading view's background must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) imgLoading.getBackground();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the add screen triggers a reload, which starts again from the
        // first page so the new entry appears.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            isOver = false;
            isLoading = false;
            isFirst = true;
            startNum = 1;
            endNum = 10;
            String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
            String url = SettingMethod.getSuggestList(userId, startNum, endNum);
            getSuggestList(url);
        }
    }

    private void showLoading() {
        imgLoading.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    private void closeLoading() {
        imgLoading.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    /**
     * Sends an asynchronous signed GET. Both success and failure end by clearing isLoading, hiding
     * the footer and collapsing the pull header.
     */
    void getSuggestList(String url) {
        HttpUtil util = new HttpUtil();
        util.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (isFirstLoad) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isFirstLoad = false;
                closeLoading();
                String result = responseInfo.result.trim();
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result);
                if (resultModel.getResponseStatus() == 1) {
                    // The payload's data field is deserialized as a JSON array of SuggestModel.
                    ArrayList<SuggestModel> userInfos = new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<SuggestModel>>() {
                    }.getType());
                    if (userInfos != null) {
                        // On a first page, a non-empty result replaces the list and clears isFirst
                        // so later pages append. An empty result clears the list, shows tvEmpty
                        // and leaves isFirst true.
                        if (isFirst) {
                            if (userInfos.size() > 0) {
                                isFirst = false;
                                suggestModels.clear();
                                suggestModels.addAll(userInfos);
                            }else {
                                suggestModels.clear();
                                listView.setEmptyView(tvEmpty);
                            }
                        } else {
                            // Outside a first page, items are appended only while a next-page
                            // request is pending.
                            if (isLoading) {
                                suggestModels.addAll(userInfos);
                            }
                        }
                        // The adapter receives the whole accumulated list, not just the new page.
                        adapter.addModels(suggestModels);
                        // A short page ends paging: a page of 7 with loadOnceNum 10 sets isOver,
                        // and only a refresh or a new entry resets it.
                        if ((userInfos != null && userInfos.size() < loadOnceNum)){
                            isOver = true;
                        }
                    }
                } else {
                    // Any status other than 1 leaves the list untouched and only shows a toast.
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                }
                isLoading = false;
                llLoading.setVisibility(View.GONE);
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the list and the isFirst/isOver flags stay as they were, so the same
                // range can be requested again.
                isFirstLoad = false;
                BaseApplication.showErrorNetworkToast();
                isLoading = false;
                closeLoading();
                llLoading.setVisibility(View.GONE);
                if (listView != null) {
                    listView.onRefreshComplete();
                }

            }
        });
    }

    public void showActionSheet(){
        // Options come from MenuDAL.getPhone(), and this activity receives the clicks.
        ArrayList<MenuModel> arrayList = MenuDAL.getPhone();
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
            .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
            .setOtherButtonTitles(arrayList)
            .setCancelableOnTouchOutside(true)
            .setListener(this).show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel){
        // Only the option whose MenuIcon is 0 acts: it opens the dialer with the number filled in.
        // ACTION_DIAL does not place the call itself.
        if (menuModel.MenuIcon == 0){
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Dismissing or cancelling the sheet needs no handling.
     */
    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel){

    }

}
