/*
 * Checks that the download list is not tied to one DownloadManager instance. A download added and
 * stopped on one manager is listed, in the CANCELLED state, by a second manager, and removing it
 * there leaves a third manager with an empty list.
 */
package growing.download;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download list (and so the badge count) outlives the manager that started the downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void stoppedDownloadsAreListedByEveryManager() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DownloadManager manager = new DownloadManager(context);
        String target = new java.io.File(context.getCacheDir(), "a.jpg").getPath();
        // The download is stopped straight away, so the address on port 9 only has to be well
        // formed.
        manager.addNewDownload("http://127.0.0.1:9/a.jpg", "a.jpg", target, true, false,
                DownloadFileDal.DOWNLOAD_IMAGE, null);
        manager.stopAllDownload();

        DownloadManager badge = new DownloadManager(context);
        assertEquals(1, badge.getDownloadInfoListCount());
        assertEquals(HttpHandler.State.CANCELLED, badge.getDownloadInfo(0).getState());

        badge.removeDownload(badge.getDownloadInfo(0));
        assertEquals(0, new DownloadManager(context).getDownloadInfoListCount());
    }
}
