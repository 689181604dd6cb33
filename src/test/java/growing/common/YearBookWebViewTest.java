package growing.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.model.YearbookListModel;

/**
 * Job 10: a finished yearbook opens as its page, asks for the child's yearbook info, offers the
 * child-video bar and the share panel. Job 11: the yearbook introduction opens as a page under
 * its name.
 */
@RunWith(RobolectricTestRunner.class)
public class YearBookWebViewTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        Jobs.logIn("u-mother", "s-child");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFinishedYearbookShowsAndShares() throws Exception {
        final List<String> asked = new ArrayList<>();
        server.on("/api/Yearbook/GetYearbookInfo", (method, query, body) -> {
            asked.add(query.get("studentid") + " " + query.get("yearbookid"));
            return new HashMap<String, Object>();
        });
        YearbookListModel book = new YearbookListModel();
        book.setYearbookId("yb-1");
        book.setYearbookName("小班上学期");
        book.setBookUrl("http://127.0.0.1:9/yearbook/yb-1.html");
        book.setIsVideoUpload(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YearBookWebViewActivity.class)
                .putExtra("type", 1).putExtra("html_model", book);
        YearBookWebViewActivity activity = Robolectric.buildActivity(YearBookWebViewActivity.class, intent).setup().get();
        Jobs.runUntil(() -> !asked.isEmpty(), 20);

        assertEquals("s-child yb-1", asked.get(0));
        assertEquals("小班上学期", ((TextView) activity.findViewById(R.id.ll_text)).getText().toString());
        assertEquals("http://127.0.0.1:9/yearbook/yb-1.html",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.year_book_info_no_message).getVisibility());
        activity.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.re_edit_share_ui).getVisibility());
    }

    @Test
    public void theIntroductionOpensUnderItsName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingYearBookWebViewActivity.class)
                .putExtra(LoadingYearBookWebViewActivity.HTML_NAME, "成长纪念册")
                .putExtra(LoadingYearBookWebViewActivity.HTML_NET_PATH, "http://127.0.0.1:9/active/jiniance/index.htm");
        LoadingYearBookWebViewActivity activity =
                Robolectric.buildActivity(LoadingYearBookWebViewActivity.class, intent).setup().get();

        assertEquals("成长纪念册", activity.mTxtTitle.getText().toString());
        assertEquals("http://127.0.0.1:9/active/jiniance/index.htm",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
