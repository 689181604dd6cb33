/*
 * Runs each test against the local API server, signed in as a second parent account. The yearbook
 * test opens a finished book and waits for the book info to load. It checks the title, the page,
 * the no-message notice and the share panel. Then it drives the video upload: a Wi-Fi network, the
 * upload dialog, and a picked file returned as an activity result. It waits until the server's
 * saved info holds the video and the local upload rows are gone. The two introduction tests check
 * the title, the URL and the mixed-content setting.
 */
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrovio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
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
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.BookApi;
import growing.JobRunner;
import growing.common.image.PhoneImageModel;
import growing.model.YearbookListModel;
import growing.sqlite.UploadSqliteDAL;

/**
 * A finished yearbook opens as its page, asks for the child's yearbook info, offers the
 * child-video bar and the share panel; a video picked there is uploaded, converted and saved with
 * the yearbook, and the local rows go. The yearbook introduction opens as a page under
 * its name.
 */
@RunWith(RobolectricTestRunner.class)
public class YearBookWebViewTest {

    /**
     * One server per test: it is created in setUp and stopped in tearDown.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // zhangbaba's book yb03 of st02 has no video message yet
        AppServer.signIn(server, "zhangbaba", AppServer.PASSWORD);
    }

    @After
    public void tearDown() {
        // S_IsWifiConnection is static and the upload test sets it to true. Resetting it here
        // keeps later tests in the same process off Wi-Fi.
        BaseApplication.S_IsWifiConnection = false;
        server.stop();
    }

    @Test
    public void aYearbookPageShowsAndShares() throws Exception {
        YearbookListModel book = new YearbookListModel();
        book.setYearbookId("yb03");
        book.setYearbookName("张小山的成长纪念册");
        book.setBookUrl(server.apiUrl() + "/Files/Yearbook/Book/yb03.html");
        book.setIsVideoUpload(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YearBookWebViewActivity.class)
                .putExtra("type", 1).putExtra("html_model", book);
        YearBookWebViewActivity activity = Robolectric.buildActivity(YearBookWebViewActivity.class, intent).setup().get();
        // the page keeps the child's yearbook info from its answer, and saves a picked video with it
        Jobs.runUntil(() -> ReflectionHelpers.getField(activity, "mAddYearBookInfoModel") != null, 20);

        assertEquals("张小山的成长纪念册", ((TextView) activity.findViewById(R.id.ll_text)).getText().toString());
        assertEquals(server.apiUrl() + "/Files/Yearbook/Book/yb03.html",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.year_book_info_no_message).getVisibility());
        activity.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.re_edit_share_ui).getVisibility());
        // withText finds the share entry by its label inside the panel.
        JobRunner.withText(activity.findViewById(R.id.re_edit_share_ui), "微信").performClick();

        // the child's video, picked from the phone on Wi-Fi
        final File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hello.mp4");
        java.nio.file.Files.write(video.toPath(), "video".getBytes());
        // Before the upload button is pressed, both the app flag and the shadow
        // ConnectivityManager's active network are set to a connected Wi-Fi network.
        BaseApplication.S_IsWifiConnection = true;
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.tv_upload_year_book_message).performClick();
        // Idling lets the upload dialog show before it is looked up as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        JobRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地上传").performClick();
        // The local-upload choice starts a picker for a result. Its intent is kept so the result
        // can be sent back for that same request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        PhoneImageModel picked = new PhoneImageModel();
        picked.setName("hello.mp4");
        picked.setPhotoPath("file://" + video.getPath());
        ArrayList<PhoneImageModel> chosen = new ArrayList<PhoneImageModel>();
        chosen.add(picked);
        // The list goes back under the key selecteImage, spelled as the activity reads it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selecteImage", chosen));
        // The upload and save span several server calls, so this wait is longer than the others.
        Jobs.runUntil(() -> server.part(BookApi.class).yearbookInfo("yb03").get("ChildVideo") != null, 40);
        @SuppressWarnings("unchecked")
        Map<String, Object> saved = (Map<String, Object>) server.part(BookApi.class).yearbookInfo("yb03").get("ChildVideo");
        assertTrue(saved.toString(), ((String) saved.get("FilePath")).contains("/Files/ChildPlat/Yearbook/Video/"));
        // the file host joined the pieces into the video, served back at the path the yearbook keeps
        assertEquals("video", new String(new java.net.URL((String) saved.get("FilePath")).openStream().readAllBytes()));
        // Waits up to 10 seconds for the local query with argument 6 to come back empty.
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

    @Test
    public void theIntroductionTakesNoPlainHttpContentIntoASecurePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingYearBookWebViewActivity.class)
                .putExtra(LoadingYearBookWebViewActivity.HTML_NET_PATH, server.apiUrl() + "/Files/Yearbook/help.html");
        // Only the path extra is given; no name is passed.
        WebView page = Robolectric.buildActivity(LoadingYearBookWebViewActivity.class, intent).setup().get().findViewById(R.id.webview);

        assertEquals(server.apiUrl() + "/Files/Yearbook/help.html", shadowOf(page).getLastLoadedUrl());
        // Mixed content is never allowed, so a secure page cannot pull in plain http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
    }
}
