package growing.teachermanage;

import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import growing.common.browse.CommentActivity;
import growing.interflow.SignedIn;
import growing.sqlite.DynamicSqliteDAL;

/**
 * Jobs "Browse the class record feed, like a post, open its comments", "Search class records",
 * "See the class records of a given day", "See class records that mention my child" and "Browse
 * class record albums".
 */
@RunWith(RobolectricTestRunner.class)
public class ClassRecordActivityTest {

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
        final List<String> sent = new ArrayList<>();
        server.on("/api/ClassRecord/GetClassRecordList", (method, query, body) -> {
            sent.add("list " + query.get("userid") + " " + query.get("studentid") + " " + query.get("onepagenum"));
            Map<String, Object> m = new HashMap<>();
            m.put("DynamicId", "d1");
            m.put("DynamicType", 2);
            m.put("SenderId", "u01");
            m.put("SenderName", "王老师");
            m.put("Content", "今天我们做了手工");
            m.put("AddDate", "2024-05-01T08:00:00");
            m.put("ShowStatus", 1);
            m.put("PraiseCount", 1);
            m.put("PraiseUserNameList", new ArrayList<>(Arrays.asList("爸爸")));
            return new ArrayList<>(Arrays.asList(m));
        });
        server.on("/api/Good/AddGood", (method, query, body) -> {
            sent.add("good " + body);
            return "true";
        });

        final ClassRecordActivity activity = Robolectric.buildActivity(ClassRecordActivity.class).setup().get();
        final View content = activity.findViewById(android.R.id.content);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                content.layout(0, 0, 480, 2000);
                return findRow(content, R.id.txt_record_intro, "今天我们做了手工") != null;
            }
        }, 20);
        assertEquals("list u02 st01 20", sent.get(0));
        View row = (View) findRow(content, R.id.txt_record_intro, "今天我们做了手工").getParent();
        while (row.findViewById(R.id.img_add_good) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.img_add_good).performClick();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                content.layout(0, 0, 480, 2000);
                return findRow(content, R.id.tv_good_list, "妈妈、爸爸2人觉得赞") != null
                        || findRow(content, R.id.tv_good_list, "妈妈、爸爸等2人觉得赞") != null;
            }
        }, 20);
        assertTrue(sent.get(1), sent.get(1).contains("\"ObjectId\":\"d1\"") && sent.get(1).contains("\"DynamicType\":2"));

        row = (View) findRow(content, R.id.txt_record_intro, "今天我们做了手工").getParent();
        while (row.findViewById(R.id.ll_record_dynamic_item) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ll_record_dynamic_item).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), opened.getComponent().getClassName());
    }

    private static Map<String, Object> post(String content) {
        Map<String, Object> m = new HashMap<>();
        m.put("DynamicId", "d2");
        m.put("DynamicType", 2);
        m.put("SenderName", "王老师");
        m.put("Content", content);
        m.put("AddDate", "2024-05-01T08:00:00");
        m.put("ShowStatus", 1);
        return m;
    }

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

    @Test
    public void aSearchFindsRecordsAndIsRemembered() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/ClassRecord/GetClassRecordList", (method, query, body) -> {
            sent.add(query.get("searchcontent"));
            return new ArrayList<>(Arrays.asList(post("春游去了植物园")));
        });
        SearchRecordActivity activity = Robolectric.buildActivity(SearchRecordActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_search_record)).setText("春游");
        activity.findViewById(R.id.tv_record_search).performClick();
        waitForText(activity.findViewById(android.R.id.content), R.id.txt_record_intro, "春游去了植物园");
        assertTrue(sent.contains("春游"));
        assertTrue(ClassRecordIOUtils.getInstance(activity).getSearchContent().contains("春游"));
    }

    @Test
    public void theRecordsOfADayAreShown() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/ClassRecord/GetClassRecordListByDate", (method, query, body) -> {
            sent.add(query.get("userid") + " " + query.get("studentid") + " " + query.get("date"));
            return new ArrayList<>(Arrays.asList(post("升旗仪式")));
        });
        Bundle day = new Bundle();
        day.putString(ClassRecordForChildActivity.USER_ID, "u02");
        day.putString(ClassRecordForChildActivity.STUDNET_ID, "st01");
        day.putString(ClassRecordForChildActivity.SELECT_DATE, "2024-05-01");
        Activity duty = Robolectric.buildActivity(Activity.class).get();
        ClassRecordForChildActivity.start(duty, day);
        Intent started = shadowOf(duty).getNextStartedActivity();
        ClassRecordForChildActivity activity = Robolectric.buildActivity(ClassRecordForChildActivity.class, started).setup().get();
        waitForText(activity.findViewById(android.R.id.content), R.id.txt_record_intro, "升旗仪式");
        assertEquals("u02 st01 2024-05-01", sent.get(0));
    }

    @Test
    public void recordsMentioningMyChildAreGroupedByAge() throws Exception {
        server.on("/api/ClassRecord/GetRelationRecordList", (method, query, body) -> {
            List<Object> rows = new ArrayList<>();
            for (String id : new String[]{"f1", "f2"}) {
                Map<String, Object> m = new HashMap<>();
                m.put("Id", id);
                m.put("FilePath", "/ChildPlat/Class/" + id + ".jpg");
                m.put("Thumbnail", "/ChildPlat/Class/" + id + "_s.jpg");
                m.put("AddDate", "2024-05-01T08:00:00");
                m.put("Age", "4岁1个月");
                rows.add(m);
            }
            return rows;
        });
        ClassRecordActivity activity = Robolectric.buildActivity(ClassRecordActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        waitForText(activity.findViewById(android.R.id.content), R.id.tv_birthday, "4岁1个月");
    }

    @Test
    public void anAlbumIsListedKeptAndOpensOnItsPhotos() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/ClassRecord/GetRecordTypeList", (method, query, body) -> {
            Map<String, Object> album = new HashMap<>();
            album.put("AlbumId", "a1");
            album.put("AlbumName", "户外活动");
            album.put("PhotoNum", 2);
            return new ArrayList<>(Arrays.asList(album));
        });
        server.on("/api/ClassRecord/GetClassPhotoAndVideoList", (method, query, body) -> {
            sent.add(query.get("tag") + " " + query.get("studentid") + " " + query.get("searchtype"));
            List<Object> files = new ArrayList<>();
            for (String id : new String[]{"p1", "p2"}) {
                Map<String, Object> f = new HashMap<>();
                f.put("Id", id);
                f.put("AlbumName", "户外活动");
                f.put("FilePath", "/ChildPlat/Class/" + id + ".jpg");
                f.put("Thumbnail", "/ChildPlat/Class/" + id + "_s.jpg");
                f.put("AddDate", "2024-05-01T08:00:00");
                files.add(f);
            }
            return files;
        });
        ClassRecordActivity activity = Robolectric.buildActivity(ClassRecordActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        View content = activity.findViewById(android.R.id.content);
        waitForText(content, R.id.class_album_activity_item_info_name_tv, "户外活动");
        assertEquals("户外活动", new DynamicSqliteDAL(activity).getClassRecordAlbums("cl01").get(0).getAlbumName());

        android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) activity.findViewById(R.id.grid_my_photo)).getRefreshableView();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassRecordAlbumDetailsActivity.class.getName(), opened.getComponent().getClassName());
        final ViewGroup days = Robolectric.buildActivity(ClassRecordAlbumDetailsActivity.class, opened).setup().get()
                .findViewById(R.id.linear_add_view);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return days.getChildCount() > 1 && ((android.widget.GridView) days.getChildAt(1)).getAdapter().getCount() == 2;
            }
        }, 20);
        assertEquals("户外活动 st01 0", sent.get(0));
    }
}
