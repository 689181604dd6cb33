/*
 * Screen that shows one web page in a WebView. The URL, the title and an optional contact button
 * come from Intent extras named by the three public constants. onCreate configures the WebView
 * before loading, so the settings and clients apply to the first page. Links inside the page stay
 * in this WebView and a progress bar tracks loading. Back walks the page history before closing
 * the screen, and the WebView is destroyed with the activity.
 */
package growing.more;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.Theme.ToolBarActivity;

/**
 * 打开网页链接（通知附件链接、帮助页、用户协议等）
 */
public class LinkWebActivity extends ToolBarActivity {
    /**
     * 网页地址
     */
    public static final String LINK_HTML_URL = "LINK_HTML_URL";
    /**
     * 标题
     */
    public static final String LINK_TITLE = "LINK_TITLE";
    /**
     * 是否在标题栏显示“联系客服”
     */
    public static final String SHOW_CONTACT_CUSTOMER_SERVICE = "SHOW_CONTACT_CUSTOMER_SERVICE";

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_webview);
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.article_html_progress);
        // Must run before the loadUrl below. Otherwise the first page loads without JavaScript,
        // DOM storage and the custom clients.
        initWebView();
        Intent intent = getIntent();
        String title = intent.getStringExtra(LINK_TITLE);
        if (mTxtTitle != null) {
            mTxtTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        }
        // Off by default; only callers that pass true get the dial button.
        if (intent.getBooleanExtra(SHOW_CONTACT_CUSTOMER_SERVICE, false)) {
            addContactCustomerService();
        }
        String url = intent.getStringExtra(LINK_HTML_URL);
        // A missing or empty URL leaves the WebView blank. Surrounding spaces are trimmed before
        // loading.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url.trim());
        }
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode lets pages built for wide screens open zoomed
        // out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //页面内的跳转交给 WebView 自己加载
                view.loadUrl(url);
                // Loading the URL here and returning true keeps the navigation in this WebView
                // instead of handing it to another app.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                    // The bar hides at 100 and reappears at any lower value, so it shows again on
                    // each new navigation.
                    mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * 标题栏右侧的“联系客服”，拨打客服热线
     */
    private void addContactCustomerService() {
        // If the toolbar has no edit area, the option is skipped without any message.
        if (mLlEdit == null) {
            return;
        }
        TextView textView = new TextView(this);
        textView.setText("联系客服");
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setGravity(Gravity.CENTER);
        // Clears whatever the toolbar area held, so only this text is shown.
        mLlEdit.removeAllViews();
        mLlEdit.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history, and the activity closes only when no earlier
        // page remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources when the screen ends.
        mWebView.destroy();
        super.onDestroy();
    }
}
