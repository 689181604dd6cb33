package growing.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.norrovio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.common.Jobs;
import growing.model.AddMoodModel;
import growing.model.SocketUploadFileModel;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.UploadResourcesType;

/**
 * Job 6: a photo post queued as SendBlogActivity queues it is sent piece by piece to the file
 * service, then saved as a post; the local rows go and the progress list is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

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
    public void aQueuedPhotoPostIsUploadedAndSaved() throws Exception {
        final List<String> calls = new ArrayList<>();
        final Context context = RuntimeEnvironment.getApplication();
        server.on("/Files/api/FileUpload/UploadCarveFile", (method, query, body) -> {
            calls.add("piece " + query.get("relativeservername") + " last=" + query.get("islast"));
            // the piece is the whole compressed copy (a small photo): all of it has arrived
            long sent = 0;
            for (File copy : new File(context.getExternalCacheDir(), "compress").listFiles()) {
                sent = Math.max(sent, copy.length());
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("IsSuccess", true);
            answer.put("StartOffset", sent);
            return answer;
        });
        server.on("/api/Album/AddHomeMood", (method, query, body) -> {
            calls.add("save " + body);
            Map<String, Object> post = new HashMap<>();
            post.put("DynamicId", "m1");
            return post;
        });
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        File photo = new File(context.getCacheDir(), "p1.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        AddMoodModel mood = new AddMoodModel();
        mood.moodId = "m1";
        mood.addType = 0;
        mood.content = "第一次画画";
        mood.studentId = "s-child";
        mood.userId = "u-mother";
        mood.fileList = new ConcurrentHashMap<>();
        SocketUploadFileModel file = new SocketUploadFileModel();
        file.fileId = "f1";
        file.moodid = "m1";
        file.localpath = "file://" + photo.getPath();
        file.serverName = "f1.jpg";
        file.serverpath = "/ChildPlat/Album/Photo/";
        mood.fileList.put("f1", file);
        mood.fileCount = 1;
        final UploadSqliteDAL dal = new UploadSqliteDAL(context);
        dal.addMoodInfo(mood);
        HttpUploadDAL.addUploadMoodInfo(context, mood, false, UploadResourcesType.成长图片);

        Jobs.runUntil(() -> dal.UnUpdateData().isEmpty(), 20);
        assertTrue(calls.toString(), calls.get(0).startsWith("piece /ChildPlat/Album/Photo/f1.jpg"));
        assertTrue(calls.toString(), calls.get(calls.size() - 2).endsWith("last=true"));
        String save = calls.get(calls.size() - 1);
        assertTrue(save, save.startsWith("save ") && save.contains("第一次画画") && save.contains("f1"));

        UploadProgressActivity progress = Robolectric.buildActivity(UploadProgressActivity.class).setup().get();
        assertEquals(0, ((ListView) progress.findViewById(R.id.upload_progress_activity_file_lv)).getAdapter().getCount());
    }
}
