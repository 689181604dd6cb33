package growing.home.add;

import static growing.home.HomeScreenTest.answer;
import static growing.home.HomeScreenTest.called;
import static growing.home.HomeScreenTest.calls;
import static growing.home.HomeScreenTest.map;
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
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import growing.common.SPUtils;
import growing.home.HomeScreenTest;

/** Jobs 13 (post to a family album) and 15 (create or edit a family album). */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

    @Before
    public void logIn() throws Exception {
        HomeScreenTest.server = HomeScreenTest.startServer();
        calls.clear();
        HomeScreenTest.signIn("u02", "st01", "李小雨");
    }

    @After
    public void stop() {
        HomeScreenTest.server.stop();
    }

    @Test
    public void aTextMoodGoesToTheFirstAlbumWhichBecomesTheDefault() throws Exception {
        HomeScreenTest.server.on("/api/Album/GetHomeAlbumListForSelect",
                answer(Collections.singletonList(map("AlbumId", "a1", "AlbumName", "宝宝成长"))));
        HomeScreenTest.server.on("/api/Album/AddHomeMood", answer(map("DynamicId", "m1", "DynamicType", 0,
                "Content", "第一次骑车 ", "SenderName", "妈妈", "SenderPhoto", "")));
        final SendBlogActivity send = Robolectric.buildActivity(SendBlogActivity.class).setup().get();
        final TextView album = (TextView) send.findViewById(R.id.activity_send_blog_album_name_tv);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return album.getText().toString().equals("宝宝成长");
            }
        }, 20);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("a1", SPUtils.get(app, app.getString(R.string.key_user_info), app.getString(R.string.key_DefaultAlbumId), ""));

        send.mTxtPublished.performClick();
        assertEquals("发表内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.activity_send_blog_content_et)).setText("第一次骑车");
        ((CheckBox) send.findViewById(R.id.activity_send_blog_privart_cb)).setChecked(true);
        send.mTxtPublished.performClick();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.isFinishing();
            }
        }, 20);
        assertTrue(called("\"AlbumId\":\"a1\"") && called("\"Content\":\"第一次骑车 \"") && called("\"IsPrivate\":1"));
        assertTrue(called("\"StudentId\":\"st01\"") && called("\"UserId\":\"u02\""));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlbumIsCreatedUnderANewNameOnlyAndOpened() throws Exception {
        HomeScreenTest.server.on("/api/Album/GetHomeAlbumList",
                answer(Collections.singletonList(map("AlbumId", "a1", "AlbumName", "宝宝成长"))));
        HomeScreenTest.server.on("/api/Album/AddHomeAlbum", answer("true"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAlbumActivity.class)
                .putExtra(CreateAlbumActivity.ISHOMEANDCREATE, true);
        final CreateAlbumActivity create = Robolectric.buildActivity(CreateAlbumActivity.class, intent).setup().get();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return called("GET");
            }
        }, 20);
        HomeScreenTest.runUntil(new Callable<Boolean>() {
            long end = System.currentTimeMillis() + 500;

            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        }, 5);
        EditText name = (EditText) create.findViewById(R.id.create_album_activity_name_et);
        name.setText("宝宝成长");
        create.findViewById(R.id.create_album_activity_save_btn).performClick();
        assertEquals("相册已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(called("POST"));

        name.setText("春 游");
        ((EditText) create.findViewById(R.id.create_album_activity_desc_et)).setText("去公园");
        create.findViewById(R.id.create_album_activity_save_btn).performClick();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return create.isFinishing();
            }
        }, 20);
        assertTrue(called("\"AlbumName\":\"春游\"") && called("\"Des\":\"去公园\"") && called("\"StudentId\":\"st01\""));
        assertEquals(growing.more.ShowPhotoOrVideoActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("albumListRefresh", refresh.getStringExtra("refresh"));
    }

    @Test
    public void anAlbumIsRenamed() throws Exception {
        HomeScreenTest.server.on("/api/Album/UpdateHomeAlbum", answer("true"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAlbumActivity.class)
                .putExtra("albumId", "a1").putExtra("albumName", "宝宝成长").putExtra("description", "");
        final Activity edit = Robolectric.buildActivity(CreateAlbumActivity.class, intent).setup().get();
        assertEquals("宝宝成长", ((EditText) edit.findViewById(R.id.create_album_activity_name_et)).getText().toString());
        ((EditText) edit.findViewById(R.id.create_album_activity_name_et)).setText("宝宝成长记");
        edit.findViewById(R.id.create_album_activity_save_btn).performClick();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return called("宝宝成长记");
            }
        }, 20);
        assertTrue(called("\"AlbumId\":\"a1\""));
    }

    /** Stores the picked file and the post's preferences; the picker hands the file on as a PhoneImageModel. */
    private static growing.common.image.PhoneImageModel pick(String name, String content, int isVideo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, app.getString(R.string.key_user_info), app.getString(R.string.key_DefaultAlbumId), "a1");
        SPUtils.put(app, app.getString(R.string.key_user_info), app.getString(R.string.key_DefaultAlbumName), "宝宝成长");
        java.io.File file = new java.io.File(app.getFilesDir(), name);
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        if (isVideo == 1) {
            out.write(content.getBytes("UTF-8"));
        } else {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        out.close();
        growing.common.image.PhoneImageModel model = new growing.common.image.PhoneImageModel();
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
        upload.mTxtPublished.performClick();
        // kept for the resume at the next start (job 16) until the server has it
        growing.model.AddMoodModel queued = new growing.sqlite.UploadSqliteDAL(upload).UnUpdateData().get(0);
        assertEquals("会走路了", queued.content);
        assertEquals("a1", queued.albumId);
        assertEquals(1, queued.fileCount);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return upload.isFinishing();
            }
        }, 10);
    }

    @Test
    public void aSinglePickedPhotoIsQueuedWithItsMood() throws Exception {
        java.util.ArrayList<Object> photos = new java.util.ArrayList<Object>();
        photos.add(pick("swing.jpg", "", 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendBlogActivity.class).putExtra("selecteImage", photos);
        final SendBlogActivity send = Robolectric.buildActivity(SendBlogActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.activity_send_blog_content_et)).setText("荡秋千");
        send.mTxtPublished.performClick();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.isFinishing();
            }
        }, 10);
        // the photo goes with the mood through the upload queue, not as a text-only post
        assertFalse(called("POST"));
        growing.model.AddMoodModel queued = new growing.sqlite.UploadSqliteDAL(send).UnUpdateData().get(0);
        assertEquals("荡秋千 ", queued.content);
        assertEquals(1, queued.fileCount);
        assertTrue(queued.fileList.values().iterator().next().serverName.endsWith(".jpg"));
    }
}
