/*
 * Robolectric tests drive the AR scanning screen against a local API server that is started and
 * signed in before each test and stopped after it. One test waits until target "ar01" is marked
 * finished in the AR database. It compares the saved picture byte for byte with the server's stub
 * file and checks the target's JSON file. A tap on the loading text must then remove both at once,
 * and the download must run again. The other test denies the camera and taps the preview.
 */
package growing.ar_scanning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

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
 * The AR scanner fetches the user's yearbook targets, downloads each picture and keeps it as a target;
 * "reload" drops the kept targets and fetches the list again.
 */
@RunWith(RobolectricTestRunner.class)
public class ARScanningActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        AppServer.signIn(server);
        // The DAL keeps one static "instance"; clearing it by reflection makes getInstance below
        // build a new one on this test's application.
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
        // the seeded mother's finished book yb02 has one AR page
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ARScanningActivity scanner = Robolectric.buildActivity(ARScanningActivity.class).setup().get();
        final ArScanningDAL dal = ArScanningDAL.getInstance(context);
        // Polls until the row exists and its picture cache type is finished; 20 is the limit
        // handed to Jobs.runUntil, and both checks read the row afresh on each poll.
        Jobs.runUntil(() -> dal.selLocalFilePoint("ar01") != null
                && dal.selLocalFilePoint("ar01").getPictureCacheType() == ArAnnotation.cacheFile.CACHE_TYPE_FINISHED, 20);

        assertArrayEquals(Files.readAllBytes(new File("stubs/api-server/apiserver/files/Yearbook/AR/yb02-page1.png").toPath()),
                Files.readAllBytes(new File(dal.selLocalFilePoint("ar01").getPictureLocalPath()).toPath()));
        File json = new File(StorageUtils.getInstance().getLocalStorgeFilePath("在成长/AR/Json/ar01.json"));
        assertTrue(json.exists());

        Thread.sleep(1100); // past the one-second cache of GET answers
        scanner.findViewById(com.norrovio.R.id.txt_loading).performClick();
        // Both checks come right after the click, with no waiting, so the reload must drop the row
        // and delete the JSON file on the spot.
        assertTrue(dal.selLocalFilePoint("ar01") == null && !json.exists());
        // The same wait as above shows the list was fetched and the picture downloaded a second
        // time.
        Jobs.runUntil(() -> dal.selLocalFilePoint("ar01") != null
                && dal.selLocalFilePoint("ar01").getPictureCacheType() == ArAnnotation.cacheFile.CACHE_TYPE_FINISHED, 20);
    }

    @Test
    public void aTapOnThePreviewBeforeTheCameraIsAllowedDoesNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ARScanningActivity scanner = Robolectric.buildActivity(ARScanningActivity.class).setup().get();
        scanner.findViewById(com.norrovio.R.id.preview).performClick();
        // With the camera denied, the tap must not close the screen.
        assertTrue(!scanner.isFinishing());
    }
}
