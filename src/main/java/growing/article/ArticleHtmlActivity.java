/*
 * Shows one news article in a WebView, with a bottom bar for comments, likes and sharing. onCreate
 * finds the views, configures the WebView, reads the news id from the intent and fetches the
 * article details over HTTP. The callback hands the parsed NewsInfoModel to MyHandler, which
 * applies it on the main thread through initNewsInformation. The web view client reports
 * navigation back through two callback methods, which either toggle the bar or fetch details for
 * another news id. Like requests and comment-count events from EventBus update the same bar.
 */
package growing.article;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.AndroidJavaScriptObject;
import growing.common.BaseApplication;
import growing.common.DefaultWebViewClient;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.InputMethodLayout;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.ArticleUrlMethod;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AddGoodModel;
import growing.model.NewsListModel;
import growing.more.NewsInfoModel;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.apache.http.entity.StringEntity;

public class ArticleHtmlActivity extends ToolBarActivity implements DefaultWebViewClient.WebViewClientCallBack {
    public static final String GROWING_NEWS_ID = "growingNewsId";
    private String mNewsId;
    WebView webView;
    LinearLayout llManage;
    private RelativeLayout llComment;
    private LinearLayout llWriteComment;
    private TextView mTxtAddGoodNum;
    private ImageView mImgAddGoodIcon;
    private LinearLayout llShare;
    private ProgressBar mProgressBar;
    private DefaultWebViewClient mClient;
    private static final String TAG = "ARTICLEHTMLACTVITY";
    private InputMethodLayout layout;
    private NewsInfoModel mNewsInfoModel;
    /**
     * The handler is created while the activity is constructed, so it is bound to the main
     * thread's looper. HTTP callbacks post their results here to touch views.
     */
    private Handler mHandler = new MyHandler(this);
    /**
     * True when the current article URL contains a fixed marker substring. It is set in
     * initNewsInformation and read in childLinckWebCloseComment.
     */
    private boolean mIsEldevio;
    private String addEducationCommentUrl;
    /**
     * Latest known comment count, passed to the comment screen. It is updated both from article
     * details and from EventBus events.
     */
    private int commentCount;
    private TextView tvCommentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_html);
        // Registers for onEventMainThread deliveries; the matching unregister is in onDestroy.
        EventBus.getDefault().register(ArticleHtmlActivity.this);
        // initView must run first, because the settings methods and initData use the views it
        // looks up.
        initView();
        // API 19 and above get the full WebView configuration; older devices get only caching,
        // JavaScript, DOM storage and the script bridge.
        if (Build.VERSION.SDK_INT >= 19) {
            initWebViewSettings(webView);
        } else {
            initWebSettings();
        }
        initData();
        // setEvent installs mClient, which initData creates only when the intent has extras;
        // without them the WebView is given a null client.
        setEvent();
    }

    /**
     * Runs after a like succeeds. It shows the model's count plus one (for example 4 becomes 赞(5))
     * and disables the like button so it cannot be sent again from here. The model itself is left
     * unchanged.
     */
    private void changeGoodNum() {
        int goodNum = mNewsInfoModel.getGoodNum();
        goodNum++;
        llWriteComment.setEnabled(false);
        mTxtAddGoodNum.setText("赞("+goodNum+")");
        mImgAddGoodIcon.setImageResource(R.drawable.babyedu_good_selected);
    }

    /**
     * Applies fetched article details to the screen. With isGoBack false it loads the article URL;
     * with true the WebView has already navigated there, so only the bar's visibility is decided
     * from the URL.
     */
    private void initNewsInformation(NewsInfoModel newsInfoModel,boolean isGoBack) {
        llManage.setVisibility(View.VISIBLE);
        mNewsInfoModel = newsInfoModel;
        String newsUrl = newsInfoModel.getNewsUrl();
        // The marker check is a plain substring test on the whole URL, so it matches anywhere,
        // including inside the query.
        mIsEldevio = newsUrl != null && newsUrl.contains("zaichengzhang");
        newsInfoModel.getNewsId();
        newsInfoModel.getNewsStyle();
        newsInfoModel.getViewNum();
        int goodNum = newsInfoModel.getGoodNum();
        int isGood = newsInfoModel.getIsGood();
        int commentNum = newsInfoModel.getCommentNum();
        String title = newsInfoModel.getTitle();
        boolean allowShare = newsInfoModel.isAllowShare();

        mTxtTitle.setText(title != null ? title : "文章详情");
        if (newsUrl != null && newsUrl.length() > 0) {
            if (isGoBack){
                // Only the text after the last question mark is examined, and only its first key.
                // For a?GrowingNewsId=5 the key is GrowingNewsId and the bar shows; for
                // a?x=1&GrowingNewsId=5 the key is x and the bar hides. A query with no equals
                // sign leaves the bar visible.
                int begin = newsUrl.lastIndexOf("?");
                if (begin != -1) {
                    String url = newsUrl.substring(begin + 1, newsUrl.length());
                    int i = url.indexOf("=");
                    if (i != -1) {
                        String grown = url.substring(0, i);
                        if (grown.equals("GrowingNewsId")) {
                            Log.i(TAG, "shouldOverrideUrlLoading: " + url.substring(i,url.length()));
                            llManage.setVisibility(View.VISIBLE);
                        }else {
                            Log.i(TAG, "shouldOverrideUrlLoading: " + url);
                            llManage.setVisibility(View.GONE);
                        }
                    }
                }else {
                    Log.i(TAG, "shouldOverrideUrlLoading: " + newsUrl);
                    llManage.setVisibility(View.GONE);
                }
            }else {
                webView.loadUrl(newsUrl);
                llManage.setVisibility(View.VISIBLE);
            }
        }

        // A zero count hides the badge instead of showing 0.
        if (commentNum == 0) {
            tvCommentCount.setVisibility(View.GONE);
        }else {
            tvCommentCount.setVisibility(View.VISIBLE);
            tvCommentCount.setText(commentNum+"");
        }

        //赋值全局变量评论数
        commentCount = commentNum;

        // A zero like count leaves whatever text the label already has.
        if (goodNum != 0) {
            mTxtAddGoodNum.setText("赞("+goodNum+")");
        }
        // isGood 0 means not yet liked, so the button is enabled; 1 shows the selected icon and
        // disables it; any other value changes neither.
        if (isGood == 0) {
            llWriteComment.setEnabled(true);
            mImgAddGoodIcon.setImageResource(R.drawable.babyedu_good);
        }else if (isGood == 1) {
            llWriteComment.setEnabled(false);
            mImgAddGoodIcon.setImageResource(R.drawable.babyedu_good_selected);
        }

        if (allowShare) {
            llShare.setVisibility(View.VISIBLE);
        }else {
            llShare.setVisibility(View.GONE);
        }
    }

    private void setEvent() {
        webView.setWebViewClient(mClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        layout.setOnkeyboarddStateListener(new InputMethodLayout.onKeyboardsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
            }
        });

        //分享
        ShareSDK.initSDK(BaseApplication.getContext());
        // Share taps go through the shared listener field, which switches on the view id.
        llShare.setOnClickListener(listener);

        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ArticleHtmlActivity.this,ArticleCommentActivity.class);
                intent.putExtra(ArticleCommentActivity.OBJECT_ID, mNewsId);
                // Passes the news id from the intent and the latest comment count.
                intent.putExtra(ArticleCommentActivity.ARTICLE_COUNT, commentCount);
                startActivity(intent);
            }
        });

        //点赞
        llWriteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewsGood();
            }
        });
    }

    /**
     * Only the share button's id is handled. The share sheet is built from the loaded details,
     * with null fields replaced by empty strings, and nothing happens until details have arrived.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.ll_article_html_share:
                    if (mNewsInfoModel != null) {
                        String title = mNewsInfoModel.getTitle();
                        String coverImg = mNewsInfoModel.getCoverImg();
                        String summary = mNewsInfoModel.getSummary();
                        String newsUrl = mNewsInfoModel.getNewsUrl();
                        OnekeyShare oks = new OnekeyShare();
                        oks.disableSSOWhenAuthorize();
                        oks.setTitle(title == null ? "" : title);
                        oks.setTitleUrl(newsUrl != null ? newsUrl : "");
                        oks.setText(summary == null ? "" : summary);
                        oks.setImageUrl(coverImg == null ? "" : coverImg);
                        oks.setUrl(newsUrl == null ? "" : newsUrl);
                        oks.setSite(getString(R.string.app_name));
                        oks.show(ArticleHtmlActivity.this);
                    }
                    break;
            }
        }
    };

    /**
     * Reads the news id from the launching intent, starts the details request, and creates the web
     * view client that reports back to this activity.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mNewsId = bundle.getString(GROWING_NEWS_ID);

            getNewsInfor(mNewsId,false);

            mClient = new DefaultWebViewClient();
            mClient.setClientCallBack(this);
        }
    }

    /**
     * Fetches article details for a news id and posts them to mHandler as message 0, with arg1
     * carrying isGoBack as 1 or 0. It returns silently when the id is empty, when no current user
     * or child is set, or when no request URL can be built.
     */
    private void getNewsInfor(String newsId,final boolean isGoBack) {
        if ((newsId == null || newsId.length() == 0)) {
            return;
        }
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        if (userId == null || childId == null) {
            return;
        }
        String newNewInfor = ArticleUrlMethod.getNewsInfo(newsId, userId, childId);
        if (newNewInfor == null) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(newNewInfor, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.trim().toString();
                if (result != null) {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result);
                    if (resultModel != null) {
                        int responseStatus = resultModel.getResponseStatus();
                        // Only a response status of 1 counts as success; the data field is itself
                        // JSON and is parsed into NewsInfoModel.
                        if (responseStatus == 1) {
                            String data = resultModel.getData();
                            NewsInfoModel newsInfoModel = new Gson().fromJson(data,new TypeToken<NewsInfoModel>(){}.getType());
                            if (newsInfoModel != null) {
                                // Views are updated only through the handler, which also checks
                                // that the activity is still alive.
                                Message message = new Message();
                                message.what = 0;
                                message.obj = newsInfoModel;
                                message.arg1 = isGoBack ? 1:0;
                                mHandler.sendMessage(message);
                            }
                        }else {
                            Log.i(TAG, "onSuccess: "+responseStatus);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i(TAG, "onFailure: "+e);
                // Network failures show a toast, while server-side failures are only logged.
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Used below API 19. It registers the same growingjs bridge as the full setup, so page scripts
     * reach the activity on every version.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置WebView是否支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new AndroidJavaScriptObject(ArticleHtmlActivity.this), "growingjs");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initWebViewSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // 通过触摸请求焦点
        webView.requestFocusFromTouch();
        // 设置WebView是否支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 注册JavaScript接口
        webView.addJavascriptInterface(new AndroidJavaScriptObject(ArticleHtmlActivity.this), "growingjs");
        // 不保存密码
        webSettings.setSavePassword(false);
        // 设置WebView的插件状态
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 使用宽视口
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置WebView是否使用缩放功能
        webSettings.setSupportZoom(false);
        // 不显示缩放控件
        webSettings.setDisplayZoomControls(false);
        // 设置排版算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        // 设置webView支持多窗口
        webSettings.setSupportMultipleWindows(true);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        // 设置是否启用数据库
        webSettings.setDatabaseEnabled(true);
        // 使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置WebView是否使用应用缓存
        webSettings.setAppCacheEnabled(true);
        // 设置WebView加载内容应用缓存路径，路径必须是可访问的
        webSettings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());
        // 设置应用WebView是否可以访问文件
        webSettings.setAllowFileAccess(true);
        // 告诉文本控件，是否需要在当WebView获取焦点的时候获得它的焦点
        webSettings.setNeedInitialFocus(true);
        //告诉WebView是否在对页面进行载入后才加载图片。
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setNeedInitialFocus(true);
        // 设置WebView的编码方式，支持中文
        webSettings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void initView() {
        if (getTitle() != null) {
            mTxtTitle.setText(getTitle().toString());
        }
        llManage = (LinearLayout) findViewById(R.id.activity_article_html_manage_ll);
        webView = (WebView) findViewById(R.id.activity_article_html_content_wv);
        llComment = (RelativeLayout) findViewById(R.id.rt_article_comment);
        tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        llWriteComment = (LinearLayout) findViewById(R.id.activity_article_html_write_comment);
        mTxtAddGoodNum = (TextView) findViewById(R.id.txt_add_good_num);
        mImgAddGoodIcon = (ImageView) findViewById(R.id.img_add_good);
        llShare = (LinearLayout) findViewById(R.id.ll_article_html_share);
        mProgressBar = (ProgressBar) findViewById(R.id.article_html_progress);
        layout = (InputMethodLayout) findViewById(R.id.activity_article_html_rl);
        addEducationCommentUrl = ArticleUrlMethod.addNewsComment();
        // The bar stays hidden until article details arrive and initNewsInformation shows it.
        llManage.setVisibility(View.GONE);
    }

    /**
     * EventBus delivers NewsListModel posts here on the main thread. Only the comment count is
     * used: negatives are clamped to 0, and a zero count hides the badge.
     */
    public void onEventMainThread(NewsListModel model){
        commentCount = model.getCommentNum();
        if (commentCount < 0) {
            commentCount = 0;
        }
        if (commentCount == 0) {
            tvCommentCount.setVisibility(View.GONE);
        }else {
            tvCommentCount.setVisibility(View.VISIBLE);
            tvCommentCount.setText(commentCount+"");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the lifecycle to the WebView so page processing pauses and resumes with the
        // screen.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The EventBus unregister pairs with the register in onCreate, so no events reach a
        // destroyed screen.
        super.onDestroy();
        webView.destroy();
        // 反注册EventBus
        EventBus.getDefault().unregister(ArticleHtmlActivity.this);
    }

    @Override
    public void onCreateLlRetrun(LinearLayout llReturn) {
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }else {
                    finish();
                }
            }
        });
    }

    @Override
    public void childLinckWebCloseComment(boolean isShowComment, boolean isShowGood) {

        if (mIsEldevio) {
            llManage.setVisibility(View.VISIBLE);
        }
        if (!isShowComment && !isShowGood) {
            llManage.setVisibility(View.GONE);
        }else {
            llManage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void chilsLinckWebSendNewInfor(String newId) {
        getNewsInfor(newId,true);
    }

    /**
     * Sends a like for the current article as a signed JSON POST and needs mNewsInfoModel to be
     * loaded. Only status 1 with data exactly "true" triggers message 1 and the icon change; any
     * failure is only logged.
     */
    private void addNewsGood() {
        AddGoodModel addGoodModel = new AddGoodModel();
        addGoodModel.setObjectId(mNewsInfoModel.getNewsId());
        addGoodModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
        addGoodModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
        addGoodModel.setDynamicType(3);
        RequestParams params = new RequestParams();
        String json = new Gson().toJson(addGoodModel);
        try {
            params.setBodyEntity(new StringEntity(json,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostAsyncRequest(HomePageMethod.addGood(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.trim();
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result);
                if (resultModel.getResponseStatus() == 1) {
                    String data = resultModel.getData();

                    if (data != null && !data.isEmpty() && data.equals("true")) {
                        mHandler.sendEmptyMessage(1);
                    }
                }else {
                    Log.i(TAG, "onSuccess: "+resultModel.toString());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i(TAG, "onFailure: "+e);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back consumes the key while web history remains, so the activity closes only from the
        // first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Refetches details for the article currently shown, passing isGoBack through; it does nothing
     * before details are loaded.
     */
    private void initEndNews(boolean isGoBack) {
        if (mNewsInfoModel != null) {
            getNewsInfor(mNewsInfoModel.getNewsId(),isGoBack);
        }
    }

    /**
     * The handler is static and holds a weak reference, so queued messages do not keep a finished
     * activity in memory. Messages that arrive after the activity is collected are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<Context> mReference;
        public MyHandler(Context context){
            this.mReference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            ArticleHtmlActivity newsActivity = (ArticleHtmlActivity) mReference.get();
            if (newsActivity == null) {
                return;
            }
            // Message 0 carries fetched details, with arg1 set to 1 or 0 for isGoBack; message 1
            // means a like succeeded. Other arg1 values are ignored.
            switch (msg.what) {
                case 0:
                    NewsInfoModel model = (NewsInfoModel) msg.obj;
                    int isGoBack = msg.arg1;
                    if (isGoBack == 0) {
                        newsActivity.initNewsInformation(model,false);
                    }else if(isGoBack == 1) {
                        newsActivity.initNewsInformation(model,true);
                    }
                    break;
                case 1:
                    newsActivity.changeGoodNum();
                    break;

            }
        }
    }
}
