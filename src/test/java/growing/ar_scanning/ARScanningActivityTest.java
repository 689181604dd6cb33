package growing.ar_scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.common.Jobs;
import growing.common.StorageUtils;
import growing.sqlite.ArScanningDAL;

/**
 * Job 9: the AR scanner fetches the user's yearbook targets, downloads each picture and keeps it as a target;
 * "reload" drops the kept targets and fetches the list again.
 */
@RunWith(RobolectricTestRunner.class)
public class ARScanningActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        Jobs.logIn("u-mother", "s-child");
        Field dal = ArScanningDAL.class.getDeclaredField("instance");
        dal.setAccessible(true);
        dal.set(null, null); // the database of an earlier test's application
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void targetsAreDownloadedAndKept() throws Exception {
        final List<String> asked = new ArrayList<>();
        final String[] id = {"ar-1"};
        server.on("/api/Yearbook/GetARList", (method, query, body) -> {
            asked.add(query.get("userid"));
            Map<String, Object> target = new HashMap<>();
            target.put("Id", id[0]);
            target.put("VideoName", "春游.mp4");
            target.put("VideoPath", server.apiUrl() + "/Files/Yearbook/Video/v1.mp4");
            target.put("ARImg", server.apiUrl() + "/Files/Yearbook/AR/page1.jpg");
            return Collections.singletonList(target);
        });
        server.on("/Files/Yearbook/AR/page1.jpg", (method, query, body) -> "page-bytes");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ARScanningActivity scanner = Robolectric.buildActivity(ARScanningActivity.class).setup().get();
        final ArScanningDAL dal = ArScanningDAL.getInstance(context);
        Jobs.runUntil(() -> dal.selLocalFilePoint("ar-1") != null
                && dal.selLocalFilePoint("ar-1").getPictureCacheType() == ArAnnotation.cacheFile.CACHE_TYPE_FINISHED, 20);

        assertEquals("u-mother", asked.get(0));
        assertTrue(new File(dal.selLocalFilePoint("ar-1").getPictureLocalPath()).exists());
        File json = new File(StorageUtils.getInstance().getLocalStorgeFilePath("在成长/AR/Json/ar-1.json"));
        assertTrue(json.exists());

        id[0] = "ar-2";
        Thread.sleep(1100); // past the one-second cache of GET answers
        scanner.findViewById(com.norrovio.R.id.txt_loading).performClick();
        assertTrue(dal.selLocalFilePoint("ar-1") == null && !json.exists());
        Jobs.runUntil(() -> dal.selLocalFilePoint("ar-2") != null
                && dal.selLocalFilePoint("ar-2").getPictureCacheType() == ArAnnotation.cacheFile.CACHE_TYPE_FINISHED, 20);
        assertEquals(2, asked.size());
    }
}
