package growing.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ejiang.common.UploadFileSetting;
import com.norrovio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.HomeApi;
import growing.JobRunner;
import growing.common.Jobs;
import growing.home.GrowingMainActivity;
import growing.home.studentBlog.EditMindActivity;
import growing.model.AddMoodModel;
import growing.model.SocketUploadFileModel;
import growing.more.beautifularticle.ClassBlogInfoActivity;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.UploadResourcesType;

/**
 * A photo post queued as SendBlogActivity queues it is sent piece by piece to the file
 * service, then saved as a post; the local rows go and the progress list is empty. On mobile data
 * with Wi-Fi-only uploads a post waits on the home tab's badge, and can be deleted from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        AppServer.signIn(server);
        homeApi = server.part(HomeApi.class);
    }

    private HomeApi homeApi;

    /** The HTTP status of the file at the path under the FileUrl. */
    private int fileStatus(String path) throws Exception {
        return ((java.net.HttpURLConnection) new java.net.URL(server.apiUrl() + "/Files" + path).openConnection()).getResponseCode();
    }

    @After
    public void tearDown() {
        UploadFileSetting.S_IsJustWifi = true;
        // the test's upload threads end with it (a thread left reading a deleted copy fills the log of later tests)
        growing.upload.httpupload.HttpUploadManage.getInstance(RuntimeEnvironment.getApplication()).stopUploadThread();
        server.stop();
    }

    private static void network(int type) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /** Stores and queues a one-photo post, as SendBlogActivity does. */
    private static void queuePost(String id, String content) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), id + ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        AddMoodModel mood = new AddMoodModel();
        mood.moodId = id;
        mood.content = content;
        mood.albumId = "al01";
        mood.studentId = "st01";
        mood.userId = "u02";
        mood.fileList = new ConcurrentHashMap<>();
        SocketUploadFileModel file = new SocketUploadFileModel();
        file.fileId = "f-" + id;
        file.moodid = id;
        file.localpath = "file://" + photo.getPath();
        file.serverName = "f-" + id + ".jpg";
        file.serverpath = "/ChildPlat/Album/Photo/";
        mood.fileList.put(file.fileId, file);
        mood.fileCount = 1;
        new UploadSqliteDAL(context).addMoodInfo(mood);
        HttpUploadDAL.addUploadMoodInfo(context, mood, false, UploadResourcesType.成长图片);
    }

    @Test
    public void aQueuedPhotoPostIsUploadedAndSaved() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_WIFI);
        queuePost("m1", "第一次画画");

        Jobs.runUntil(() -> new UploadSqliteDAL(context).UnUpdateData().isEmpty(), 20);
        // the post leads the child's feed with its photo, whose pieces the file host joined and serves
        Map<String, Object> post = homeApi.feedOf("st01", "u02").get(0);
        assertEquals("第一次画画", post.get("Content"));
        List<?> photos = (List<?>) post.get("ImageList");
        assertEquals(1, photos.size());
        assertTrue(photos.toString(), photos.toString().contains("/Files/ChildPlat/Album/Photo/f-m1.jpg"));
        assertEquals(200, fileStatus("/ChildPlat/Album/Photo/f-m1.jpg"));

        UploadProgressActivity progress = Robolectric.buildActivity(UploadProgressActivity.class).setup().get();
        assertEquals(0, ((ListView) progress.findViewById(R.id.upload_progress_activity_file_lv)).getAdapter().getCount());
    }

    @Test
    public void aPictureAndTextPostIsSavedAsABlogOfTheFeed() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_WIFI);
        // + → 图文: a video and two photos, a title, 发布
        Intent intent = new Intent(context, EditMindActivity.class).putParcelableArrayListExtra("SEL_FILE_MODEL",
                new ArrayList<>(java.util.Arrays.asList(Jobs.picked("walk.mp4", 1), Jobs.picked("red.jpg", 0), Jobs.picked("blue.jpg", 0))));
        android.app.Activity editor = Robolectric.buildActivity(EditMindActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.home_edit_mind_title_et)).setText("公园的一天");
        ReflectionHelpers.<View>getField(editor, "mLlEdit").performClick();
        // saved: the blog leads the feed, and nothing is left to send again at the next start
        Jobs.runUntil(() -> new UploadSqliteDAL(context).UnBlogUpdateData().isEmpty()
                && "公园的一天".equals(homeApi.feedOf("st01", "u02").get(0).get("DynamicTitle")), 30);
        // the detail opened from the feed loads the blog's page, which plays the video and shows both photos
        Intent open = new Intent(context, ClassBlogInfoActivity.class).putExtra("blog_id", (String) homeApi.feedOf("st01", "u02").get(0).get("DynamicId"));
        final ShadowWebView page = shadowOf((WebView) Robolectric.buildActivity(ClassBlogInfoActivity.class, open).setup().get()
                .findViewById(R.id.class_blog_html_content_wv));
        // onResume has loaded its audio script; the page follows the blog's detail
        Jobs.runUntil(() -> String.valueOf(page.getLastLoadedUrl()).startsWith("http"), 10);
        String html = new java.util.Scanner(new java.net.URL(page.getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.matches("(?s).*<video controls src=\"[^\"]+\"></video>.*") && html.split("<img src=").length == 3);
    }

    @Test
    public void aPendingWorksBatchIsResumedOnceAtTheStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_MOBILE);
        UploadFileSetting.S_IsJustWifi = true;
        // a works photo left pending when the app was closed, stored as HttpUploadDAL stores it
        File photo = new File(context.getCacheDir(), "w1.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        SocketUploadFileModel file = new SocketUploadFileModel();
        file.fileId = "f-w1";
        file.moodid = "w1";
        file.localpath = photo.getPath();
        file.serverName = "f-w1.jpg";
        file.serverpath = "/ChildPlat/Workbook/";
        ArrayList<SocketUploadFileModel> files = new ArrayList<>();
        files.add(file);
        new UploadSqliteDAL(context).addWorkBookInfo(files, "w1", "s-child", 7);

        ActivityController<GrowingMainActivity> main = Robolectric.buildActivity(GrowingMainActivity.class).setup();
        final List<String> batches = growing.upload.httpupload.HttpUploadManage.getInstance(context).uploadIdList;
        Jobs.runUntil(() -> !batches.isEmpty(), 10);
        assertEquals("[w1]", batches.toString());
        main.pause().stop().destroy();
    }

    @Test
    public void aWaitingPhotoRowShowsTheBytesAlreadySent() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        UploadFileSetting.S_IsJustWifi = true;
        queuePost("m1", "雨天的画");
        // the server already holds the first 100 bytes, as a piece sent before the network changed reports
        growing.upload.httpupload.HttpUploadManage.getInstance(RuntimeEnvironment.getApplication())
                .uploadList.get("m1").getCurrentUploadFileModel().setProgressLength(100);
        ListView list = Robolectric.buildActivity(UploadProgressActivity.class).setup().get().findViewById(R.id.upload_progress_activity_file_lv);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(100, ((android.widget.ProgressBar) row.findViewById(R.id.activity_http_upload_item_layout_bar)).getProgress());
    }

    @Test
    public void aWaitingBatchIsDeletedAndTheNextPostIsSent() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_MOBILE);
        UploadFileSetting.S_IsJustWifi = true;
        ActivityController<GrowingMainActivity> main = Robolectric.buildActivity(GrowingMainActivity.class).setup();
        // the main screen queues the unfinished posts again a second after it starts, as before the
        // user posts (a post queued before it would go twice, and the second thread would read the
        // copy that the first one's end deletes, for the rest of the run)
        ReflectionHelpers.<java.util.concurrent.ExecutorService>getField(main.get(), "singleThreadPool").submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View home = main.get().getSupportFragmentManager().findFragmentById(R.id.id_content).getView();
        final View badge = home.findViewById(R.id.home_activity_menu_upload_ll);
        final TextView count = home.findViewById(R.id.home_activity_menu_upload_count_bv);

        queuePost("m1", "雨天的画");
        Jobs.runUntil(() -> "1".equals(count.getText().toString()), 10);
        assertEquals(View.VISIBLE, badge.getVisibility());

        badge.performClick();
        assertEquals(UploadProgressActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        UploadProgressActivity progress = Robolectric.buildActivity(UploadProgressActivity.class).setup().get();
        ListView list = progress.findViewById(R.id.upload_progress_activity_file_lv);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JobRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除相册").performClick());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new UploadSqliteDAL(context).UnUpdateData().isEmpty());
        assertEquals(View.GONE, badge.getVisibility());

        // Wi-Fi back: the next post goes out; the deleted one never does
        network(ConnectivityManager.TYPE_WIFI);
        queuePost("m2", "晴天的画");
        Jobs.runUntil(() -> new UploadSqliteDAL(context).UnUpdateData().isEmpty()
                && "晴天的画".equals(homeApi.feedOf("st01", "u02").get(0).get("Content")), 20);
        assertEquals(200, fileStatus("/ChildPlat/Album/Photo/f-m2.jpg"));
        assertEquals(404, fileStatus("/ChildPlat/Album/Photo/f-m1.jpg"));
        for (Map<String, Object> post : homeApi.feedOf("st01", "u02")) {
            assertTrue(!"雨天的画".equals(post.get("Content")));
        }
        main.pause().stop().destroy();
    }
}
