package growing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import growing.more.beautifularticle.ClassBlogInfoActivity;

/** Jobs 36-43: the class's blog, activities, notices, timetable, recipes, attendance and course resources. */
@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest {

    private ApiServer server;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        JobRun.signIn();
        server = JobRun.startServer();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void job38_aClassActivityShowsItsSenderDateAndSections() throws Exception {
        server.on("/api/HomePage/GetClassActivity", (method, query, body) -> {
            calls.add(query.get("activityid"));
            List<Object> sections = new ArrayList<Object>();
            sections.add(map("SectionId", "s1", "Content", "We planted beans", "OrderNum", 1, "IsPhoto", 0));
            return map("Title", "Spring outing", "SenderName", "Teacher Wang", "AddDate", "2026-04-01T09:30:00",
                    "SectionList", sections);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassActiveInfoActivity.class)
                .putExtra(ClassActiveInfoActivity.ACTIVITYID, "act1");
        final ClassActiveInfoActivity screen = Robolectric.buildActivity(ClassActiveInfoActivity.class, intent).setup().get();
        JobRun.until(() -> screen.adapter != null);

        assertEquals("act1", calls.get(0));
        assertEquals("Teacher Wang", screen.activeLv.tvAuthor.getText().toString());
        assertEquals("2026-04-01 09:30:00", screen.activeLv.tvDate.getText().toString());
        assertEquals(1, screen.adapter.getCount());
    }

    @Test
    public void job36_37_aBlogPostIsLikedThenDeletedByItsWriter() throws Exception {
        server.on("/api/Blog/GetBlogDetail", (method, query, body) -> map("Id", query.get("blogid"),
                "Title", "Our kite", "BlogUrl", "about:blank", "GoodNum", 3, "IsGood", 0, "CommentNum", 2));
        server.on("/api/Blog/GetBlogForUpdate", (method, query, body) -> map("Id", query.get("blogid")));
        server.on("/api/Good/AddGood", (method, query, body) -> {
            calls.add(method + " " + body);
            return "true";
        });
        server.on("/api/Blog/DelBlog", (method, query, body) -> {
            calls.add(method + " del " + query.get("blogid"));
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassBlogInfoActivity.class)
                .putExtra(ClassBlogInfoActivity.BLOG_ID, "blog1").putExtra(ClassBlogInfoActivity.IS_MYSELF, true);
        final ClassBlogInfoActivity screen = Robolectric.buildActivity(ClassBlogInfoActivity.class, intent).setup().get();
        final TextView good = (TextView) screen.findViewById(R.id.txt_add_good);
        JobRun.until(() -> good.getText().toString().equals("赞(3)"));
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_comment_count)).getText().toString());

        screen.findViewById(R.id.re_add_good).performClick();
        JobRun.until(() -> good.getText().toString().equals("赞(4)"));
        assertTrue(calls.get(0), calls.get(0).startsWith("POST ") && calls.get(0).contains("\"ObjectId\":\"blog1\"")
                && calls.get(0).contains("\"UserId\":\"" + JobRun.USER + "\""));

        screen.findViewById(R.id.ll_edit).performClick();
        PopupWindow menu = ReflectionHelpers.getField(screen, "pop");
        menu.getContentView().findViewById(R.id.txt_blog_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JobRun.until(screen::isFinishing);
        assertEquals("POST del blog1", calls.get(1));
    }
}
