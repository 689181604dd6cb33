/*
 * Robolectric tests of posting a mood, photo or video to a family album and of creating or editing
 * an album. They share HomeScreenTest's static server, its calls record and its runUntil. logIn
 * starts that server, clears calls and ends any earlier session before signing in, then keeps the
 * HomeApi part used to read the stored feed and albums. pick writes a real file, stores a default
 * album in preferences and returns the PhoneImageModel that the upload screens receive. Tests
 * check toasts, the server's stored data and the SQLite upload queue that holds unsent posts.
 */
package growing.home.add;

import static growing.home.HomeScreenTest.calls;
import static growing.home.HomeScreenTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovio.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.AppServer;
import apiserver.HomeApi;
import growing.common.SPUtils;
import growing.home.HomeScreenTest;

/** Post to a family album, and create or edit a family album. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

    /**
     * The static server is assigned before signIn uses it, and calls is cleared so records from
     * earlier tests don't carry over.
     */
    @Before
    public void logIn() throws Exception {
        HomeScreenTest.server = HomeScreenTest.startServer();
        calls.clear();
        HomeScreenTest.endSession();
        AppServer.signIn(HomeScreenTest.server);
        home = HomeScreenTest.server.part(HomeApi.class);
    }

    /**
     * Set afresh in every logIn from that test's server.
     */
    private HomeApi home;

    /**
     * The session is ended after the server stops, as logIn also does, so the next test starts
     * with no session.
     */
    @After
    public void stop() throws Exception {
        HomeScreenTest.server.stop();
        HomeScreenTest.endSession();
    }

    @Test
    public void aTextMoodGoesToTheFirstAlbumWhichBecomesTheDefault() throws Exception {
        final SendBlogActivity send = Robolectric.buildActivity(SendBlogActivity.class).setup().get();
        final TextView album = (TextView) send.findViewById(R.id.activity_send_blog_album_name_tv);
        // the child's first seeded family album
        runUntil(() -> album.getText().toString().equals("宝贝成长"), 20);
        Application app = RuntimeEnvironment.getApplication();
        // Loading the first album also stores al01 as the default album id in preferences; "" is
        // the fallback when the key is missing.
        assertEquals("al01", SPUtils.get(app, app.getString(R.string.key_user_info), app.getString(R.string.key_DefaultAlbumId), ""));

        // Empty content is refused with a toast before any request is sent.
        send.mTxtPublished.performClick();
        assertEquals("发表内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.activity_send_blog_content_et)).setText("第一次骑车");
        ((CheckBox) send.findViewById(R.id.activity_send_blog_privart_cb)).setChecked(true);
        // The private box makes the stored post carry IsPrivate 1.
        send.mTxtPublished.performClick();
        runUntil(() -> send.isFinishing(), 20);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // the child's feed now starts with the private post, in the chosen album
        java.util.Map<String, Object> post = home.feedOf("st01", "u02").get(0);
        assertEquals("第一次骑车", post.get("Content"));
        assertEquals(1, post.get("IsPrivate"));
        assertEquals("宝贝成长", post.get("DynamicTitle"));
    }

    @Test
    public void anAlbumIsCreatedUnderANewNameOnlyAndOpened() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAlbumActivity.class)
                .putExtra(CreateAlbumActivity.ISHOMEANDCREATE, true);
        final CreateAlbumActivity create = Robolectric.buildActivity(CreateAlbumActivity.class, intent).setup().get();
        // the album list answered before the user types
        java.lang.reflect.Field albums = CreateAlbumActivity.class.getDeclaredField("albList");
        albums.setAccessible(true);
        runUntil(() -> ((java.util.List<?>) albums.get(create)).size() == 2, 20);
        EditText name = (EditText) create.findViewById(R.id.create_album_activity_name_et);
        // An existing album name is refused with a toast, without a request.
        name.setText("宝贝成长");
        create.findViewById(R.id.create_album_activity_save_btn).performClick();
        assertEquals("相册已存在", ShadowToast.getTextOfLatestToast());

        // The space in the typed name is gone in the stored album, which is listed as
        // name/description.
        name.setText("春 游");
        ((EditText) create.findViewById(R.id.create_album_activity_desc_et)).setText("去公园");
        create.findViewById(R.id.create_album_activity_save_btn).performClick();
        runUntil(() -> create.isFinishing(), 20);
        assertEquals(java.util.Arrays.asList("宝贝成长/小雨的日常", "周末出游/", "春游/去公园"), home.albumsOf("st01"));
        assertEquals(growing.more.ShowPhotoOrVideoActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // The first broadcast sent carries refresh=albumListRefresh.
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("albumListRefresh", refresh.getStringExtra("refresh"));
    }

    @Test
    public void anAlbumIsRenamed() throws Exception {
        // Passing albumId, albumName and description opens the screen in edit mode, with the
        // fields filled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAlbumActivity.class)
                .putExtra("albumId", "al02").putExtra("albumName", "周末出游").putExtra("description", "");
        final Activity edit = Robolectric.buildActivity(CreateAlbumActivity.class, intent).setup().get();
        assertEquals("周末出游", ((EditText) edit.findViewById(R.id.create_album_activity_name_et)).getText().toString());
        ((EditText) edit.findViewById(R.id.create_album_activity_name_et)).setText("周末出游记");
        edit.findViewById(R.id.create_album_activity_save_btn).performClick();
        runUntil(edit::isFinishing, 20);
        // Index 1 is al02, now under the new name; the result intent hands the name back to the
        // caller.
        assertEquals("周末出游记/", home.albumsOf("st01").get(1));
        // the caller gets the album back to show (and edit again)
        assertEquals("周末出游记", shadowOf(edit).getResultIntent().getStringExtra("albumName"));
    }

    @Test
    public void anAlbumKeepsItsNameWhenOnlyItsDescriptionIsChanged() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAlbumActivity.class)
                .putExtra("albumId", "al02").putExtra("albumName", "周末出游").putExtra("description", "");
        final CreateAlbumActivity edit = Robolectric.buildActivity(CreateAlbumActivity.class, intent).setup().get();
        // the album list, the edited album among them, answered before the user saves
        java.lang.reflect.Field albums = CreateAlbumActivity.class.getDeclaredField("albList");
        albums.setAccessible(true);
        runUntil(() -> ((java.util.List<?>) albums.get(edit)).size() == 2, 20);
        ((EditText) edit.findViewById(R.id.create_album_activity_desc_et)).setText("去海边");
        edit.findViewById(R.id.create_album_activity_save_btn).performClick();
        runUntil(edit::isFinishing, 20);
        // Only the description changed; the name is stored as before.
        assertEquals("周末出游/去海边", home.albumsOf("st01").get(1));
    }

    /** Stores the picked file and the post's preferences; the picker hands the file on as a PhoneImageModel. */
    private static growing.common.image.PhoneImageModel pick(String name, String content, int isVideo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The upload screens take the default album from these preferences, so queued posts carry
        // album a1.
        SPUtils.put(app, app.getString(R.string.key_user_info), app.getString(R.string.key_DefaultAlbumId), "a1");
        SPUtils.put(app, app.getString(R.string.key_user_info), app.getString(R.string.key_DefaultAlbumName), "宝宝成长");
        java.io.File file = new java.io.File(app.getFilesDir(), name);
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        // A video gets the raw content bytes; a photo gets a real 8 by 8 JPEG at quality 90, so it
        // decodes as an image.
        if (isVideo == 1) {
            out.write(content.getBytes("UTF-8"));
        } else {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        out.close();
        growing.common.image.PhoneImageModel model = new growing.common.image.PhoneImageModel();
        // The id is "f-" plus the name, the file type mirrors isVideo, and the size is read from
        // the written file.
        model.setId("f-" + name);
        model.setName(name);
        model.setPhotoPath(file.getPath());
        model.setIsVideo(isVideo);
        model.setFileType(isVideo);
        model.setFileSize(file.length());
        return model;
    }

    @Test
    public void aVideoPostIsQueuedForUpload() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadVideoActivity.class).putExtra("selecteImage",
                new java.util.ArrayList<Object>(Collections.singletonList(pick("clip.mp4", "first steps", 1))));
        final UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class, intent).setup().get();
        ((EditText) upload.findViewById(R.id.activity_send_blog_content_et)).setText("会走路了");
        // The publish button sits two levels inside the toolbar.
        assertTrue(upload.mTxtPublished.getParent().getParent() == upload.mToolbar);
        upload.mTxtPublished.performClick();
        // kept for the resume at the next start until the server has it
        growing.model.AddMoodModel queued = new growing.sqlite.UploadSqliteDAL(upload).UnUpdateData().get(0);
        assertEquals("会走路了", queued.content);
        assertEquals("a1", queued.albumId);
        assertEquals(1, queued.fileCount);
        runUntil(() -> upload.isFinishing(), 10);
    }

    @Test
    public void aVideoPostOnMobileDataCanBeSentAfterTheWarningIsDismissed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadVideoActivity.class).putExtra("selecteImage",
                new java.util.ArrayList<Object>(Collections.singletonList(pick("clip.mp4", "first steps", 1))));
        final UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class, intent).setup().get();
        // Mobile data only and not wifi-only, so the screen shows a warning before sending.
        growing.common.BaseApplication.S_IsJustWifi = false;
        growing.common.BaseApplication.S_IsWifiConnection = false;
        growing.common.BaseApplication.S_IsMobileConnection = true;
        try {
            upload.mTxtPublished.performClick();
            // the user backs out of the mobile-data warning instead of tapping a button
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().cancel();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(upload.mTxtPublished.isEnabled());
        } finally {
            // The mobile flag is cleared even when an assertion fails, so later tests don't run on
            // mobile data.
            growing.common.BaseApplication.S_IsMobileConnection = false;
        }
    }

    @Test
    public void aSinglePickedPhotoIsQueuedWithItsMood() throws Exception {
        java.util.ArrayList<Object> photos = new java.util.ArrayList<Object>();
        photos.add(pick("swing.jpg", "", 0));
        // The picked photo reaches the screen as the selecteImage list extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendBlogActivity.class).putExtra("selecteImage", photos);
        final SendBlogActivity send = Robolectric.buildActivity(SendBlogActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.activity_send_blog_content_et)).setText("荡秋千");
        send.mTxtPublished.performClick();
        runUntil(() -> send.isFinishing(), 10);
        // the photo goes with the mood through the upload queue, not as a text-only post
        assertEquals("m03", home.feedOf("st01", "u02").get(0).get("DynamicId"));
        growing.model.AddMoodModel queued = new growing.sqlite.UploadSqliteDAL(send).UnUpdateData().get(0);
        // The queued content is the typed text followed by one space, and exactly one file is
        // queued.
        assertEquals("荡秋千 ", queued.content);
        assertEquals(1, queued.fileCount);
        // The queued file's server name keeps the .jpg extension.
        assertTrue(queued.fileList.values().iterator().next().serverName.endsWith(".jpg"));
    }
}
