/*
 * Robolectric tests for the class record screens against a seeded server, signed in as a mother:
 * the feed with likes and comments, search, one day's records, records mentioning the child
 * grouped by age, and the albums. Robolectric does not lay views out by itself, so the tests
 * measure and lay out the content at 480 by 2000 on each poll before searching it. findRow walks
 * the view tree for a TextView with a given id and exact text; a row is then reached by taking
 * that view's parent, or by climbing parents until a wanted child appears. tearDown clears the
 * stores so the search history stays with these tests.
 */
package growing.teachermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.HomeApi;
import growing.common.browse.CommentActivity;
import growing.interflow.SignedIn;
import growing.sqlite.DynamicSqliteDAL;

/**
 * Jobs "Browse the class record feed, like a post, open its comments", "Search class records",
 * "See the class records of a given day", "See class records that mention my child" and "Browse
 * class record albums", on the seeded records of class cl01.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassRecordActivityTest {

    /**
     * Started fresh for each test and stopped in tearDown.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        SignedIn.asMother();
        server = SignedIn.server();
    }

    @After
    public void tearDown() throws Exception {
        SignedIn.forgetStores(); // the search history of these tests stays with them
        server.stop();
    }

    /**
     * A depth-first walk that checks a view before its children and returns the first view whose
     * id and full text both match, or null when none does.
     */
    private static View findRow(View root, int textId, String text) {
        if (root.getId() == textId && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findRow(((ViewGroup) root).getChildAt(i), textId, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theFeedShowsTeachersPostsAndALikeIsSent() throws Exception {
        // The feed tab is the one shown first.
        final ClassRecordActivity activity = Robolectric.buildActivity(ClassRecordActivity.class).setup().get();
        final View content = activity.findViewById(android.R.id.content);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Measured and laid out again on each poll, since rows appear as the server
                // answers.
                content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                content.layout(0, 0, 480, 2000);
                return findRow(content, R.id.txt_record_intro, "今天我们用树叶做了拼贴画，孩子们都很专注。") != null;
            }
        }, 20);
        // 拍皮球 is not free: its 开通后查看 cover lies over its photos
        View unpaid = (View) findRow(content, R.id.txt_record_intro, "户外活动：拍皮球比赛。").getParent();
        android.graphics.Rect photos = new android.graphics.Rect(), cover = new android.graphics.Rect();
        unpaid.findViewById(R.id.dynamic_item_img_gv).getGlobalVisibleRect(photos);
        unpaid.findViewById(R.id.dynamic_item_pay_rl).getGlobalVisibleRect(cover);
        // The cover's visible rectangle must contain the whole of the photo grid's rectangle.
        assertTrue(cover.contains(photos));
        // the seven photos of 认识秋天的果实 take their three rows: the last one lies within the grid
        waitForText(content, R.id.txt_record_intro, "认识秋天的果实。");
        showsSevenPhotos((View) findRow(content, R.id.txt_record_intro, "认识秋天的果实。").getParent());
        View row = (View) findRow(content, R.id.txt_record_intro, "今天我们用树叶做了拼贴画，孩子们都很专注。").getParent();
        // The like button is not always beside the intro text, so the walk climbs parent by parent
        // until a view holding it is found.
        while (row.findViewById(R.id.img_add_good) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.img_add_good).performClick();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                content.layout(0, 0, 480, 2000);
                // Either wording of the likers line is accepted, with or without the "等" before
                // the count.
                return findRow(content, R.id.tv_good_list, "李小雨妈妈、张小山爸爸2人觉得赞") != null
                        || findRow(content, R.id.tv_good_list, "李小雨妈妈、张小山爸爸等2人觉得赞") != null;
            }
        }, 20);
        // the server keeps the mother's like of the record
        assertTrue(server.part(HomeApi.class).likerIds("cr01").contains("u02"));

        row = (View) findRow(content, R.id.txt_record_intro, "今天我们用树叶做了拼贴画，孩子们都很专注。").getParent();
        // As with the like button, the walk climbs to the view that holds the clickable row body.
        while (row.findViewById(R.id.ll_record_dynamic_item) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ll_record_dynamic_item).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * Polls up to the given limit, measuring and laying out each time, until findRow sees the
     * text.
     */
    private static void waitForText(final View content, final int id, final String text) throws Exception {
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                content.layout(0, 0, 480, 2000);
                return findRow(content, id, text) != null;
            }
        }, 20);
    }

    /** The row's photo grid lays out all seven photos, the last one within the grid's height. */
    private static void showsSevenPhotos(View row) {
        android.widget.GridView grid = (android.widget.GridView) row.findViewById(R.id.dynamic_item_img_gv);
        // All seven photos are laid out as views of the grid, none dropped.
        assertEquals(7, grid.getChildCount());
        // The seventh photo's bottom equals the grid's height, so the last row is neither clipped
        // nor padded.
        assertEquals(grid.getChildAt(6).getBottom(), grid.getHeight());
    }

    @Test
    public void aSearchFindsRecordsAndIsRemembered() throws Exception {
        SearchRecordActivity activity = Robolectric.buildActivity(SearchRecordActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_search_record)).setText("拍皮球");
        activity.findViewById(R.id.tv_record_search).performClick();
        waitForText(activity.findViewById(android.R.id.content), R.id.txt_record_intro, "户外活动：拍皮球比赛。");
        // A record that does not contain the term is absent from the results.
        assertNull(findRow(activity.findViewById(android.R.id.content), R.id.txt_record_intro, "今天我们用树叶做了拼贴画，孩子们都很专注。"));
        // The term is kept in the search history.
        assertTrue(ClassRecordIOUtils.getInstance(activity).getSearchContent().contains("拍皮球"));
    }

    @Test
    public void theRecordsOfADayAreShown() throws Exception {
        Bundle day = new Bundle();
        day.putString(ClassRecordForChildActivity.USER_ID, "u02");
        day.putString(ClassRecordForChildActivity.STUDNET_ID, "st01");
        day.putString(ClassRecordForChildActivity.SELECT_DATE, "2026-12-11");
        // A plain activity is built but not set up; it only serves to capture the intent that
        // start() fires.
        Activity duty = Robolectric.buildActivity(Activity.class).get();
        ClassRecordForChildActivity.start(duty, day);
        Intent started = shadowOf(duty).getNextStartedActivity();
        // The screen is built from the captured intent, so the user, student and date extras set
        // by start() are the ones used.
        ClassRecordForChildActivity activity = Robolectric.buildActivity(ClassRecordForChildActivity.class, started).setup().get();
        waitForText(activity.findViewById(android.R.id.content), R.id.txt_record_intro, "户外活动：拍皮球比赛。");
    }

    @Test
    public void recordsMentioningMyChildAreGroupedByAge() throws Exception {
        // Tab 2 lists records that mention the child, each group labelled with the child's age at
        // the date of its record.
        ClassRecordActivity activity = Robolectric.buildActivity(ClassRecordActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        // 李小雨 (born 2020-03-12) is in the records of 2026-12-15 and 2026-12-08
        waitForText(activity.findViewById(android.R.id.content), R.id.tv_birthday, "6岁9个月");
        // the seven photos of 2026-12-08 take their three rows: the last one lies within the grid
        showsSevenPhotos((View) findRow(activity.findViewById(android.R.id.content), R.id.tv_birthday, "6岁8个月").getParent().getParent());
    }

    @Test
    public void recordsMentioningMyChildShowTheNewestAgeFirst() throws Exception {
        ClassRecordActivity activity = Robolectric.buildActivity(ClassRecordActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        View content = activity.findViewById(android.R.id.content);
        waitForText(content, R.id.tv_birthday, "6岁8个月");
        int[] newest = new int[2], older = new int[2];
        // A smaller window y means higher on screen, so the newer age must sit above the older
        // one.
        findRow(content, R.id.tv_birthday, "6岁9个月").getLocationInWindow(newest);
        findRow(content, R.id.tv_birthday, "6岁8个月").getLocationInWindow(older);
        assertTrue(newest[1] < older[1]);
    }

    @Test
    public void anAlbumIsListedKeptAndOpensOnItsPhotos() throws Exception {
        // Tab 1 lists the class albums.
        ClassRecordActivity activity = Robolectric.buildActivity(ClassRecordActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        View content = activity.findViewById(android.R.id.content);
        waitForText(content, R.id.class_album_activity_item_info_name_tv, "美术活动");
        // The listed albums are also saved locally under the class id cl01.
        assertEquals("美术活动", new DynamicSqliteDAL(activity).getClassRecordAlbums("cl01").get(0).getAlbumName());

        android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) activity.findViewById(R.id.grid_my_photo)).getRefreshableView();
        // Clicking the first grid item must open the album details screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassRecordAlbumDetailsActivity.class.getName(), opened.getComponent().getClassName());
        final ViewGroup days = Robolectric.buildActivity(ClassRecordAlbumDetailsActivity.class, opened).setup().get()
                .findViewById(R.id.linear_add_view);
        // The first two children of the days layout come before the first day's grid, so index 2
        // is that grid; it must hold two items.
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the album's photos by day, under the filter bar: two of 2026-12-15 first
                return days.getChildCount() > 2 && ((android.widget.GridView) days.getChildAt(2)).getAdapter().getCount() == 2;
            }
        }, 20);
    }

    @Test
    public void anAlbumWhoseListFailedStaysOpenAtItsBottom() throws Exception {
        // Every call for the album's photo list is refused with status 500.
        server.on("/api/ClassRecord/GetClassPhotoAndVideoList", (method, query, body) -> {
            throw new ApiServer.Refused(500, "服务器忙");
        });
        growing.model.AlbumModel album = new growing.model.AlbumModel();
        album.setAlbumName("美术活动");
        // MY_OR_CLASS set to true; the album has no id set.
        album.setPhotoNum(2);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ClassRecordAlbumDetailsActivity.class)
                .putExtra(ClassRecordAlbumDetailsActivity.ALBUM_OBJECT, album)
                .putExtra(ClassRecordAlbumDetailsActivity.MY_OR_CLASS, true);
        final ClassRecordAlbumDetailsActivity activity = Robolectric.buildActivity(ClassRecordAlbumDetailsActivity.class, intent).setup().get();
        // The failure is reported with the network-error toast.
        SignedIn.runUntil(() -> org.robolectric.shadows.ShadowToast.showedToast(activity.getString(R.string.title_network_connection_error_imsg)), 20);
        // the user scrolls the empty album to its bottom
        View scroll = activity.findViewById(R.id.scroll_view);
        // Only 100 tall, so the empty album still has more content than fits.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 100);
        // scrollTo clamps to the furthest reachable offset, so any value above zero shows that the
        // view stays scrollable after the failed load.
        scroll.scrollTo(0, 10000);
        assertTrue(scroll.getScrollY() > 0);
    }
}
