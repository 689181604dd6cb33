package growing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovio.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
import growing.common.browse.PhotoView;
import growing.model.CoursewarePageModel;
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

    @Test
    public void job39_classNoticesListAndOpenOne() throws Exception {
        server.on("/api/ClassNotice/GetClassNoticeListByStudentId", (method, query, body) -> {
            calls.add(query.get("studentid"));
            return Arrays.asList(map("NoticeId", "n1", "Content", "Sports day on Friday", "ClassName", "大一班",
                    "SenderName", "Teacher Wang", "AddDate", "2026-04-01T09:30:00"));
        });
        ClassNoticeActivity screen = Robolectric.buildActivity(ClassNoticeActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.class_notice_actitvity_plv)).getRefreshableView();
        JobRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(JobRun.CHILD, calls.get(0));

        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ClassNoticeInfoActivity info = Robolectric.buildActivity(ClassNoticeInfoActivity.class, next).setup().get();
        assertEquals("Sports day on Friday", ((TextView) info.findViewById(R.id.class_notice_activity_item_content_tv)).getText().toString());
        assertEquals("大一班  Teacher Wang", ((TextView) info.findViewById(R.id.class_notice_activcity_item_send_info_tv)).getText().toString());
    }

    @Test
    public void job40_theTimetableOfThisWeekIsAskedForTheClass() throws Exception {
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.ROOT);
        List<Object> weeks = new ArrayList<Object>();
        for (int i = 0; i < 2; i++) {
            String start = format.format(monday.getTime());
            monday.add(Calendar.DATE, 6);
            weeks.add(map("WeekName", "第" + (i + 1) + "周", "StartDate", start, "EndDate", format.format(monday.getTime())));
            monday.add(Calendar.DATE, 1);
        }
        server.on("/api/CourseTable/GetSemesterWeekList", (method, query, body) -> Arrays.asList(
                map("ClassId", "class1", "ClassName", "大一班", "SemesterName", "春季学期", "WeekList", weeks)));
        server.on("/api/CourseTable/GetCourseTableList", (method, query, body) -> {
            calls.add(query.get("classid") + " " + query.get("startdate"));
            return Arrays.asList(map("WeekName", "周一", "AM_PM", "上午", "CourseList", Arrays.asList(map("CourseName", "美术"))),
                    map("WeekName", "周一", "AM_PM", "下午", "CourseList", Arrays.asList(map("CourseName", "音乐"))));
        });
        ClassScheduleActivity screen = Robolectric.buildActivity(ClassScheduleActivity.class).setup().get();
        final ListView table = ((PullToRefreshListView) screen.findViewById(R.id.id_class_schedule)).getRefreshableView();
        JobRun.until(() -> !calls.isEmpty() && table.getAdapter() != null && table.getAdapter().getCount() >= 2);
        assertEquals("class1 " + ((Map<?, ?>) weeks.get(0)).get("StartDate").toString().replace("T", " "), calls.get(0));
    }

    @Test
    public void job43_aCoursesResourcesAreListedAndOpenInTheViewer() throws Exception {
        ArrayList<CoursewarePageModel> pages = new Gson().fromJson("[{\"Id\":\"p1\",\"CoverImage\":\"a.jpg\"},{\"Id\":\"p2\",\"CoverImage\":\"b.jpg\"}]",
                new TypeToken<ArrayList<CoursewarePageModel>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseResourcesInformationActivity.class)
                .putExtra(CourseResourcesInformationActivity.RES_COURSE, pages);
        CourseResourcesInformationActivity screen = Robolectric.buildActivity(CourseResourcesInformationActivity.class, intent).setup().get();
        final ViewGroup list = (ViewGroup) screen.findViewById(R.id.recyclerview);
        JobRun.until(() -> list.getChildCount() > 1);

        list.getChildAt(1).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoView.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("ImagePosition", -1));
        assertEquals(2, ((ArrayList<?>) viewer.getSerializableExtra("photo_list_model")).size());
    }
}
