/*
 * Drives the class screens under Robolectric against the server replacement that JobRun starts.
 * Each test signs in through AppServer, builds an activity with setup(), and waits with
 * JobRun.until while the main looper delivers the server's answers. It then taps views and checks
 * the texts shown, the intents started and, where the app writes, what the server stored. A screen
 * that another screen opens is built from the intent the shadow recorded, so one test can follow a
 * whole path, such as feed to activity detail, or blog post to comments, editor and delete dialog.
 * Private fields are read through ReflectionHelpers where no view exposes the state.
 */
package growing.more;

import static growing.more.JobRun.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.AppServer;
import apiserver.HomeApi;
import growing.common.browse.PhotoView;
import growing.home.studentBlog.EditMindActivity;
import growing.home.studentBlog.model.AddBlogModel;
import growing.model.CoursewarePageModel;
import growing.more.beautifularticle.BlogCommentActivity;
import growing.more.beautifularticle.ClassBlogInfoActivity;

/** The class's blog, activities, notices, timetable, recipes, attendance and course resources. */
@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest extends JobRun {

    @Test
    public void aClassActivityOfTheFeedShowsItsSenderDateAndSections() throws Exception {
        // the teacher's seeded activity ca01 of class cl01 (植树活动), in the mother's home feed
        AppServer.signIn(server);
        // setup() takes the activity through create, start and resume, so its feed request has
        // begun, but the feed may still be empty when it returns.
        android.app.Activity main = Robolectric.buildActivity(growing.home.GrowingMainActivity.class).setup().get();
        // The pull-to-refresh widget wraps the real ListView, and the adapter and header rows
        // belong to that inner list.
        final ListView feed = ((PullToRefreshListView) main.findViewById(R.id.home_actitvity_plv)).getRefreshableView();
        // The feed arrives asynchronously, so the test waits until the seeded post has a row
        // instead of reading the list at once.
        JobRun.until(() -> rowOf(feed, "ca01") >= 0);
        // getView with a null convertView inflates and binds a fresh row for the found position.
        // Clicking its inner layout relies on the listener bound onto that layout, not on the
        // list's item click.
        feed.getAdapter().getView(rowOf(feed, "ca01"), null, feed).findViewById(R.id.dynamic_item_ll).performClick();
        // Robolectric does not launch the next screen; the shadow only records the intent, which
        // the test then uses to build the detail screen itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("ca01", intent.getStringExtra(ClassActiveInfoActivity.ACTIVITYID));
        final ClassActiveInfoActivity screen = Robolectric.buildActivity(ClassActiveInfoActivity.class, intent).setup().get();
        // The adapter stays null until the detail answer has been handled, so its presence marks
        // the load as done.
        JobRun.until(() -> screen.adapter != null);

        assertEquals("王老师", screen.activeLv.tvAuthor.getText().toString());
        assertEquals("2026-12-09 15:00:00", screen.activeLv.tvDate.getText().toString());
        assertEquals("植树活动", screen.activeLv.tvTitle.getText().toString());
        // a text, a photo, a text
        assertEquals(3, screen.adapter.getCount());
        // A throwaway ListView serves as parent so the section rows inflate with list layout
        // parameters. Position 0 is the first text, 1 the photo and 2 the second text.
        ListView sections = new ListView(screen);
        assertEquals(View.VISIBLE, screen.adapter.getView(1, null, sections).findViewById(R.id.activity_class_content_item_active_img).getVisibility());
        assertEquals("孩子们轮流浇水，约好每周来看它们长大", ((TextView) screen.adapter.getView(2, null, sections)
                .findViewById(R.id.activity_class_content_item_active_content_tv)).getText().toString());
    }

    @Test
    public void anUnknownClassActivityShowsTheAppsFailureText() throws Exception {
        AppServer.signIn(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassActiveInfoActivity.class)
                .putExtra(ClassActiveInfoActivity.ACTIVITYID, "ca99");
        ClassActiveInfoActivity screen = Robolectric.buildActivity(ClassActiveInfoActivity.class, intent).setup().get();
        // ca99 is not seeded, so the server fails and the app shows this toast. The wait ends on
        // the toast rather than on a fixed delay.
        JobRun.until(() -> "获取服务器数据失败".equals(ShadowToast.getTextOfLatestToast()));
        // On the failure path the adapter is never created.
        assertNull(screen.adapter);
    }

    /** The row of the feed's list showing the post, or -1. */
    private static int rowOf(ListView feed, String dynamicId) {
        // The adapter check sits in the loop condition, so the helper returns -1 rather than
        // failing while the feed has no adapter yet. Positions include the header rows, whose
        // items fail the instanceof test, so a found index can go straight to
        // getAdapter().getView. If ids repeat, the first match wins.
        for (int i = 0; feed.getAdapter() != null && i < feed.getAdapter().getCount(); i++) {
            Object item = feed.getAdapter().getItem(i);
            if (item instanceof growing.model.DynamicModel && dynamicId.equals(((growing.model.DynamicModel) item).getDynamicId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aBlogPostIsLikedCommentedEditedAndDeletedByItsWriter() throws Exception {
        AppServer.signIn(server);
        final HomeApi home = server.part(HomeApi.class);
        // the mother's seeded post b01, not yet liked or commented on
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassBlogInfoActivity.class)
                .putExtra(ClassBlogInfoActivity.BLOG_ID, "b01").putExtra(ClassBlogInfoActivity.IS_MYSELF, true);
        final ClassBlogInfoActivity screen = Robolectric.buildActivity(ClassBlogInfoActivity.class, intent).setup().get();
        final TextView good = (TextView) screen.findViewById(R.id.txt_add_good);
        // Both private models are read by reflection. The test waits for both to be set before any
        // tap, so the taps act on a loaded post.
        JobRun.until(() -> ReflectionHelpers.getField(screen, "mBlogDetailModel") != null && ReflectionHelpers.getField(screen, "mAddBlogModel") != null);
        // On a post with no comments the count label starts hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_comment_count).getVisibility());

        screen.findViewById(R.id.re_add_good).performClick();
        // The wait needs both the label showing 赞(1) and the server listing the liker, so a label
        // updated without a request would not pass.
        JobRun.until(() -> good.getText().toString().equals("赞(1)") && home.likerIds("b01").contains("u02"));

        // a comment written on the comments screen counts on the post
        screen.findViewById(R.id.re_comment).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The comments screen is built from the recorded intent and posts to the same server as
        // the blog screen.
        BlogCommentActivity comments = Robolectric.buildActivity(BlogCommentActivity.class, next).setup().get();
        ((EditText) comments.findViewById(R.id.edit_content)).setText("Lovely kite");
        comments.findViewById(R.id.tv_send).performClick();
        final TextView count = (TextView) screen.findViewById(R.id.tv_comment_count);
        // The count lives on the blog screen, a different activity from the one that sent the
        // comment. The test waits on it, then checks that the server stored exactly this one
        // comment.
        JobRun.until(() -> count.getText().toString().equals("1"));
        assertEquals(Arrays.asList("Lovely kite"), home.commentsOn("b01"));

        // the writer's menu: edit opens the editor with the post, delete asks first
        View writerMenu = ReflectionHelpers.getField(screen, "mLlEdit");
        PopupWindow menu = ReflectionHelpers.getField(screen, "pop");
        writerMenu.performClick();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.txt_blog_edit).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditMindActivity.class.getName(), edit.getComponent().getClassName());
        // is_form_edit tells the editor it is changing an existing post, and the loaded
        // AddBlogModel arrives as a serializable extra whose id ties it to b01.
        assertTrue(edit.getBooleanExtra("is_form_edit", false));
        assertEquals("b01", ((AddBlogModel) edit.getSerializableExtra("Blog_Detail_Model")).getId());
        // the editor shows the text section as text and the photo section as its photo
        ViewGroup sections = (ViewGroup) Robolectric.buildActivity(EditMindActivity.class, edit).setup().get().findViewById(R.id.home_edit_mind_sections_ll);
        // Child 0 is the text section, whose image view is hidden; child 1 is the photo section,
        // whose image is shown.
        assertEquals(View.GONE, sections.getChildAt(0).findViewById(R.id.home_edit_mind_section_img).getVisibility());
        assertEquals(View.VISIBLE, sections.getChildAt(1).findViewById(R.id.home_edit_mind_section_img).getVisibility());

        writerMenu.performClick();
        menu.getContentView().findViewById(R.id.txt_blog_delete).performClick();
        // Delete does not act at once: it opens a confirm dialog, and only the positive button
        // goes on to remove the post and finish the screen.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JobRun.until(screen::isFinishing);
        assertNull(home.blogTemplateOf("b01"));
    }

    @Test
    public void aBlogPostsLinksToItsOwnSiteStayInThePageAndOthersOpenInTheBrowser() throws Exception {
        AppServer.signIn(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassBlogInfoActivity.class).putExtra(ClassBlogInfoActivity.BLOG_ID, "b01");
        final WebView page = (WebView) Robolectric.buildActivity(ClassBlogInfoActivity.class, intent).setup().get()
                .findViewById(R.id.class_blog_html_content_wv);
        // String.valueOf turns a null URL into "null" before the first load, so the condition can
        // be checked safely while nothing has loaded.
        JobRun.until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/b01.html"));
        // own points to another post on the same host and path as the loaded page.
        String own = shadowOf(page).getLastLoadedUrl().replace("/b01.html", "/b02.html");
        WebViewClient client = shadowOf(page).getWebViewClient();

        // Calling the client directly plays the part of a tap on a link in the page.
        client.shouldOverrideUrlLoading(page, "https://news.example/today.html");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/today.html", browser.getDataString());
        // The external link leaves the WebView on b01 and is handed to an ACTION_VIEW intent
        // instead.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/b01.html"));
        client.shouldOverrideUrlLoading(page, own);
        // A link on the page's own site loads into the same WebView.
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        // These checks pin the settings: no mixed http content on https pages, and no file access.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        assertFalse(page.getSettings().getAllowFileAccess());
    }

    @Test
    public void classNoticesListAndOpenOne() throws Exception {
        AppServer.signIn(server);
        ClassNoticeActivity screen = Robolectric.buildActivity(ClassNoticeActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.class_notice_actitvity_plv)).getRefreshableView();
        // the two seeded notices of class cl01, the newest first
        JobRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 2);

        // The first own row sits after the header views. performItemClick with a freshly bound
        // view goes through the list's item click listener.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ClassNoticeInfoActivity info = Robolectric.buildActivity(ClassNoticeInfoActivity.class, next).setup().get();
        assertTrue(((TextView) info.findViewById(R.id.class_notice_activity_item_content_tv)).getText().toString().startsWith("春游通知："));
        // The sender line joins the class name and the teacher with two spaces.
        assertEquals("大一班  王老师", ((TextView) info.findViewById(R.id.class_notice_activcity_item_send_info_tv)).getText().toString());
    }

    @Test
    public void theTimetableOfThisWeekIsAskedForTheClass() throws Exception {
        AppServer.signIn(server);
        ClassScheduleActivity screen = Robolectric.buildActivity(ClassScheduleActivity.class).setup().get();
        final ListView table = ((PullToRefreshListView) screen.findViewById(R.id.id_class_schedule)).getRefreshableView();
        // the seeded timetable: a morning and an afternoon row for each school day
        JobRun.until(() -> table.getAdapter() != null && table.getAdapter().getCount() >= 10);
        // The first item after the headers is Monday morning. Its day, half-day and first course
        // are joined so that a failure shows all three.
        growing.model.CourseTableModel monday = (growing.model.CourseTableModel) table.getAdapter().getItem(table.getHeaderViewsCount());
        assertEquals("周一 上午 语言：小兔乖乖", monday.getWeekName() + " " + monday.getAM_PM() + " " + monday.getCourseList().get(0).getCourseName());
    }

    @Test
    public void aCoursesResourcesAreListedAndOpenInTheViewer() throws Exception {
        // Gson needs a TypeToken to build an ArrayList of the page model, and that list goes into
        // the intent as a serializable extra.
        ArrayList<CoursewarePageModel> pages = new Gson().fromJson("[{\"Id\":\"p1\",\"CoverImage\":\"a.jpg\"},{\"Id\":\"p2\",\"CoverImage\":\"b.jpg\"}]",
                new TypeToken<ArrayList<CoursewarePageModel>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseResourcesInformationActivity.class)
                .putExtra(CourseResourcesInformationActivity.RES_COURSE, pages);
        CourseResourcesInformationActivity screen = Robolectric.buildActivity(CourseResourcesInformationActivity.class, intent).setup().get();
        final ViewGroup list = (ViewGroup) screen.findViewById(R.id.recyclerview);
        // More than one laid-out child means the second page's row exists to be tapped.
        JobRun.until(() -> list.getChildCount() > 1);

        // Tapping the second row starts the photo viewer at index 1 with the whole list of two
        // pages.
        list.getChildAt(1).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoView.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("ImagePosition", -1));
        assertEquals(2, ((ArrayList<?>) viewer.getSerializableExtra("photo_list_model")).size());
    }
}
