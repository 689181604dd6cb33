/*
 * Loads the address passed in the launching intent into a WebLoadingView and shows the passed
 * title in the toolbar. Back presses, from the system or the toolbar's return area, first step
 * back through the page history and close the screen only when the web view has nowhere left to
 * go.
 */
package growing.common;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norrovio.R;

import growing.common.Theme.ToolBarActivity;

/**
 * Shows a web page of the server (weekly report, reminder link): the address in TYPE_WEB_PATH, the
 * title in TYPE_WEB_NAME. Back goes back in the page's history first.
 */
public class WebLoadingActivity extends ToolBarActivity {

    private WebLoadingView mWebLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_loading_activity);
        mWebLoading = (WebLoadingView) findViewById(R.id.web_loading);
        // With no extras at all, nothing is loaded and the title stays as the layout sets it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = extras.getString("TYPE_WEB_NAME");
            mTxtTitle.setText(title == null ? "" : title);
            String url = extras.getString("TYPE_WEB_PATH");
            // A null or empty address is skipped, so the web view stays blank.
            if (url != null && url.length() > 0) {
                mWebLoading.loadUrl(url);
            }
        }
    }

    @Override
    public void onCreateLlRetrun(LinearLayout mLlReturn) {
        // Routed through onBackPressed, so the toolbar button also steps back in the page history.
        mLlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebLoading.mWebView.canGoBack()) {
            mWebLoading.mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
