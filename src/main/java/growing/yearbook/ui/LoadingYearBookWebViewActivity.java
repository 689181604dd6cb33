/*
 * Shows a web page inside the toolbar screen, taking its title and address either from a
 * serialized yearbook model or from two plain string extras. onCreate must set up views before
 * configuring the WebView and only then read the intent, because the data step writes to the title
 * view and loads the page. A page is loaded only when an address was found and is non-empty. Its
 * load progress drives the progress bar, and link taps go to GrowingUtil.loadSameHostOnly with the
 * first address instead of the WebView's own handling. A JavaScript bridge is registered under the
 * name growingjs on every Android version.
 */
package growing.yearbook.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.norrovio.R;

import growing.common.AndroidJavaScriptObject;
import growing.common.GrowingUtil;
import growing.common.Theme.ToolBarActivity;
import growing.model.YearbookListModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 加载文章详细信息
 *
 */
public class LoadingYearBookWebViewActivity extends ToolBarActivity {
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * initData reads the type into a local variable, so in the shown code this field keeps
     * DEFAULT_TYPE.
     */
    private int type = DEFAULT_TYPE;
    public static final int DEFAULT_TYPE = 0;
    public static final int BOOK_TYPE = 1;
    public static final String TYPE = "type";
    public static final String HTML_NAME = "htmlName";//传过来的网址名称
    public static final String HTML_NET_PATH = "htmlNetPath";//传过来的网页地址
    public static final String HTML_MODEL = "html_model";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_webview);
        initViews();
        initWebSettings(mWebView);
        initData();
    }

    private void initData() {
        String htmlName = "";
        String htmlNetPath = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int type = bundle.getInt(TYPE, 0);
            // Only a type of 1 reads the model; any other value, including a missing extra (0),
            // reads the name and path strings.
            if (type == BOOK_TYPE){
                YearbookListModel model = (YearbookListModel) bundle.getSerializable(HTML_MODEL);
                if (model != null) {
                    htmlNetPath = model.getBookUrl();
                    htmlName = model.getYearbookName();
                    if (htmlName != null) {
                        mTxtTitle.setText(htmlName);
                    }
                }
            }else {
                htmlName = bundle.getString(HTML_NAME);
                htmlNetPath = bundle.getString(HTML_NET_PATH);
                if (htmlName != null) {
                    mTxtTitle.setText(htmlName);
                }
            }
            //打开网页
            if (htmlNetPath != null && htmlNetPath.length() > 0) {
                mWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        mProgressBar.setProgress(progress);
                        // The bar is hidden at 100 and nothing here shows it again for later page
                        // loads.
                        if (progress == 100) {
                            mProgressBar.setVisibility(View.GONE);
                        }

                    }

                });

                // A final copy is needed for the anonymous client; it is the first address every
                // later link is checked against.
                final String homePath = htmlNetPath;
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        GrowingUtil.loadSameHostOnly(view, homePath, url);
                        // Returning true tells the WebView the app handled the URL, so whether
                        // anything loads depends entirely on loadSameHostOnly.
                        return true;
                    }
                });

                mWebView.loadUrl(htmlNetPath);
            }
        }
    }

    private void initViews() {
        if (mTxtTitle != null) {
            mTxtTitle.setTextSize(16);
            mTxtTitle.setTextColor(Color.parseColor("#333333"));
            // This fallback title is replaced in initData when a name is present.
            mTxtTitle.setText(getTitle() != null ? getTitle() : "文章详情");
        }
        mWebView = findViewById(R.id.webview);
        mProgressBar = findViewById(R.id.article_html_progress);
    }

    private void initWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以上的版本
            webView.requestFocusFromTouch();//支持获取手势焦点
            webSettings.setJavaScriptEnabled(true);  //支持js
            webView.addJavascriptInterface(new AndroidJavaScriptObject(this),
                    "growingjs");
            webSettings.setPluginState(WebSettings.PluginState.ON);  //支持插件
            webSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            webSettings.setSupportZoom(false);  //不支持缩放
            webSettings.setDisplayZoomControls(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //支持内容重新布局
            // This call only reads the setting; the next line is the one that enables multiple
            // windows.
            webSettings.supportMultipleWindows();  //多窗口
            webSettings.setSupportMultipleWindows(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            // LOAD_NO_CACHE makes page loads skip the HTTP cache, while the app cache below is
            // still switched on at the app's cache directory.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
            webSettings.setAppCacheEnabled(true);//是否使用缓存
            webSettings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());//设置缓存路径
            webSettings.setAllowFileAccess(false); //禁止访问文件
            webSettings.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
            webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
            webSettings.setNeedInitialFocus(true);
            webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上的版本 不加载混合内容
                // From Lollipop on, HTTP content inside an HTTPS page is blocked.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
        } else {//4.4以下的版本
            // Older versions get only the no-cache mode, JavaScript, DOM storage and the same
            // growingjs bridge.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webView.addJavascriptInterface(new AndroidJavaScriptObject(this),
                    "growingjs");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Limits annotated ints to DEFAULT_TYPE and BOOK_TYPE for lint checks; SOURCE retention means
     * it is gone at runtime.
     */
    @IntDef({DEFAULT_TYPE, BOOK_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface loadingWeb {
    }

}
