/*
 * Drives downloads against a local API server that is started for each test. The tests cover a
 * single photo download through DownloadFileDal, the splash image, a batch album download, and
 * retrying and removing a failed download. The shared DownloadManager from DownloadService holds
 * the list that the download screen shows. That list may already hold entries, so each test first
 * records its current size and works at that index instead of at zero. The retry tests let the
 * file host answer with a failure first, then upload the bytes and tap the failed row so that the
 * same entry is fetched again.
 */
package growing.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ejiang.common.UploadFileModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.norrovio.R;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.JobRunner;
import growing.common.GrowingUtil;
import growing.common.Jobs;
import growing.common.SPUtils;
import growing.common.method.FileUploadMethod;
import growing.model.AlbumFileModel;
import growing.upload.xutilsupload.xUtilsUpload;

/**
 * A photo saved from the viewer lands in 在成长 and shows as done in the download list.
 * A failed download is retried by a tap and removed by a long press.
 * The splash's new launch image is kept as JPEG, marked finished, and the older one dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * The local API server; download URLs are built from its apiUrl() followed by "/Files" and the
     * server path.
     */
    private ApiServer server;

    /**
     * A new server for each test, stopped again in tearDown.
     */
    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A photo of the mother's seeded family album 宝贝成长, as the file host serves it. */
    private static final String PARK1 = "/ChildPlat/HomeAlbum/st01-park1.png";

    /** The bytes of a seeded file under the FileUrl. */
    private static byte[] seeded(String path) throws Exception {
        // Reads the expected bytes from the server's seed directory, relative to the directory the
        // tests run in, so a download can be compared byte for byte with what the host serves.
        return java.nio.file.Files.readAllBytes(new File("stubs/api-server/apiserver/files" + path).toPath());
    }

    @Test
    public void aSavedPhotoIsListedAsDone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final DownloadManager manager = DownloadService.getDownloadManager(context);
        // Index that this download's entry will take: new entries land at the old count.
        final int before = manager.getDownloadInfoListCount();
        new DownloadFileDal(context).DownlodFile(server.apiUrl() + "/Files" + PARK1, "st01-park1.png", DownloadFileDal.DOWNLOAD_IMAGE);
        // Waits for both a new entry and its SUCCESS state; reading the state alone could look up
        // an index that does not exist yet.
        Jobs.runUntil(() -> manager.getDownloadInfoListCount() > before
                && manager.getDownloadInfo(before).getState() == HttpHandler.State.SUCCESS, 10);

        File saved = new File(manager.getDownloadInfo(before).getFileSavePath());
        // Image downloads are saved in a named folder directly under external storage, with the
        // served bytes unchanged.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "在成长").getPath(), saved.getParent());
        assertArrayEquals(seeded(PARK1), java.nio.file.Files.readAllBytes(saved.toPath()));

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_download_lv);
        // The list row at the same index as the manager entry shows the done label, so the screen
        // and the manager share one order.
        View row = list.getAdapter().getView(before, null, list);
        assertEquals("已完成", ((TextView) row.findViewById(R.id.activity_download_item_state_tv)).getText().toString());
    }

    @Test
    public void aNewLaunchImageReplacesTheOldOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An older launch image is placed in the splash folder first, so the test can check that
        // it gets removed.
        File folder = new File(GrowingUtil.getAbsolutePath(), "splash");
        folder.mkdirs();
        File old = new File(folder, "launch1.jpg");
        old.createNewFile();
        // The splash name and the finished flag are kept in the soft-info preferences group.
        String group = context.getString(R.string.key_path_soft_info);
        // the school's launch image, as the replacement's GetLaunchImage names it under the FileUrl
        String base = server.apiUrl() + "/Files/ChildPlat/Launch/";
        // The assertions follow with no wait, so the splash download has finished by the time this
        // call returns.
        new DownloadFileDal(context).DownlodSplashImg(base + "winter.png");
        // The stored name is the URL's last path segment, the saved file decodes as a bitmap, and
        // the old launch1.jpg is gone.
        assertEquals("winter.png", SPUtils.get(context, group, context.getString(R.string.key_splash_name), ""));
        assertEquals(true, SPUtils.get(context, group, context.getString(R.string.key_splash_download_finish), false));
        assertTrue(BitmapFactory.decodeFile(new File(folder, "winter.png").getPath()) != null);
        assertFalse(old.exists());

        // A missing image leaves the download unfinished, so the splash fetches it again next time.
        new DownloadFileDal(context).DownlodSplashImg(base + "spring.png");
        // The default of true gives this check its meaning: false comes back only if the flag was
        // actually written as false.
        assertEquals(false, SPUtils.get(context, group, context.getString(R.string.key_splash_download_finish), true));
    }

    @Test
    public void aBatchDownloadKeepsServerNamesAndSkipsSavedFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty st01-trip.mp4 already in the folder stands in for a video that was saved
        // earlier.
        File folder = new File(Environment.getExternalStorageDirectory(), "在成长");
        folder.mkdirs();
        // the seeded album photo and video of 李小雨; the video was saved before
        new File(folder, "st01-trip.mp4").createNewFile();
        ArrayList<AlbumFileModel> files = new ArrayList<>();
        for (String name : new String[]{"st01-park2.png", "st01-trip.mp4"}) {
            AlbumFileModel file = new AlbumFileModel();
            file.setFilePath(server.apiUrl() + "/Files/ChildPlat/HomeAlbum/" + name);
            // File type 1 marks the video and 0 the photo.
            file.setFileType(name.endsWith(".mp4") ? 1 : 0);
            files.add(file);
        }
        final DownloadManager manager = DownloadService.getDownloadManager(context);
        final int before = manager.getDownloadInfoListCount();
        new DownloadFileDal(context).DownlodImgs(files);

        // Only one entry is added, for the photo; the video, whose file name already exists in the
        // folder, gets no download.
        assertEquals(before + 1, manager.getDownloadInfoListCount());
        // The entry keeps the server's file name, the last segment of the URL.
        assertEquals("st01-park2.png", manager.getDownloadInfo(before).getFileName());
        Jobs.runUntil(() -> manager.getDownloadInfo(before).getState() == HttpHandler.State.SUCCESS, 20);
        assertArrayEquals(seeded("/ChildPlat/HomeAlbum/st01-park2.png"),
                java.nio.file.Files.readAllBytes(new File(folder, "st01-park2.png").toPath()));
        // The existing video still has zero length, so it was not written over.
        assertEquals(0, new File(folder, "st01-trip.mp4").length());
    }

    @Test
    public void aFailedDownloadIsRetriedByATapAndRemovedByALongPress() throws Exception {
        // a photo the file host does not hold yet: it answers 404 until the app has uploaded it
        AppServer.signIn(server);
        String path = "/ChildPlat/HomeAlbum/st01-later.jpg";
        Context context = RuntimeEnvironment.getApplication();
        final DownloadManager manager = DownloadService.getDownloadManager(context);
        final int row = manager.getDownloadInfoListCount();
        new DownloadFileDal(context).DownlodFile(server.apiUrl() + "/Files" + path, "st01-later.jpg", DownloadFileDal.DOWNLOAD_IMAGE);
        // The host holds no file at that path yet, so this download ends in FAILURE.
        Jobs.runUntil(() -> manager.getDownloadInfo(row).getState() == HttpHandler.State.FAILURE, 10);

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.activity_download_lv);
        View item = list.getAdapter().getView(row, null, list);
        // A failed row shows the retry label.
        assertEquals("重试", ((TextView) item.findViewById(R.id.activity_download_item_state_tv)).getText().toString());
        // the app uploads the photo in one piece (as a head photo or a chat voice goes up), then the tap fetches it
        UploadFileModel photo = new UploadFileModel(new File(context.getCacheDir(), "later.jpg").getPath());
        java.nio.file.Files.write(photo.toPath(), "photo-bytes".getBytes());
        photo.setUploadUrl(FileUploadMethod.UploadFile(path, 0));
        final List<String> uploaded = new ArrayList<>();
        // Both callbacks add to the list, so the wait ends on success or failure alike. The later
        // check of the downloaded bytes is what shows that the upload went through.
        new xUtilsUpload(photo, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                uploaded.add(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                uploaded.add(s);
            }
        }).xUtilsUploadFile();
        Jobs.runUntil(() -> !uploaded.isEmpty(), 10);
        // Tapping the failed row restarts the same manager entry at the same index, and this time
        // it succeeds.
        list.performItemClick(item, row, row);
        Jobs.runUntil(() -> manager.getDownloadInfo(row).getState() == HttpHandler.State.SUCCESS, 10);
        assertEquals("photo-bytes", new String(java.nio.file.Files.readAllBytes(
                new File(manager.getDownloadInfo(row).getFileSavePath()).toPath())));

        // A long press opens a menu dialog; clicking the entry with the delete text removes the
        // download.
        list.getOnItemLongClickListener().onItemLongClick(list, item, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        TextView remove = (TextView) JobRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除相册");
        remove.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The manager and the list both drop back to the count they had before this test's
        // download.
        assertEquals(row, manager.getDownloadInfoListCount());
        assertEquals(row, list.getAdapter().getCount());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent after the removal has an action equal to the receiver's full
        // class name.
        assertEquals("growing.download.DownloadBroadcastReceiver", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aPhotoRetriedByATapReachesTheGallery() throws Exception {
        // a photo the file host does not hold yet: the first try fails, the tap after the upload fetches it
        AppServer.signIn(server);
        String path = "/ChildPlat/HomeAlbum/st01-gallery.jpg";
        Context context = RuntimeEnvironment.getApplication();
        final DownloadManager manager = DownloadService.getDownloadManager(context);
        final int row = manager.getDownloadInfoListCount();
        new DownloadFileDal(context).DownlodFile(server.apiUrl() + "/Files" + path, "st01-gallery.jpg", DownloadFileDal.DOWNLOAD_IMAGE);
        Jobs.runUntil(() -> manager.getDownloadInfo(row).getState() == HttpHandler.State.FAILURE, 10);
        // Uploads with a plain HttpURLConnection POST, passing the session token in the Auth
        // header and the server path as relativeServerName. A 200 response means the host now
        // holds the file.
        java.net.HttpURLConnection upload = (java.net.HttpURLConnection) new java.net.URL(server.apiUrl()
                + "/Files/api/FileUpload/UploadFile?relativeServerName=" + path).openConnection();
        upload.setRequestMethod("POST");
        upload.setRequestProperty("Auth", growing.common.GlobalVariable.getGlobalVariable().getToken());
        upload.setDoOutput(true);
        upload.getOutputStream().write("photo-bytes".getBytes());
        assertEquals(200, upload.getResponseCode());

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_download_lv);
        // After the tap succeeds, the saved path is among those handed to the media scanner, so
        // the photo shows up in the phone's gallery.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Jobs.runUntil(() -> manager.getDownloadInfo(row).getState() == HttpHandler.State.SUCCESS, 10);
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths()
                .contains(manager.getDownloadInfo(row).getFileSavePath()));
    }
}
