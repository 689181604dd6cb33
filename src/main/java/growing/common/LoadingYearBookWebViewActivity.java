/*
 * Shows a web page in a WebView under the inherited toolbar, taking the URL and title from the
 * launching intent's extras. onCreate runs initViews, then initWebSettings, then initData; this
 * order matters because the later steps use the WebView and title view found in the first. When
 * the TYPE extra equals BOOK_TYPE, the URL and title come from a serialized YearbookListModel
 * stored under HTML_MODEL. Any other TYPE takes them from HTML_NET_PATH and HTML_NAME. A page
 * loads only when the path is non-empty; a progress bar follows the load, and every link tap goes
 * through GrowingUtil.loadSameHostOnly with the first page's URL.
 */
package growing.common;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norrovio.R;

import growing.common.Theme.ToolBarActivity;
import growing.model.YearbookListModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadingYearBookWebViewActivity extends ToolBarActivity {
    /**
     * Intent extra keys read by initData: TYPE picks the branch, HTML_MODEL holds the model for
     * BOOK_TYPE, and HTML_NAME and HTML_NET_PATH hold the title and URL for every other type.
     */
    public static final String TYPE = "type";
    public static final String HTML_MODEL = "html_model";
    public static final String HTML_NAME = "htmlName";
    public static final String HTML_NET_PATH = "htmlNetPath";
    private WebView mWebview;
    private static final String TAG = "LOADINGYEARBOOKWEBVIEW";
    private ProgressBar mProgressBar;
    //年报
    public static final int BOOK_TYPE = 1;
    public static final int DEFAULT_TYPE = 0;

    /**
     * Source-retention IntDef, so it only lets lint restrict the annotated field to BOOK_TYPE or
     * DEFAULT_TYPE and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BOOK_TYPE, DEFAULT_TYPE})
    public @interface loadingWeb {
    }

    /**
     * Only the constructor assigns this field; initData reads the type straight from the extras
     * instead.
     */
    @loadingWeb
    private int type;


    private YearbookListModel mYearbookListModel;

    /**
     * URL handed to loadUrl, and also the reference URL passed to loadSameHostOnly on every link
     * tap.
     */
    private String mHtmlPath;


    public LoadingYearBookWebViewActivity() {
        this.type = DEFAULT_TYPE;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_webview);
        initViews();
        initWebSettings(mWebview);
        initData();
    }


    private void initData() {
        // With no extras at all, nothing loads and the title stays as initViews set it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Any value other than BOOK_TYPE takes this branch, including a missing extra, which
            // defaults to DEFAULT_TYPE; TYPE=0 and TYPE=7 both read HTML_NET_PATH.
            if (bundle.getInt(TYPE, DEFAULT_TYPE) != BOOK_TYPE) {
                String htmlName = bundle.getString(HTML_NAME);
                mHtmlPath = bundle.getString(HTML_NET_PATH);
                if (htmlName != null) {
                    mTxtTitle.setText(htmlName);
                }
            } else {
                // BOOK_TYPE branch: the model's book URL becomes the page and its yearbook name
                // becomes the title.
                mYearbookListModel = (YearbookListModel) bundle.getSerializable(HTML_MODEL);
                mHtmlPath = mYearbookListModel.getBookUrl();
                String name = mYearbookListModel.getYearbookName();
                if (name != null) {
                    mTxtTitle.setText(name);
                }
            }
            // A null or empty path leaves the WebView blank with no clients installed.
            if (mHtmlPath != null && mHtmlPath.length() > 0) {
                mWebview.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        mProgressBar.setProgress(newProgress);
                        // Progress runs 0 to 100; the bar is hidden at 100 and nothing here makes
                        // it visible again for later loads.
                        if (newProgress == 100) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                });

                mWebview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        GrowingUtil.loadSameHostOnly(view, mHtmlPath, url);
                        // Returning true tells the WebView the app handled the navigation, so
                        // every link tap is routed through loadSameHostOnly with both the original
                        // page URL and the target.
                        return true;
                    }
                });
                mWebview.loadUrl(mHtmlPath);
            }

        }
    }

    private void initViews() {
        if (mTxtTitle != null) {
            mTxtTitle.setTextSize(16);
            mTxtTitle.setTextColor(Color.parseColor("#333333"));
            // Placeholder title, used when the activity has none; initData later replaces it when
            // the extras supply a name.
            mTxtTitle.setText(getTitle() != null ? getTitle() : "文章详情");
        }
        mWebview = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.article_html_progress);
    }

    private void initWebSettings(WebView mWebview) {
        // KITKAT and later get the full configuration below. Older versions get only no-cache
        // mode, JavaScript, DOM storage and the same "growingjs" script bridge. On both paths page
        // scripts can call an AndroidJavaScriptObject under the global name "growingjs", which
        // needs JavaScript enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final WebSettings settings = mWebview.getSettings();
            //触摸时获取焦点
            mWebview.requestFocusFromTouch();
            //支持js
            settings.setJavaScriptEnabled(true);
            //设置js访问本地的函数。
            mWebview.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
            //支持插件
            settings.setPluginState(WebSettings.PluginState.ON);
            //自适应屏幕
            settings.setUseWideViewPort(true);
            // Together with wide viewport, this lays the page out at its viewport width and scales
            // it down to fit the screen.
            settings.setLoadWithOverviewMode(true);
            //不支持缩放
            settings.setSupportZoom(false);
            settings.setDisplayZoomControls(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            //支持多窗口
            settings.supportMultipleWindows();
            settings.setSupportMultipleWindows(true);
            //启动应用缓存
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            //设置缓存
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setAppCacheEnabled(true);
            // Application cache files go in this app's cache directory.
            settings.setAppCachePath(mWebview.getContext().getCacheDir().getAbsolutePath());
            //设置可获取资源
            settings.setAllowFileAccess(true);
            //请求聚焦
            settings.setNeedInitialFocus(true);
            //设置自动加载图片
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                settings.setLoadsImagesAutomatically(true);
            } else {
                settings.setLoadsImagesAutomatically(false);
            }
            settings.setNeedInitialFocus(true);
            //设置编码格式
            settings.setDefaultTextEncodingName("UTF-8");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On LOLLIPOP and later, an HTTPS page is not allowed to load HTTP subresources.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
        } else {
            WebSettings settings = mWebview.getSettings();
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            mWebview.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
