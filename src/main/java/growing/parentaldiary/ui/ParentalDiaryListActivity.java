/*
 * Lists the diary letters fetched for the current user and child ids as a paged list. initView
 * finds the views and adds an add icon to the toolbar's edit area. initData then wires the
 * RecyclerView, pull-to-refresh and load-more, and fetches the first page. Every load goes through
 * getDiaryList, whose network callback hands the parsed list to MyHandler: message 0 replaces the
 * adapter contents and message 1 appends to them. itemSize counts the rows loaded so far and sets
 * where the next page starts, and EventBus events for added or deleted letters reload the list
 * from the first page.
 */
package growing.parentaldiary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.parentaldiary.adapter.ParentalDiaryListAdapter;
import growing.parentaldiary.method.ParentalDiaryMethod;
import growing.parentaldiary.model.LetterListModel;
import growing.swipetoloadlibrary.OnLoadMoreListener;
import growing.swipetoloadlibrary.OnRefreshListener;
import growing.swipetoloadlibrary.SwipeToLoadLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 发现---亲子日记列表界面
 */


public class ParentalDiaryListActivity extends ToolBarActivity implements OnLoadMoreListener, OnRefreshListener, View.OnClickListener {

    private static final String TAG = ParentalDiaryListActivity.class.getName();

    private SwipeToLoadLayout mSwipeRefresh;
    private EmptyRecyclerView mRecyclerView;
    private ParentalDiaryListAdapter mListAdapter;
    private RelativeLayout mReNoItem;

    /**
     * startNum and endNum give the first page's range, 1 to 20. Nothing assigns them later, so
     * every refresh asks for that same first range.
     */
    private int startNum = 1;
    private int endNum = 20;
    /**
     * Rows currently loaded. A non-empty reload sets it to the page size and each appended page
     * adds to it, so onLoadMore can continue from itemSize + 1.
     */
    private int itemSize = 0;
    //使用静态Handler 放止界面泄露
    private Handler mHandler = new MyHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parental_diary_list);

        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);

        // initView must run first, because initData uses mRecyclerView and mSwipeRefresh, which
        // stay null until they are found.
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        mListAdapter = new ParentalDiaryListAdapter(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mListAdapter);

        mSwipeRefresh.setOnLoadMoreListener(this);
        mSwipeRefresh.setOnRefreshListener(this);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops and the list cannot scroll further down, the layout is
                // switched to its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(mRecyclerView, 1)) {
                        mSwipeRefresh.setLoadingMore(true);
                    }
                }
            }
        });
        //初始加载
        getDiaryList(startNum + "", endNum + "", false);
    }

    /**
     * Appends a further page. A null list is ignored, and a non-empty one raises itemSize: 20
     * loaded plus 20 new gives 40, so the next request starts at 41.
     */
    private void initChangeAddLetterList(ArrayList<LetterListModel> listModels) {
        if (listModels == null) return;
        if (listModels.size() > 0) {
            itemSize += listModels.size();
        }
        mListAdapter.addChangeAddModels(listModels);
    }

    /**
     * Replaces the list with a first page. An empty result clears the adapter and shows mReNoItem
     * as the empty view; otherwise itemSize restarts at the size of the new page.
     */
    private void initLetterList(ArrayList<LetterListModel> listModels) {
        if (listModels == null) return;
        if (listModels.size() == 0) {
            mListAdapter.remove();
            mRecyclerView.setEmptyView(mReNoItem);
        } else {
            itemSize = listModels.size();
            mListAdapter.addModels(listModels);
        }
    }

    /**
     * Requests rows startNum to endNum for the current user and child. Only a response status of 1
     * is parsed, as a JSON array of LetterListModel, and isAdd decides whether the result is
     * appended (message 1) or replaces the list (message 0). The refresh and load-more indicators
     * are closed on success, on an error status, on failure and on the caught parse errors.
     */
    private void getDiaryList(final String startNum, final String endNum, final boolean isAdd) {
        String userID = GlobalVariable.getGlobalVariable().getCurrentUserId();
        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String url = ParentalDiaryMethod.getLetterList(userID, childId, startNum, endNum);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (httpResultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<LetterListModel>>() {
                        }.getType();
                        ArrayList<LetterListModel> list = gson.fromJson(httpResultModel.getData(), type);
                        closeRefreshAndMore();
                        if (isAdd) {
                            if (list == null || list.size() == 0) {
                                // An empty appended page means there is no more data, so the user
                                // sees a toast and nothing is added.
                                BaseApplication.showStringMsgToast("没有更多数据了");
                                return;
                            } else {
                                // Results go through mHandler instead of being applied here, so
                                // adapter changes happen in handleMessage.
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = list;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = list;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        closeRefreshAndMore();
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException | NullPointerException e) {
                    e.printStackTrace();
                    closeRefreshAndMore();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
                closeRefreshAndMore();
            }
        });
    }

    private void initView() {
        mRecyclerView = (EmptyRecyclerView) findViewById(R.id.swipe_target);
        mSwipeRefresh = (SwipeToLoadLayout) findViewById(R.id.swipe_refresh);

        if (mTxtTitle != null) {
            // The title comes from the activity label and falls back to the fixed diary title.
            mTxtTitle.setText(getTitle() != null ? getTitle().toString() : "亲子日记");
        }

        // Puts a centered add icon in the toolbar edit area; tapping that area opens the editor
        // through onClick.
        if (mLlEdit != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            ImageView imgAdd = new ImageView(this);
            imgAdd.setLayoutParams(params);

            params.gravity = Gravity.CENTER;
            imgAdd.setImageResource(R.drawable.home_add);
            mLlEdit.addView(imgAdd);

            mLlEdit.setOnClickListener(this);
        }

        mReNoItem = (RelativeLayout) findViewById(R.id.re_no_item);
    }

    @Override
    public void onRefresh() {
        getDiaryList(startNum + "", endNum + "", false);
    }

    @Override
    public void onLoadMore() {
        // The next page continues after the loaded rows: with itemSize 20 and endNum 20 it asks
        // for rows 21 to 40.
        getDiaryList((itemSize + 1) + "", (endNum + itemSize) + "", true);
    }

    /**
     * 关闭刷新或者加载
     */
    private void closeRefreshAndMore() {
        // Each indicator is reset only if it is active, so this can follow any request whichever
        // gesture started it.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
        if (mSwipeRefresh.isLoadingMore()) {
            mSwipeRefresh.setLoadingMore(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty-state view reloads the first page.
            case R.id.re_no_item:
                getDiaryList(startNum + "", endNum + "", false);
                break;
            case R.id.ll_edit:
                // Opens the diary editor with IS_CRATE set to true. SINGLE_TOP reuses an editor
                // already on top of the stack instead of stacking a second one.
                Intent it = new Intent(ParentalDiaryListActivity.this, ParentalDiaryEditActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                it.putExtra("IS_CRATE", true);
                startActivity(it);
                break;
        }
    }

    /**
     * EventBus calls this on the main thread. A letter added or deleted elsewhere reloads the
     * first page, so the list and itemSize match the server again.
     */
    public void onEventMainThread(EventData<String> temp) {
        if (temp == null) {
            return;
        }
        String type = temp.getStrNet();

        if (type.equals("typedelletter") || type.equals("typeAddletter")) {

            getDiaryList(startNum + "", endNum + "", false);
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a closed activity
     * alive. msg.what 0 replaces the list and 1 appends to it.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> mReference;

        public MyHandler(Activity activity) {
            //弱引用，防止内存泄露。
            mReference = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ParentalDiaryListActivity activity = (ParentalDiaryListActivity) mReference.get();
            switch (msg.what) {
                case 0:
                    activity.initLetterList((ArrayList<LetterListModel>) msg.obj);
                    break;
                case 1:
                    activity.initChangeAddLetterList((ArrayList<LetterListModel>) msg.obj);
                    break;
            }
        }
    }
}
