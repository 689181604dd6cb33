/*
 * Shows one news category, chosen by the "titleId" argument, as a pull-to-refresh list that loads
 * more rows when the user scrolls to its end. The first time the fragment is both set up and
 * visible, lazyLoad starts the first request, wires the list listeners and shows rows cached in
 * the database. getData's callback then replaces those rows with the first page and saves it, or
 * appends later pages. The flags isFrist, isLoading and isOver are shared by the listeners and the
 * callback. They decide whether a response replaces or extends listModels, and whether another
 * page may be asked for.
 */
package growing.article;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.ArticlesAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.method.ArticleUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.NewsListModel;
import growing.sqlite.EducationSqlite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewsFragment extends BaseFragment{

    public ArticlesAdapter adapter;
    PullToRefreshListView lv;
    TextView tv_fragment;
    LinearLayout llLoading;
    private LinearLayout emptyView;
    View view;
    View viewMenu;
    private String titleId = "";
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    /**
     * Page size passed to every list request; a page shorter than this marks the end of the list.
     */
    private final int ONECE_LOAD_NUM = 20;
    private final int START_NUM = 1;
    private int startNum = START_NUM;
    private int endNum = ONECE_LOAD_NUM;
    private Handler fragmentHandler;

    private static EducationSqlite dal;
    /**
     * Rows on screen; getLocalData and getData clear or extend this list in place and then hand it
     * to adapter.setModels.
     */
    ArrayList<NewsListModel> listModels;


    private static SimpleDateFormat sf;

    public NewsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //让fragment里面可以使用eventBus
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        // Without arguments titleId is empty, and that empty value is used as-is in request URLs
        // and database queries.
        titleId = arguments != null ? arguments.getString("titleId"):"";
        // The host screen's handler gets what=0 when the first request starts and COMMENT_RESULT
        // (1) when a request finishes.
        fragmentHandler = EducationFragment.getHandler();
        childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept and returned again whenever the view is recreated, so setup
        // and the first lazyLoad happen once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_article_fragment1, container, false);
            lv = (PullToRefreshListView) view.findViewById(R.id.activity_article_plv);
            llLoading = (LinearLayout)view.findViewById(R.id.activity_article_Loading);
            emptyView = (LinearLayout) view.findViewById(R.id.activity_article_empty);
            dal = new EducationSqlite(getActivity());
            listModels = new ArrayList<>();

            adapter = new ArticlesAdapter(getActivity());
            lv.setAdapter(adapter);
            isPrepared = true;
            lazyLoad();
        }
        // A reused view may still be attached to the container it was added to before, and a view
        // can have only one parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    @Override
    protected void lazyLoad() {
        // Needs both onCreateView to have built the list and the inherited isVisible flag;
        // mHasLoadedOnce then stops the request and listeners being set up twice.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (mHasLoadedOnce) {
            return;
        }
        if (!mHasLoadedOnce) {

            // The first page uses a single space as the date cursor, and later pages use the last
            // row's date. The request is asynchronous, so the cached rows below appear first and
            // its result then overwrites them.
            String url = ArticleUrlMethod.getNewsListByType(titleId, childId, " ", ONECE_LOAD_NUM);
            getData(url);
            pulltorefresh(url);
            getLocalData(titleId);
        }

        mHasLoadedOnce = true;
    }
    private String childId;
    String lasttime;

    Boolean isOver = false;
    Boolean isFrist = true;
    /**
     * iMethodUrl is the first-page URL, captured here and reused by every pull-to-refresh.
     */
    public void pulltorefresh(final String iMethodUrl) {
        lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (isOver) {
                    llLoading.setVisibility(View.GONE);
                    BaseApplication.showResIdMsgToast(R.string.title_loading_finished);
                }
                // Another page is requested only if more may exist, no request is in flight and
                // there is a last row to take the cursor from.
                if (!isOver && !isLoading && listModels.size() > 0) {
                    isLoading = true;
                    lasttime = listModels.get(listModels.size() - 1).getActiveDate();
                    // The cursor is the last row's active date with its first "T" turned into a
                    // space, so date and time reach the server separated by a space.
                    String lastDate = lasttime.replaceFirst("T", " ");
                    String url = ArticleUrlMethod.getNewsListByType(titleId, childId, lastDate, ONECE_LOAD_NUM);
                    Log.v("ming", lastDate);
                    Log.v("ming", url);
                    getData(url);
                    llLoading.setVisibility(View.VISIBLE);
                }
            }
        });


        lv.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

                // The label shows time elapsed since lastUpdateTime; reaching RESET, when a pull
                // ends, restarts that clock at now.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(BaseApplication.getLastUpdateTime(System.currentTimeMillis(), lastUpdateTime));
                if (state == PullToRefreshBase.State.RESET) {
                    lastUpdateTime = System.currentTimeMillis();
                }
            }
        });
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    // With these flags reset, the response replaces the list as a first page and
                    // paging can resume. isFristLoad stays false, so the host handler gets no
                    // start message.
                    isOver = false;
                    isLoading = false;
                    isFrist = true;
                    isFristLoad = false;
                    startNum = START_NUM;
                    endNum = ONECE_LOAD_NUM;
                    getData(iMethodUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (lv != null)
                        lv.onRefreshComplete();
                }
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsListModel model = (NewsListModel) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(),ArticleHtmlActivity.class);
                intent.putExtra("growingNewsId",model.getNewsId());
                //防止点击过快问题
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }
    long lastUpdateTime = System.currentTimeMillis();
    Boolean isLoading = false;

    /**
     * 从数据库加载数据,第一次启动的时候
     */
    private void getLocalData(String titleId) {
        // Looks up cached rows by category and current child. With none cached, the empty view is
        // set, and the network response can still fill the list later.
        ArrayList<NewsListModel> dbData = dal.getEducationList(titleId,GlobalVariable.getGlobalVariable().getCurrentChildId());
        if (dbData != null && dbData.size() > 0) {
            listModels.clear();
            listModels.addAll(dbData);
            adapter.setModels(listModels);
        } else {
            lv.setEmptyView(emptyView);
        }
    }

    private boolean isFristLoad = true;
    private final int COMMENT_RESULT = 1;

    /**
     * The callback decides from isFrist, not from the URL, whether a response replaces or extends
     * the list.
     */
    void getData(String url){
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                isLoading = true;
                // Only the fragment's very first request sends what=0, because the first response,
                // a failure and every refresh all clear isFristLoad.
                if (isFristLoad) {
                    Message msg = new Message();
                    msg.what = 0;
                    fragmentHandler.sendMessage(msg);
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Message msg = new Message();
                msg.what = COMMENT_RESULT;
                fragmentHandler.sendMessage(msg);
                if (lv != null)
                    lv.onRefreshComplete();
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Status 1 means the data field holds the article array as JSON; any other status
                // shows an error toast and leaves the rows unchanged.
                if (resultModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    ArrayList<NewsListModel> newsListModels = gson.fromJson(resultModel.getData(), new TypeToken<ArrayList<NewsListModel>>() {}.getType());
                    if (newsListModels != null) {
                        // The first page after start-up or a refresh replaces the rows and is
                        // cached. An empty first page clears the list and shows the empty view
                        // instead.
                        if (isFrist) {
                            isFrist = false;
                            isFristLoad = false;
                            if (newsListModels.size()>0){
                                listModels.clear();
                                listModels.addAll(newsListModels);
                                //第一次请求数据的时候保存到本地数据库，后面分页的不再进行保存
                                dal.addEducationList(listModels,titleId, GlobalVariable.getGlobalVariable().getCurrentChildId());
                            }else {
                                listModels.clear();
                                lv.setEmptyView(emptyView);
                            }
                        } else {
                            listModels.addAll(newsListModels);
                        }
                        adapter.setModels(listModels);
                        // With a page size of 20, a response of 13 rows sets isOver. Scrolling to
                        // the end then shows the "loading finished" toast instead of sending
                        // another request.
                        if (newsListModels != null && newsListModels.size() < ONECE_LOAD_NUM) {
                            isOver = true;
                        }
                        isLoading = false;
                        llLoading.setVisibility(View.GONE);
                    } else {
                        isLoading = false;
                        llLoading.setVisibility(View.GONE);
                        lv.setEmptyView(emptyView);
                    }
                } else {
                    isLoading = false;
                    llLoading.setVisibility(View.GONE);
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                    Message msg2 = new Message();
                    msg2.what = COMMENT_RESULT;
                    fragmentHandler.sendMessage(msg2);
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
                if (lv != null) {
                    lv.onRefreshComplete();
                }
                isLoading = false;
                // With isFrist cleared here, a later successful response is appended, and only
                // onRefresh sets it back to true.
                isFrist = false;
                isFristLoad = false;
                llLoading.setVisibility(View.GONE);
                Message msg2 = new Message();
                msg2.what = COMMENT_RESULT;
                fragmentHandler.sendMessage(msg2);
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each posted NewsListModel once onCreate has
     * registered the fragment. It passes the news id and its new comment count to the adapter.
     */
    public void onEventMainThread(NewsListModel newsModel){
        if (adapter!=null){
            adapter.changeCommentNumModel(newsModel.getNewsId(),newsModel.getCommentNum());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events are delivered to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        Log.d("harvic","onDestroy");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Baidu page statistics need matching onResume and onPause calls for the same activity.
        StatService.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
    }

}//end class
