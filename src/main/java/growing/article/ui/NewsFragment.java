/*
 * Shows one news category as a pull-to-refresh list that is paged by the publish time of its last
 * item. lazyLoad sends the first page request, sets up the scroll, pull and click listeners, and
 * fills the list from the local database while the request is pending. The first response then
 * replaces the list and is cached, and later pages are appended. The callbacks share the flags
 * isFrist, isLoading, isOver and refreshGeneration, which decide whether a response replaces or
 * appends and whether another page may be requested. The host's OnEducationListener shows the
 * loading image for the first load and hides it again.
 */
package growing.article.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldevio.common.base.BaseFragment;
import com.eldevio.common.mvp.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.ArticlesAdapter;
import growing.article.ArticleHtmlActivity;
import growing.article.mvp.ArticleUrlMethod;
import growing.article.mvp.model.NewCommentCountModel;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.model.NewsListModel;
import growing.sqlite.EducationSqlite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class NewsFragment extends BaseFragment {
    /*为定义控件*/
    PullToRefreshListView lv;
    LinearLayout llLoading;
    View viewMenu;
    TextView tv_fragment;
    private LinearLayout emptyView;

    /*定义适配器*/
    public ArticlesAdapter adapter;

    /*最后一条的发布时间*/
    String lasttime;
    /*数据源*/
    ArrayList<NewsListModel> listModels;
    /*滚动更新的条数-变量, 一次加载*/
    private final int ONECE_LOAD_NUM = 20;
    /*分页加载提交第一次的值*/
    private final int START_NUM = 1;

    /*每次递增的页数值*/
    private int startNum = START_NUM;
    /*每次递增的最大值*/
    private int endNum = ONECE_LOAD_NUM;
    /*刷新时间*/
    long lastUpdateTime = System.currentTimeMillis();
    /*加载是否结束*/
    Boolean isOver = false;
    /*是否第一次*/
    Boolean isFrist = true;

    private static SimpleDateFormat sf;
    //列表数据库
    private static EducationSqlite dal;

    View view;

    /*是否在加载中*/
    Boolean isLoading = false;
    /*下拉刷新次数，用于丢弃刷新前发出的请求的响应*/
    private int refreshGeneration = 0;
    /**
     * Category id taken from the arguments. It is part of every request URL and keys this page's
     * database rows.
     */
    private String titleId = "";
    private String titleName = "";
    /**
     * Read once in onCreate, so request URLs built from it keep that child. The database calls
     * read GlobalVariable again each time.
     */
    private String childId ;
    /**
     * True only until the first response or failure. While it is true, each request start asks the
     * host to show its loading image. A pull sets it false, so refreshes use only the list's own
     * header.
     */
    private boolean isFristLoad = true;//是否第一次加载
    private static final String TYPE = "最新";

    private boolean mHasLoadedOnce;
    private boolean isPrepared;
    /**
     * Must be set before the view is created, because the getData callbacks call it without a null
     * check. EducationFragment sets it when it builds each page.
     */
    private OnEducationListener onEducationListener;
    public void setOnEducationListener(OnEducationListener onEducationListener) {
        this.onEducationListener = onEducationListener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lets NewsListModel events update comment counts until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Bundle bundle=getArguments();
        if (bundle!=null){
            titleId = bundle.getString("titleId");
        }
        childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        if (bundle!=null) {
            titleName = bundle.getString("titleName");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view and its list state are kept across view recreation, so the data loads
        // only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_article_fragment1, container, false);

            lv =  view.findViewById(R.id.activity_article_plv);
            llLoading =  view.findViewById(R.id.activity_article_Loading);
            emptyView =  view.findViewById(R.id.activity_article_empty);

            dal = new EducationSqlite(getActivity());
            listModels = new ArrayList<>();

            adapter = new ArticlesAdapter(getActivity());
            lv.setAdapter(adapter);

            isPrepared = true;//为true后可初始化数据

            lazyLoad();
        }

        // A reused view may still be attached to its previous container. A view can have only one
        // parent, so it is detached before it is returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    protected void lazyLoad() {
        // The first page passes a single space where later pages pass the last item's time, with
        // the same page size of 20.
        String url = ArticleUrlMethod.getNewsListByType(titleId,childId," ",ONECE_LOAD_NUM);

        // The request completes asynchronously, so the local rows read below are shown in the
        // meantime and replaced by the first response.
        getData(url);

        //添加滚动更新监听
        pullToRefresh(url);

        getLocalData(titleId);

    }

    /**
     * 获取最新资讯评论数量
     */
    private void getNewsCommentCount(){
        HttpUtil httpUtil = new HttpUtil() ;
        final String url = ArticleUrlMethod.getLatestArticleCommentAmount(GlobalVariable.getGlobalVariable().getCurrentUserId());
        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result ;
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(result.trim());
                if (httpResultModel.getResponseStatus() == 1) {
                   //获取json数据
                    Gson gson = new Gson();
                    NewCommentCountModel tempNewCommentCount = gson.fromJson(httpResultModel.getData(), NewCommentCountModel.class);
                    adapter.setNewCommentCountModel(tempNewCommentCount);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    /**
     * 下拉滚动更新
     *
     * @param iMethodUrl
     */
    public void pullToRefresh(final String iMethodUrl) {
        //上拉滚动事件
        lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

                // Once all pages are loaded, the toast appears every time the last item comes back
                // into view.
                if (isOver) {
                    llLoading.setVisibility(View.GONE);
                    BaseApplication.showResIdMsgToast(R.string.title_loading_finished);
                }

                //没有更多数据，并且列表有数据的时候才关联上滚加载事件
                if (!isOver && !isLoading && listModels.size() > 0) {
                    // Set before the request so repeated last-item callbacks do not send duplicate
                    // page requests. It is cleared when the response is received, or on failure.
                    isLoading = true;
                    // Cursor for the next page: the last item's activeDate with its first "T"
                    // replaced by a space. For example, "dateTtime" becomes "date time", and it is
                    // sent with the same page size.
                    lasttime = listModels.get(listModels.size() - 1).getActiveDate();

                    String lastTimeParam = lasttime.replaceFirst("T", " ");
                    String getNewsListUrlTemp = ArticleUrlMethod.getNewsListByType(titleId, childId, lastTimeParam, ONECE_LOAD_NUM);
                    Log.v("ming", lastTimeParam);
                    Log.v("ming", getNewsListUrlTemp);
                    // The footer is shown after sending and is hidden again on each success or
                    // failure path in getData.
                    getData(getNewsListUrlTemp);
                    llLoading.setVisibility(View.VISIBLE);
                }
            }
        });

        //事件如何响应
        lv.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The header label shows the time elapsed since lastUpdateTime. The RESET state,
                // reached after a pull finishes, moves that reference to now.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(BaseApplication.getLastUpdateTime(System.currentTimeMillis(), lastUpdateTime));

                if (state == PullToRefreshBase.State.RESET) {
                    lastUpdateTime = System.currentTimeMillis();
                }
            }
        });

        //下拉刷新
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                try {
                    // For example, a page request sent at generation 0 returns after this pull has
                    // raised the value to 1. Its callback sees 0 ≠ 1 and returns, so it is not
                    // appended to the refreshed list.
                    refreshGeneration++;
                    isOver = false;
                    isLoading = false;
                    // isFrist makes the next response replace the list instead of appending to it.
                    // Clearing isFristLoad keeps the host's loading image hidden during pulls.
                    isFrist = true;
                    isFristLoad = false;
                    startNum = START_NUM;
                    endNum = ONECE_LOAD_NUM;
                    // A refresh reuses the first-page URL that was given to pullToRefresh.
                    getData(iMethodUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Completing the refresh here stops the header from spinning when sending the
                    // request throws.
                    if (lv != null) {
                        lv.onRefreshComplete();
                    }
                }

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?>parent, View view, int position, long id) {
                //点击查看明细
                NewsListModel currentModel = (NewsListModel)parent.getItemAtPosition(position) ;

                Intent intent = new Intent(getActivity(), ArticleHtmlActivity.class);

                // The detail screen gets only the news id. SINGLE_TOP reuses the detail activity
                // if it is already on top.
                intent.putExtra("growingNewsId", currentModel.getNewsId());

                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

    }

    /**
     * 获取本地数据
     */
    private void getLocalData(String titletype) {

        // Rows for this category and the child that is current at call time. If there are none,
        // the empty view is registered and shown while the adapter has no items.
        ArrayList<NewsListModel> sql_listModels = dal.getEducationList(titletype, GlobalVariable.getGlobalVariable().getCurrentChildId());
        if (sql_listModels != null && sql_listModels.size() > 0) {
            listModels.clear();
            listModels.addAll(sql_listModels);
            adapter.setModels(listModels);
        }else{
            lv.setEmptyView(emptyView);
        }
    }

    /**
     * 加载数据
     */
    private void getData(String url) {
        HttpUtil httpUtil = new HttpUtil() ;
        // Captured when the request is sent; both callbacks compare it with the current value.
        final int generation = refreshGeneration;

        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // Also set for first and refresh requests, which blocks page requests until a
                // response or failure clears it.
                isLoading = true;
                if (isFristLoad) {
                    onEducationListener.changeLoading(0);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A stale response changes nothing, not even isLoading.
                if (generation != refreshGeneration) {
                    return;
                }
                // Hidden on every current response, whatever its status.
                onEducationListener.changeLoading(1);
                if (lv != null) {
                    lv.onRefreshComplete();
                }
                String result = responseInfo.result ;
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(result.trim());
                if (httpResultModel.getResponseStatus() == 1) {
                    //json数据转换成列表数据
                    Gson gson = new Gson();
                    ArrayList<NewsListModel> tempListModels = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<NewsListModel>>() {
                    }.getType());
                    if (tempListModels != null) {
                        //第一次加载的话,有数据则替换列表并存入数据库，没有数据则清空列表
                        if(isFrist){
                                isFrist = false;
                                isFristLoad = false;
                                if(tempListModels.size()>0){
                                    listModels.clear();
                                    listModels.addAll(tempListModels);
                                    dal.addEducationList(listModels, titleId, GlobalVariable.getGlobalVariable().getCurrentChildId());
                                }else{
                                    listModels.clear();
                                    lv.setEmptyView(emptyView);
                                }
                        }else{
                            listModels.addAll(tempListModels);
                        }
                        // The adapter is always handed the same list object.
                        adapter.setModels(listModels);

                        //判断列表数据是否小于加载数据，如果是就加载结束了
                        if(tempListModels != null && tempListModels.size() < ONECE_LOAD_NUM) {
                            isOver = true;
                        }
                        isLoading = false;
                        llLoading.setVisibility(View.GONE);

                    } else {
                        // No list was parsed, so the current items are kept and the empty view is
                        // registered.
                        lv.setEmptyView(emptyView);
                        isLoading = false;
                        llLoading.setVisibility(View.GONE);
                    }
                } else {
                    // A status other than 1 leaves isFrist as it is, so the next successful
                    // response still replaces the list.
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                    onEducationListener.changeLoading(1);
                    isLoading = false;
                    llLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (generation != refreshGeneration) {
                    return;
                }
                BaseApplication.showErrorNetworkToast();
                if (lv!=null){
                    lv.onRefreshComplete();
                }
                isLoading = false;
                // Clearing isFrist means the next response is appended unless a pull sets the flag
                // again.
                isFrist = false;
                isFristLoad = false;
                llLoading.setVisibility(View.GONE);
                onEducationListener.changeLoading(1);

            }
        });
    }

    /**
     * Updates the comment count shown for the matching news id. The adapter is null until the view
     * is first created.
     */
    public void onEventMainThread(NewsListModel newsListModel) {
        if(adapter!=null){
            adapter.changeCommentNumModel(newsListModel.getNewsId(), newsListModel.getCommentNum());
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
