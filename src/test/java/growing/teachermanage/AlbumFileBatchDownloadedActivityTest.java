/*
 * Robolectric tests for the bulk download screen of a class album. Each test opens the screen on a
 * seeded album, lays out the day list until the day's select box exists, checks it and taps
 * download with the network flags of BaseApplication set by hand. Results are counted two ways:
 * entries added to the DownloadManager, and rows in the DownloadFileList table read by
 * listedFiles(). The network flags and the activity's haMap are static, so tearDown puts them back
 * and clears the picks.
 */
package growing.teachermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.HttpHandler;
import com.norrovio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import growing.common.BaseApplication;
import growing.download.DownloadService;
import growing.interflow.SignedIn;
import growing.model.AlbumModel;


/** Job "Download a class album's photos and videos in bulk": a day's files of a seeded album are picked and queued on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFileBatchDownloadedActivityTest {

    private ApiServer server;
    /**
     * The mobile flag as it was before the test, so tearDown can restore it.
     */
    private Boolean mobile;

    @Before
    public void setUp() throws Exception {
        SignedIn.asMother();
        server = SignedIn.server();
        mobile = BaseApplication.S_IsMobileConnection;
    }

    @After
    public void tearDown() {
        // The static flags and haMap outlive the activity; without this reset, one test's network
        // state or picks would reach the next.
        BaseApplication.S_IsWifiConnection = false;
        BaseApplication.S_IsMobileConnection = mobile;
        AlbumFileBatchDownloadedActivity.haMap.clear();
        server.stop();
    }

    /** The screen on the seeded album 户外活动, its days laid out. */
    private static AlbumFileBatchDownloadedActivity open() throws Exception {
        AlbumModel album = new AlbumModel();
        album.setAlbumName("户外活动");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumFileBatchDownloadedActivity.class)
                .putExtra("keyguard", album).putExtra(AlbumFileBatchDownloadedActivity.ADDNUMBER, 20);
        AlbumFileBatchDownloadedActivity activity = Robolectric.buildActivity(AlbumFileBatchDownloadedActivity.class, intent).setup().get();
        final ListView days = ((PullToRefreshListView) activity.findViewById(R.id.list_album)).getRefreshableView();
        // Robolectric does not lay the list out on its own, so each poll measures it 480 wide (the
        // raw 0 height spec is UNSPECIFIED) and lays it out 1600 tall until the select box of a
        // day row exists.
        SignedIn.runUntil(() -> {
            days.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
            days.layout(0, 0, 480, 1600);
            return days.findViewById(R.id.txt_select_no_yes) != null;
        }, 20);
        return activity;
    }

    private static int listedFiles(AlbumFileBatchDownloadedActivity activity) {
        // Counts the rows of DownloadFileList with a raw query; try-with-resources closes the
        // cursor.
        try (android.database.Cursor listed = com.eldevio.common.sql.DBHelper.getInstance(activity).getReadableDatabase()
                .rawQuery("select id from DownloadFileList", null)) {
            return listed.getCount();
        }
    }

    @Test
    public void aDownloadTappedOfflineListsNothingAndTheNextOnWifiTakesEachFileOnce() throws Exception {
        AlbumFileBatchDownloadedActivity activity = open();
        ((CompoundButton) activity.findViewById(R.id.txt_select_no_yes)).setChecked(true);
        // With both Wi-Fi and mobile off, download only shows the no-connection toast and lists no
        // file.
        BaseApplication.S_IsWifiConnection = false;
        BaseApplication.S_IsMobileConnection = false;
        activity.findViewById(R.id.txt_download).performClick();
        assertEquals("网络无连接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, listedFiles(activity));

        // Wi-Fi on while mobile stays off: the two files of the checked day are queued and listed
        // once each, with nothing left over from the offline tap.
        BaseApplication.S_IsWifiConnection = true;
        int before = DownloadService.getDownloadManager(activity).getDownloadInfoListCount();
        activity.findViewById(R.id.txt_download).performClick();
        assertEquals(before + 2, DownloadService.getDownloadManager(activity).getDownloadInfoListCount());
        assertEquals(2, listedFiles(activity));
    }

    @Test
    public void filesPickedBeforeTheBackKeyAreNotDownloadedOnTheNextVisit() throws Exception {
        AlbumFileBatchDownloadedActivity first = open();
        ((CompoundButton) first.findViewById(R.id.txt_select_no_yes)).setChecked(true);
        // The back key comes after picking and before any download.
        first.onBackPressed();

        AlbumFileBatchDownloadedActivity second = open();
        BaseApplication.S_IsWifiConnection = true;
        int before = DownloadService.getDownloadManager(second).getDownloadInfoListCount();
        // On the next visit no pick survives, so download queues and lists nothing.
        second.findViewById(R.id.txt_download).performClick();
        assertEquals(before, DownloadService.getDownloadManager(second).getDownloadInfoListCount());
        assertEquals(0, listedFiles(second));
    }

    @Test
    public void aDaysFilesArePickedAndQueuedOnWifi() throws Exception {
        AlbumFileBatchDownloadedActivity activity = open();
        // the day of the seeded album, with the photo and the video of 2026-12-11
        ((CompoundButton) activity.findViewById(R.id.txt_select_no_yes)).setChecked(true);
        BaseApplication.S_IsWifiConnection = true;
        int before = DownloadService.getDownloadManager(activity).getDownloadInfoListCount();
        activity.findViewById(R.id.txt_download).performClick();
        // The toast names where the files will be stored.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("文件下载到:"));
        assertEquals(before + 2, DownloadService.getDownloadManager(activity).getDownloadInfoListCount());
        // both are fetched from the file host
        final growing.download.DownloadManager manager = DownloadService.getDownloadManager(activity);
        // New downloads are appended, so the two are at indices before and before + 1; the wait
        // ends when both reach SUCCESS.
        SignedIn.runUntil(() -> manager.getDownloadInfo(before).getState() == HttpHandler.State.SUCCESS
                && manager.getDownloadInfo(before + 1).getState() == HttpHandler.State.SUCCESS, 20);
        // and listed as downloaded files
        assertEquals(2, listedFiles(activity));
    }
}
