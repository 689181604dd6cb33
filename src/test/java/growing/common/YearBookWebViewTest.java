package growing.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrovio.R;

import java.io.File;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.JobRunner;
import growing.common.image.PhoneImageModel;
import growing.model.YearbookListModel;
import growing.sqlite.UploadSqliteDAL;

/**
 * Job 10: a finished yearbook opens as its page, asks for the child's yearbook info, offers the
 * child-video bar and the share panel; a video picked there is uploaded, converted and saved with
 * the yearbook, and the local rows go. Job 11: the yearbook introduction opens as a page under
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
        BaseApplication.S_IsWifiConnection = false;
        server.stop();
    }

    @Test
    public void aFinishedYearbookShowsAndShares() throws Exception {
        final List<String> asked = new ArrayList<>();
        server.on("/api/Yearbook/GetYearbookInfo", (method, query, body) -> {
            asked.add(query.get("studentid") + " " + query.get("yearbookid"));
            HashMap<String, Object> info = new HashMap<String, Object>();
            info.put("BookId", "yb-1");
            info.put("FileList", new ArrayList<Object>());
            return info;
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

        // the child's video, picked from the phone on Wi-Fi
        final File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hello.mp4");
        java.nio.file.Files.write(video.toPath(), "video".getBytes());
        server.on("/Files/api/FileUpload/UploadCarveFile", (method, query, body) ->
                JobRunner.map("IsSuccess", true, "StartOffset", video.length()));
        server.on("/Files/api/VideoConvert/AddVideoConvertTask", (method, query, body) -> "true");
        server.on("/Files/api/VideoConvert/GetVideoConvertStatus", (method, query, body) -> "1");
        server.on("/api/Yearbook/UpdateYearbookInfo", (method, query, body) -> {
            asked.add(body);
            return "true";
        });
        BaseApplication.S_IsWifiConnection = true;
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.tv_upload_year_book_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JobRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地上传").performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        PhoneImageModel picked = new PhoneImageModel();
        picked.setName("hello.mp4");
        picked.setPhotoPath("file://" + video.getPath());
        ArrayList<PhoneImageModel> chosen = new ArrayList<PhoneImageModel>();
        chosen.add(picked);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selecteImage", chosen));
        Jobs.runUntil(() -> asked.size() > 1, 40);
        assertTrue(asked.get(1), asked.get(1).contains("\"BookId\":\"yb-1\"") && asked.get(1).contains("/ChildPlat/Yearbook/Video/"));
        Jobs.runUntil(() -> new UploadSqliteDAL(activity).unYearBookUpdateData(6).isEmpty(), 10);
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
