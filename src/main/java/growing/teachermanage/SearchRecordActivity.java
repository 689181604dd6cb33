/*
 * Lets a teacher search observation records by keyword, entered in the toolbar box or picked from
 * four fixed tags or the locally saved history tags. Each search is saved through
 * ClassRecordIOUtils and the history flow is rebuilt, then search() calls getData, which builds a
 * paged URL with TeacherPlanMethod and hands it to getRecordList for an asynchronous signed GET.
 * The decoded DynamicModel list goes to setDynamicModels, which replaces or appends to the shared
 * models list and decides whether more pages remain. The flags isFirst, isLoading,
 * isRefreshLoading and isOver are shared by the search path, the list's loading listener and the
 * HTTP callback.
 */
package growing.teachermanage;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.ClearEditText;
import growing.common.DisPlayUtils;
import growing.common.FlowLayout;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.DynamicModel;
import growing.model.MyPhotoModel;
import growing.model.MyVideoModel;
import growing.teachermanage.adapter.ObservationRecordAdapter;
import growing.teachermanage.method.TeacherPlanMethod;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class SearchRecordActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Extras key callers can use to open the screen with a query already filled in; initData reads
     * the same literal key.
     */
    public static final String SEARCH_CONTENT = "search_content";
    private LinearLayout mLlEarchRecord;
    private ClearEditText mEtSearchRecord;
    private TextView mTvRecordSearch;
    /**
     * Filled in the constructor so the fixed tags exist before initView builds the upper flow from
     * them.
     */
    private ArrayList<String> fixedSearchs;
    private FlowLayout mFlowFixedSearch;
    private FlowLayout mFlowLocalSearch;

    /**
     * Results area; search() shows it, and it is hidden whenever the query box becomes blank.
     */
    private RelativeLayout mReSeachContent;
    private XRecyclerView mXRecyclerView;
    private TextView tvEmpty;
    private ObservationRecordAdapter mAdapter;
    /**
     * When true, the request's onStart skips the blocking progress dialog because the list footer
     * already shows progress; search() sets it to false so an explicit search shows the dialog.
     */
    private boolean isRefreshLoading;
    private ProgressDialog mDialog;
    private ArrayList<DynamicModel> models;
    /**
     * True when the next response should replace the list rather than be appended;
     * setDynamicModels clears it once the first non-null response arrives.
     */
    private boolean isFirst = true;
    /**
     * Page size sent with every request, and the threshold setDynamicModels uses to detect the
     * last page.
     */
    private final int ONCE_LOAD = 20;
    /**
     * Stops onLoadMore from starting a second page request while one is still in flight; every
     * response path and the failure path reset it.
     */
    private boolean isLoading;
    /**
     * Set when the last page came back short, so that onLoadMore only shows a toast and sends no
     * request.
     */
    private boolean isOver;
    private String activityId = "";
    private DynamicModel dynamicModel;

    /**
     * Current query, reused by load-more and refresh so that paging continues the same search.
     */
    private String searchContent="";

    public SearchRecordActivity() {
        fixedSearchs = new ArrayList<>(Arrays.asList("进餐","午休","值日","晨练"));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy; the onEventMainThread methods below
        // receive the posted events.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_search_record);
        // initView must run first, because initData writes into the search box and the results
        // container that initView looks up.
        initView();
        initData();
    }


    private void initView() {
        mXRecyclerView = findViewById(R.id.search_recycler_view);
        tvEmpty = findViewById(R.id.tv_empty);
        // The search bar is inflated into the toolbar's title container, replacing the plain title
        // text and the edit button.
        View view = LayoutInflater.from(this).inflate(R.layout.record_dynamic_search,mLlTitle,false);
        mEtSearchRecord = view.findViewById(R.id.et_search_record);
        mEtSearchRecord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank or all-space query hides the results area but leaves the loaded records
                // in the adapter.
                if(TextUtils.isEmpty(s.toString().trim())){
                    mReSeachContent.setVisibility(View.GONE);
                }
            }
        });
        mTvRecordSearch = view.findViewById(R.id.tv_record_search);
        mLlEarchRecord = view.findViewById(R.id.ll_earch_record);
        mLlTitle.addView(view);
        mLlTitle.setVisibility(View.VISIBLE);
        mTxtTitle.setVisibility(View.GONE);
        mLlEdit.setVisibility(View.GONE);
        mTvRecordSearch.setOnClickListener(this);
        mFlowFixedSearch = findViewById(R.id.flow_fixed_search);
        mFlowLocalSearch = findViewById(R.id.flow_local_search);
        initSearchFlow(fixedSearchs, mFlowFixedSearch,true);

        // Fills the history flow from the saved searches; initSearchFlow returns early on a null
        // or empty list, so the flow then stays empty.
        initSearchFlow(ClassRecordIOUtils.getInstance(this).getSearchContent(), mFlowLocalSearch,false);
        mReSeachContent = findViewById(R.id.re_search_content);

    }

    /**
     * Rebuilds a flow of tappable tag TextViews from the strings, removing old children first so
     * that repeated calls never duplicate tags. A null flow or a null or empty list leaves the
     * flow as it was. The parameters shadow the fields of the same names, which is why the click
     * handler names SearchRecordActivity.this.mFlowLocalSearch explicitly.
     */
    private void initSearchFlow(ArrayList<String> fixedSearchs, FlowLayout mFlowLocalSearch, final boolean isFixed) {
        if (mFlowLocalSearch == null) {
            return;
        }
        if (fixedSearchs == null || fixedSearchs.size() == 0) {
            return;
        }
        mFlowLocalSearch.removeAllViews();
        // Spacing and padding are given in dp and converted to pixels, so the tags keep the same
        // size across screen densities.
        mFlowLocalSearch.setmVerticalSpacing(DisPlayUtils.Dp2Px(this, 10));
        mFlowLocalSearch.setmHorizontalSpacing(DisPlayUtils.Dp2Px(this, 10));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (String mFixedSearch : fixedSearchs) {
            TextView txt = new TextView(this);
            txt.setPadding(DisPlayUtils.Dp2Px(this, 20), DisPlayUtils.Dp2Px(this, 10),
                    DisPlayUtils.Dp2Px(this, 20), DisPlayUtils.Dp2Px(this, 10));
            txt.setText(mFixedSearch);
            txt.setBackgroundResource(R.drawable.shape_class_record_search_tag_bg);
            txt.setTextColor(Color.parseColor("#333333"));
            txt.setTextSize(14);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search runs before the box text is set; setting the text then fires
                    // afterTextChanged, which hides results only for blank text, so a tapped tag
                    // leaves them visible.
                    search(txt.getText().toString());
                    mEtSearchRecord.setText(txt.getText().toString().trim());
                    mEtSearchRecord.setSelection(mEtSearchRecord.getText().length());
                    // Only history tags are saved again and the flow rebuilt; fixed tags are
                    // searched without being written to the history.
                    if (!isFixed) {
                        ClassRecordIOUtils.getInstance(SearchRecordActivity.this).addSearchContent(txt.getText().toString(), null);
                        ArrayList<String> searchContent = ClassRecordIOUtils.getInstance(SearchRecordActivity.this).getSearchContent();
                        initSearchFlow(searchContent, SearchRecordActivity.this.mFlowLocalSearch,false);
                    }
                }
            });
            mFlowLocalSearch.addView(txt, layoutParams);
        }
    }

    /**
     * Handles a query passed in the launch extras: it is put in the box with the cursor at the
     * end, saved to history, and fetched at once. The refresh branch of getData does not read
     * models, so it can run before initRecyclerAdapter creates that list.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            searchContent = bundle.getString("search_content", "");
            if (!TextUtils.isEmpty(searchContent)) {
                mReSeachContent.setVisibility(View.VISIBLE);
                mEtSearchRecord.setText(searchContent);
                mEtSearchRecord.setSelection(mEtSearchRecord.getText().length());
                ClassRecordIOUtils.getInstance(this).addSearchContent(searchContent, null);
                initSearchFlow(ClassRecordIOUtils.getInstance(this).getSearchContent(), mFlowLocalSearch,false);


                getData(true, searchContent);
            }
        }
        initRecyclerAdapter();
    }

    /**
     * Pull-to-refresh is turned off and load-more is on, so in practice the list itself only
     * triggers onLoadMore.
     */
    private void initRecyclerAdapter() {
        final LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        layoutmanager.setOrientation(OrientationHelper.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutmanager);
        mXRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator animator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };
        mXRecyclerView.setItemAnimator(animator);
        mXRecyclerView.setRefreshProgressStyle(22);
        mXRecyclerView.setLoadingMoreProgressStyle(22);
        mXRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        mXRecyclerView.setLoadingMoreEnabled(true);
        mXRecyclerView.setPullRefreshEnabled(false);

        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isFirst = true;
                isRefreshLoading = true;
                getData(true, searchContent);
            }

            @Override
            public void onLoadMore() {
                // After a short last page, refreshComplete stops the footer spinner instead of
                // sending another request.
                if (isOver) {
                    BaseApplication.showStringMsgToast("数据加载完");
                    mXRecyclerView.refreshComplete();
                } else {
                    if (!isLoading) {
                        isLoading = true;
                        // isFirst false makes setDynamicModels append this page, and
                        // isRefreshLoading true suppresses the dialog because the footer shows
                        // progress.
                        isFirst = false;
                        isRefreshLoading = true;
                        getData(false, searchContent);
                    }
                }
            }
        });
        mAdapter = new ObservationRecordAdapter(this, mXRecyclerView, true);
        mXRecyclerView.setAdapter(mAdapter);
        // models is only created here, after any search started by initData has been issued.
        models = new ArrayList<>();
    }

    private void showDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        //点击外部不消失
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载请稍后...");
        mDialog.show();
    }

    //关闭加载的对话框
    private void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

    }

    /**
     * Applies one page of results. On the first response, a non-empty list replaces models and
     * shows the list, while an empty one shows the empty-state text. Later pages are appended when
     * they are non-empty. A null list shows the empty text only if it was the first response, and
     * it leaves isFirst true. isLoading is cleared in every case.
     */
    private void setDynamicModels(ArrayList<DynamicModel> dynamicModels) {
        if (dynamicModels != null) {
            if (isFirst) {
                isFirst = false;
                if (dynamicModels.size() > 0) {
                    models.clear();
                    models.addAll(dynamicModels);
                    tvEmpty.setVisibility(View.GONE);
                    mXRecyclerView.setVisibility(View.VISIBLE);
                    if (mAdapter != null) {
                        // The adapter receives the whole accumulated list each time, not just the
                        // new page.
                        mAdapter.initMDatas(models);
                    }
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    mXRecyclerView.setVisibility(View.GONE);
                }
            } else {
                tvEmpty.setVisibility(View.GONE);
                mXRecyclerView.setVisibility(View.VISIBLE);
                if (dynamicModels.size() > 0) {
                    models.addAll(dynamicModels);
                    if (mAdapter != null) {
                        mAdapter.initMDatas(models);
                    }
                }
            }
            // A page of 1 to 19 items marks the end; for example, 7 items set isOver, while
            // exactly 20 or 0 items leave it false so a further load-more is allowed.
            if (dynamicModels.size() > 0 && dynamicModels.size() < ONCE_LOAD) {
                isOver = true;
            } else {
                isOver = false;
            }
        } else {
            if (isFirst) {
                tvEmpty.setVisibility(View.VISIBLE);
                mXRecyclerView.setVisibility(View.GONE);
            }
        }
        isLoading = false;
    }

    /**
     * @param isRefreshing true 下拉刷新重新加载数据  false 上拉加载数据
     */

    private void getData(boolean isRefreshing, String activityName) {
        String mUserId = GlobalVariable.getGlobalVariable()
                .getCurrentUserId();
        String childId = GlobalVariable.getGlobalVariable()
                .getCurrentChildId();
        String url = "";
        // A refresh asks for the first page with an empty cursor. Load-more passes the addDate of
        // the last loaded record as the cursor, and it only sends a request when at least one
        // record is loaded.
        if (isRefreshing) {
            url = TeacherPlanMethod.getClassRecordList(mUserId,childId,activityName, "", ONCE_LOAD);
            getRecordList(url);
        } else {
            if (models != null && models.size() > 0) {
                DynamicModel lastModel = models.get(models.size() - 1);
                url = TeacherPlanMethod.getClassRecordList(mUserId,childId,activityName, lastModel.getAddDate(), ONCE_LOAD);
                getRecordList(url);
            }
        }
    }

    /**
     * Sends an asynchronous signed GET and routes the result. The trimmed body is parsed into
     * HttpResultModel; status 1 means its data is decoded by Gson into a DynamicModel list for
     * setDynamicModels, and any other status shows an error toast. Both success and failure close
     * the dialog and stop the list's footer.
     */
    private void getRecordList(String url) {
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The blocking dialog is shown only for explicit searches; paging and refresh rely
                // on the list's own indicator.
                if (!isRefreshLoading) {
                    showDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result == null ? null : responseInfo.result.trim();
                closeDialog();
                // The footer is stopped before parsing, so it also stops when the body is null or
                // cannot be parsed.
                mXRecyclerView.refreshComplete();
                if (result != null) {
                    HttpResultModel mHttpResultModel = HttpResultInfo
                            .strToHttpResultModel(result);
                    if (mHttpResultModel != null) {
                        if (mHttpResultModel.getResponseStatus() == 1) {

                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic type
                            // ArrayList<DynamicModel> at runtime, which Gson needs to build
                            // DynamicModel elements.
                            Type type = new TypeToken<ArrayList<DynamicModel>>() {
                            }.getType();
                            ArrayList<DynamicModel> list = gson.fromJson(
                                    mHttpResultModel.getData(), type);
                            setDynamicModels(list);

                        } else {
                            BaseApplication.showStringMsgToast("加载数据失败");
                            // Paths that never reach setDynamicModels must clear isLoading
                            // themselves so that load-more works again.
                            isLoading = false;
                        }
                    } else {
                        isLoading = false;
                    }

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                isLoading = false;
                mXRecyclerView.refreshComplete();
                closeDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_record_search:
                // The untrimmed text is checked, so only a completely empty box produces the
                // prompt toast.
                String content = mEtSearchRecord.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    BaseApplication.showStringMsgToast("请输入要搜索的内容");
                } else {
                    // The term is saved and the history flow rebuilt before searching, so the new
                    // term shows up at once.
                    ClassRecordIOUtils.getInstance(this).addSearchContent(content, null);
                    initSearchFlow(ClassRecordIOUtils.getInstance(this).getSearchContent(), mFlowLocalSearch,false);
                    search(content);
                }
                break;
        }
    }

    /**
     * Starts a fresh first-page search: isRefreshLoading false makes the request show the dialog,
     * and isFirst true makes the response replace the list. Empty content still refreshes with an
     * empty query, but it does not change whether the results area is visible.
     */
    private void search(String content) {
        isRefreshLoading = false;
        if (!TextUtils.isEmpty(content)) {
            searchContent = content;
            isFirst = true;
            getData(true, searchContent);
            mReSeachContent.setVisibility(View.VISIBLE);
        } else {
            isFirst = true;
            searchContent = "";
            getData(true, searchContent);
        }
        KeyBoardUtils.closeKeybord(mEtSearchRecord, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        KeyBoardUtils.closeKeybord(mEtSearchRecord, this);
    }

    /**
     * Event types are matched by comparing the int against enum ordinals, so reordering the
     * E_Eventbus_Type constants would change which events match here.
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.getType() == E_Eventbus_Type.点赞成功.ordinal()) {
            if (mAdapter != null) {
                mAdapter.changGoodModel(event.getDynamicModel(), event.getId());
            }
        } else if (event.getType() == E_Eventbus_Type.添加或删除评论成功.ordinal()) {
            if (mAdapter != null) {
                mAdapter.changCommentModel(event.getCount(), event.getId());
            }
        }

    }

    //更改收藏状态
    public void onEventMainThread(MyPhotoModel photoModel) {
        int type = photoModel.type;
        mAdapter.changePhotoFavorite(photoModel.dynamicId, photoModel.id, photoModel.isFavorite);
    }

    //更改收藏状态
    public void onEventMainThread(MyVideoModel videoModel) {
        mAdapter.changeVideoFavorite(videoModel.getDynamicId(), videoModel.getVideoId(), videoModel.getFavorate());
    }

    /**
     * The toolbar back button follows the same rule as the hardware back key: a non-empty query is
     * cleared and the results hidden, and only a press with an empty box closes the screen.
     */
    @Override
    public void onCreateLlRetrun(LinearLayout mLlretrun) {
        mLlretrun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mEtSearchRecord.getText().toString().trim())) {
                    mEtSearchRecord.setText("");
                    mReSeachContent.setVisibility(View.GONE);
                } else {
                    finish();
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(mEtSearchRecord.getText().toString().trim())) {
                mEtSearchRecord.setText("");
                mReSeachContent.setVisibility(View.GONE);
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default handling does not finish the
            // activity when only the query was cleared.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
