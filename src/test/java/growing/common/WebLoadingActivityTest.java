/*
 * Opens the web-loading screen with a page path and a name in its intent. It then checks the
 * toolbar title and the URL that the embedded WebView was last asked to load.
 */
package growing.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** A reminder or weekly report opens as a web page under the toolbar, titled with its name. */
@RunWith(RobolectricTestRunner.class)
public class WebLoadingActivityTest {

    @Test
    public void showsThePageUnderItsTitle() {
        // The extras go under the literal keys TYPE_WEB_PATH and TYPE_WEB_NAME, which must match
        // what the activity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebLoadingActivity.class)
                .putExtra("TYPE_WEB_PATH", "http://127.0.0.1:8080/week/report1.html")
                .putExtra("TYPE_WEB_NAME", "第3周发展周报");
        WebLoadingActivity activity = Robolectric.buildActivity(WebLoadingActivity.class, intent).setup().get();

        assertEquals("第3周发展周报", activity.mTxtTitle.getText().toString());
        WebLoadingView view = (WebLoadingView) activity.findViewById(com.norrovio.R.id.web_loading);
        // The shadow WebView records the loadUrl call without fetching anything, so the local
        // address never has to answer.
        assertEquals("http://127.0.0.1:8080/week/report1.html", shadowOf(view.mWebView).getLastLoadedUrl());
    }
}
