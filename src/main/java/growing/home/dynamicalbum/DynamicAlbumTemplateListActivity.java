/*
 * Shows a paged, two-column grid of album templates fetched from the server and opens
 * DynamicWebActivity for the template the user taps. onCreate finds the views, wires the
 * listeners, then initData reads the intent extras, builds the adapter and issues the first
 * request. Pull-to-refresh, load-more and stopping at the bottom of the list all lead to getData,
 * which works out a 1-based page window from the adapter's current size. The async callback
 * replaces or appends data depending on isFirst and isRefresh, switches between the list and the
 * empty view, and sets isOver from the page size. Photos chosen on another screen arrive through
 * an EventBus event and are forwarded with the tapped template when not in replace mode.
 */
package growing.home.dynamicalbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.ActivityCollector;
import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.LoadingDilaog;
import growing.common.ScreenUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.image.PhoneImageModel;
import growing.common.method.DynamicAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.home.dynamicalbum.adapter.DynamicTemplateRecyclerAdapter;
import growing.home.dynamicalbum.model.DynamicAlbumTemplateModel;
import growing.model.EventCommonModel;
import growing.swipetoloadlibrary.OnLoadMoreListener;
import growing.swipetoloadlibrary.OnRefreshListener;
import growing.swipetoloadlibrary.SwipeToLoadLayout;

import java.util.ArrayList;

/**
 * 模板列表
 */
public class DynamicAlbumTemplateListActivity extends ToolBarActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener, DynamicTemplateRecyclerAdapter.onTempClickListener {

    /**
     * Intent extra keys read in initData; the values are forwarded to DynamicWebActivity when a
     * template is tapped.
     */
    public final static String ALBUM_ID = "album_id";//成册id
    public final static String TEMPLATE_ID = "template_id";//模板id
    public final static String FORM_REPLACE_TEMPLATE = "form_replace_template";//是否是替换模板

    private SwipeToLoadLayout mSwipeToLoadLayout;//控制刷新和加载的布局
    private TextView tvEmpty;//为空时显示的视图
    private RecyclerView mRecyclerView;
    private DynamicTemplateRecyclerAdapter mAdapter;
    /**
     * Set by onRefresh or onLoadMore just before getData; it decides both the page window and
     * whether the callback replaces or appends adapter data.
     */
    private boolean isRefresh;//是否是刷新
    private LoadingDilaog pDialog;

    /**
     * Page windows are inclusive and 1-based, so the first page covers items 1 to 20.
     */
    private final int ONCE_LOAD = 20;//一次加载的条数
    private int startNum = 1;//开始加载的位置
    private int endNum = ONCE_LOAD;//截止加载的位置
    /**
     * True until the first successful response is handled; that first page always replaces the
     * adapter contents, whatever isRefresh holds.
     */
    private boolean isFirst = true;
    /**
     * Derived from the size of the last page; onLoadMore checks it and skips the request once a
     * short page has been seen.
     */
    private boolean isOver = false;//是否加载完全部数据

    private boolean isReplace;//是否是替换模板
    private String albumId;//成册id
    private String templateId;//模板id

    /**
     * Filled only by onEventMainThread, so it stays null until a matching event arrives.
     */
    private ArrayList<PhoneImageModel> mImageModels;//从选择照片中获取的照片集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // Registration is required for onEventMainThread to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_dynamic_album_template_list);

        // Views must be looked up first, because the listener setup and initData both dereference
        // them.
        initViews();
        initSetListener();
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // Missing keys default to empty strings; with no extras at all the ids stay null and
            // isReplace stays false.
            albumId = bundle.getString(ALBUM_ID,"");
            templateId = bundle.getString(TEMPLATE_ID,"");
            isReplace = bundle.getBoolean(FORM_REPLACE_TEMPLATE,false);
        }

        mAdapter = new DynamicTemplateRecyclerAdapter(this,
                ScreenUtils.getScreenWidth(this));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);

        // The first call sees an empty adapter, so the window is always 1 to 20.
        getData();
        showDialog();
    }

    /**
     * 获取数据
     */
    private void getData() {
        ArrayList<DynamicAlbumTemplateModel> tempModels = mAdapter.getModels();
        // An empty adapter or a refresh resets the window to 1..20; otherwise it continues after
        // the loaded items, e.g. 40 loaded gives startNum 41 and endNum 60.
        if(tempModels != null && tempModels.size() > 0) {
            if(isRefresh) {
                startNum = 1;
                endNum = ONCE_LOAD;
            } else {
                startNum = tempModels.size() + 1;
                endNum = startNum + ONCE_LOAD - 1;
            }
        } else {
            startNum = 1;
            endNum = ONCE_LOAD;
        }
        String urlPath = DynamicAlbumMethod.getDynamicAlbumTemplateList(startNum,endNum);
        getDynamicAlbumTemplateList(urlPath);
    }

    private void initViews() {
        if(mTxtTitle != null) {
            mTxtTitle.setText("选择模板");
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        tvEmpty = (TextView) findViewById(R.id.tv_swipe_empty);
    }

    private void initSetListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);

        //监听滑动摸底，自动加载(上拉更多)
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops and the list cannot scroll further down, the layout is
                    // switched into its loading-more state.
                    if (!ViewCompat.canScrollVertically(mRecyclerView, 1)) {
                        mSwipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Clearing the flag makes getData compute the next window and makes the callback append
        // instead of replace.
        isRefresh = false;
        // Once a short page was received, no request is sent; the toast is shown and the spinner
        // is stopped.
        if(isOver) {
            BaseApplication.showStringMsgToast("没有更多数据了");
            closeRefreshAndMore();
        } else {
            getData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running refresh or load-more indicator when the screen leaves the foreground.
        closeRefreshAndMore();
    }

    /**
     * 关闭刷新与加载
     */
    private void closeRefreshAndMore() {
        if(mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
        }
        if(mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 获取所有模板记录
     */
    private void getDynamicAlbumTemplateList(String urlPath) {
        new HttpUtil().sendSignGetAsyncRequest(urlPath, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is closed on every successful HTTP response, before the body is
                // checked.
                closeDialog();
                String resultStr = responseInfo.result.trim().toString();
                if (resultStr == null) {
                    closeRefreshAndMore();
                    return;
                }
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(resultStr);
                // An unparseable body only stops the indicators; the current list and isOver are
                // left as they were.
                if (null == resultModel) {
                    closeRefreshAndMore();
                    return;
                }
                // Status 1 means success; any other status shows a failure toast and leaves the
                // list unchanged.
                if (resultModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    // Gson turns the data string into a list, which may be null if the data is
                    // empty.
                    ArrayList<DynamicAlbumTemplateModel> templateModels = gson
                            .fromJson(resultModel.getData(),
                                    new TypeToken<ArrayList<DynamicAlbumTemplateModel>>() {
                                    }.getType());

                    if(isFirst) {
                        isFirst = false;
                        if(templateModels != null && templateModels.size() > 0) {
                            mSwipeToLoadLayout.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                            //清空数据，重新加入数据
                            mAdapter.addModels(templateModels,true);
                        } else {
                            //当没有数据时隐藏加载视图，显示为空视图
                            mSwipeToLoadLayout.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A refresh replaces the list, or shows the empty view when the page has
                        // no items.
                        if(isRefresh) {
                            if(templateModels != null && templateModels.size() > 0) {
                                mSwipeToLoadLayout.setVisibility(View.VISIBLE);
                                tvEmpty.setVisibility(View.GONE);
                                mAdapter.addModels(templateModels,true);
                            } else {
                                //当没有数据时隐藏加载视图，显示为空视图
                                mSwipeToLoadLayout.setVisibility(View.GONE);
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A load-more appends only a non-empty page; an empty page leaves the
                            // list as it is.
                            if(templateModels != null && templateModels.size() > 0) {
                                mAdapter.addModels(templateModels,false);
                            }
                        }
                    }

                    // A page of 20 keeps isOver false, while a page of 7 sets it; a null list also
                    // leaves isOver false.
                    if(templateModels != null && templateModels.size() < ONCE_LOAD) {
                        isOver = true;
                    } else {
                        isOver = false;
                    }
                } else {
                    BaseApplication.showStringMsgToast("加载数据失败");
                }

                closeRefreshAndMore();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure the list, the window and isOver are all left untouched.
                BaseApplication.showErrorNetworkToast();
                closeRefreshAndMore();
                closeDialog();
            }
        });
    }

    private void showDialog() {
        // The dialog is created once and is shown only while the activity is not finishing and the
        // dialog is not already visible.
        if (!this.isFinishing() && this.pDialog == null) {
            this.pDialog = new LoadingDilaog(this, R.style.dialogP);
        }
        if (!this.isFinishing() && this.pDialog != null && !this.pDialog.isShowing()) {
            this.pDialog.show();
            this.pDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void closeDialog() {
        // Only dismisses the dialog, so showDialog can reuse the same instance.
        if (!this.isFinishing() && this.pDialog != null) {
            this.pDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(DynamicAlbumTemplateModel model) {
        Intent intent;
        // Replace mode passes the album id, the current template id and the replace flag; the
        // normal path passes the selected photos instead.
        if(isReplace) {
            //替换模板
            intent = new Intent(DynamicAlbumTemplateListActivity.this,
                    DynamicWebActivity.class);
            intent.putExtra(DynamicWebActivity.DYNAMIC_ID,model.getId());
            intent.putExtra(DynamicWebActivity.LINK_URL, model.getLinkUrl());
            // This class's ALBUM_ID holds the same string as DynamicWebActivity.ALBUM_ID, so the
            // receiver finds it.
            intent.putExtra(ALBUM_ID,albumId);
            intent.putExtra(DynamicWebActivity.TEMPLATE_ID,templateId);
            intent.putExtra(DynamicWebActivity.TEMPLATE_NAME,model.getTemplateName());
            intent.putExtra(DynamicWebActivity.FORM_REPLACE_TEMPLATE,true);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            intent = new Intent(DynamicAlbumTemplateListActivity.this,
                    DynamicWebActivity.class);
            intent.putExtra(DynamicWebActivity.DYNAMIC_ID,model.getId());
            intent.putExtra(DynamicWebActivity.LINK_URL, model.getLinkUrl());
            intent.putExtra(DynamicWebActivity.TEMPLATE_NAME,model.getTemplateName());
            intent.putExtra(DynamicWebActivity.IMAGE_MODELS,mImageModels);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    public void onEventMainThread(EventCommonModel model) {
        // Only type 6 events update the photo list; all other types are ignored.
        if (model.getType() == 6) {
            mImageModels = model.getModels();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageModels = null;
        // Dismissing a dialog that is still showing keeps it from outliving the activity window.
        if (this.pDialog != null && this.pDialog.isShowing()) {
            this.pDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }
}
