/*
 * Builds the web view and a 3 dp progress bar in code, stacks them in this FrameLayout, and keeps
 * the bar in step with the page's load progress through a WebChromeClient. The web view stays
 * public so a hosting screen can use its history directly; loadUrl only forwards to it.
 */
package growing.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView (mWebView, JavaScript and DOM storage on, links kept inside) with a thin loading bar
 * along its top that fills as the page loads and goes away when it is done.
 */
public class WebLoadingView extends FrameLayout {

    public WebView mWebView;
    private final ProgressBar mProgressBar;

    public WebLoadingView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lays the page out at its own viewport width, and the next setting zooms it out so that
        // width fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new DefaultWebViewClient());
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Added after the web view, so the FrameLayout draws the bar over the top of the page.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // The height is 3 dp in pixels: at a density of 3.0 this is 9 px, cut to an int.
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), Gravity.TOP));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Progress runs from 0 to 100, the same scale as setMax. At 100 the bar leaves the
                // layout, and a later load shows it again once progress is below 100.
                mProgressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
            }
        });
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }
}
