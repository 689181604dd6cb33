/*
 * Opens ClassAlbum against the local server replacement with a signed-in session. The first test
 * uses the seeded answers, waits for two albums, and checks the title, the hint, the first cell
 * and the albums stored for st01. It then checks the intent that a click records. The second test
 * seeds one cached album and makes the album route record the student id and refuse. It then
 * checks that the grid keeps the cached album after the error toast.
 */
package growing.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norrovio.R;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.common.Jobs;
import growing.model.AlbumModel;
import growing.more.ShowPhotoOrVideoActivity;
import growing.myview.MyPullGridView;
import growing.sqlite.DynamicSqliteDAL;

/** The child's growth album lists the server's albums, keeps them for later and opens one. */
@RunWith(RobolectricTestRunner.class)
public class ClassAlbumTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server and session per test; tearDown stops the server so the next test can
        // start its own.
        server = AppServer.start();
        AppServer.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void albumsOfTheChildAreShownCachedAndOpened() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassAlbum.class)
                .putExtra(ClassAlbum.TYPE_FROM, true);
        ClassAlbum activity = Robolectric.buildActivity(ClassAlbum.class, intent).setup().get();
        // The adapter and item clicks belong to the GridView inside the pull-to-refresh view.
        final GridView grid = ((MyPullGridView) activity.findViewById(R.id.grid_my_photo)).getRefreshableView();
        // the child's two seeded family albums
        Jobs.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 20);

        assertEquals("成长相册", activity.mTxtTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.class_album_actitvity_hint_ll).getVisibility());
        ListAdapter adapter = grid.getAdapter();
        View cell = adapter.getView(0, null, grid);
        assertEquals("宝贝成长", ((TextView) cell.findViewById(R.id.class_album_activity_item_info_name_tv)).getText().toString());
        // A new DAL on the same context reads back both albums that loading stored for st01.
        ArrayList<AlbumModel> cached = new DynamicSqliteDAL(activity).getHomeAlbumList("st01");
        assertEquals(2, cached.size());

        grid.performItemClick(cell, 0, 0);
        // Robolectric records the started intent instead of launching it, so its target and album
        // extra can be read.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPhotoOrVideoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("al01", ((AlbumModel) opened.getSerializableExtra("album")).getAlbumId());
    }

    @Test
    public void aRefusedRefreshKeepsTheCachedAlbums() throws Exception {
        final List<String> asked = new ArrayList<>();
        // Replaces the album list route: records the studentid query value, then answers with a
        // 500 refusal.
        server.on("/api/Album/GetHomeAlbumList", (method, query, body) -> {
            asked.add(query.get("studentid"));
            throw new ApiServer.Refused(500, "服务器忙");
        });
        AlbumModel kept = new AlbumModel();
        kept.setAlbumId("a9");
        kept.setAlbumName("毕业照");
        ArrayList<AlbumModel> cache = new ArrayList<>();
        cache.add(kept);
        // Seeded before the activity is built so that the cache exists when the refresh fails.
        new DynamicSqliteDAL(RuntimeEnvironment.getApplication()).addHomeAlbumList(cache, "st01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassAlbum.class)
                .putExtra(ClassAlbum.TYPE_FROM, true);
        ClassAlbum activity = Robolectric.buildActivity(ClassAlbum.class, intent).setup().get();
        // the refusal's network error toast (the push SDK's start toasts too, at any moment)
        Jobs.runUntil(() -> ShadowToast.showedToast(activity.getString(R.string.title_network_connection_error_imsg)), 20);

        assertEquals("st01", asked.get(0));

        GridView grid = ((MyPullGridView) activity.findViewById(R.id.grid_my_photo)).getRefreshableView();
        // The adapter still holds the single cached album, not an empty list.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("毕业照", ((AlbumModel) grid.getAdapter().getItem(0)).getAlbumName());
    }
}
