/*
 * Exercises the notice detail, comment thread, likers list, comment paging and attachment list
 * screens against a fresh SignedIn server per test. Each test checks both the shown views and what
 * the server's HomeApi part has stored. Screens fill from HTTP answers, so most checks go through
 * SignedIn.runUntil. The two tests that reload after writing first sleep past the one-second cache
 * window, so the reload does not get the earlier answer.
 */
package growing.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovio.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.HomeApi;
import growing.home.GoodListActivity;
import growing.interflow.SignedIn;
import growing.more.LinkWebActivity;
import growing.notice.mvp.model.AccessoryFileModel;

/**
 * Jobs "Read a class notice" (with its like) and "Comment on a notice": the seeded notice shows its
 * text, a link attachment opens its page, a like is stored and names the mother, a comment is stored and shown in the list;
 * in the thread of the mother's comment a reply is stored and shown under it.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDynamicDetailActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        SignedIn.asMother();
        server = SignedIn.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aParentReadsLikesAndCommentsOnANotice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDynamicDetailActivity.class)
                .putExtra(NoticeDynamicDetailActivity.NOTICE_ID, "no01");
        final NoticeDynamicDetailActivity activity = Robolectric.buildActivity(NoticeDynamicDetailActivity.class, intent).setup().get();
        final TextView title = activity.findViewById(R.id.tv_notice_title);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "春游通知".equals(title.getText().toString());
            }
        }, 20);
        assertTrue(((TextView) activity.findViewById(R.id.tv_notice_intro)).getText().toString().startsWith("本周五上午去植物园春游"));
        RecyclerView files = activity.findViewById(R.id.recycler_view_notice_accessory);
        // The attachment list is laid out 480 wide so that child 0 exists to be read and clicked.
        files.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        files.layout(0, 0, 480, 800);
        assertEquals("植物园介绍", ((TextView) files.getChildAt(0).findViewById(R.id.tv_file_name)).getText().toString());
        files.getChildAt(0).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(LinkWebActivity.class.getName(), link.getComponent().getClassName());
        // A link attachment opens LinkWebActivity, with the server URL under LINK_HTML_URL.
        assertEquals(server.apiUrl() + "/Files/ChildPlat/Notice/garden.html", link.getStringExtra(LinkWebActivity.LINK_HTML_URL));

        // tv_good sends the like, and the likers text goes from 1 person to 2 with the mother
        // named first.
        activity.findViewById(R.id.tv_good).performClick();
        final TextView likers = activity.findViewById(R.id.tv_add_good_teacher);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return likers.getText().toString().endsWith("等2人觉得赞");
            }
        }, 20);
        assertEquals("李小雨妈妈、张小山爸爸等2人觉得赞", likers.getText().toString());
        final HomeApi home = server.part(HomeApi.class);
        // The shown text can change before the like is stored, so the store is waited on
        // separately until u02 is among no01's likers.
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.likerIds("no01").contains("u02");
            }
        }, 20);

        ((EditText) activity.findViewById(R.id.edit_notice_content)).setText("收到");
        // img_send posts the typed text. The list must reach one row, and the server must hold
        // exactly that comment.
        activity.findViewById(R.id.img_send).performClick();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        }, 20);
        assertEquals(Arrays.asList("收到"), home.commentsOn("no01"));
        // 只看作者 lists the sending teacher's comments only: none, so the empty hint shows
        ReflectionHelpers.callInstanceMethod(activity, "orderTypePost", ReflectionHelpers.ClassParameter.from(String.class, "只看作者"));
        SignedIn.runUntil(() -> activity.findViewById(R.id.re_no_source_hint).getVisibility() == View.VISIBLE, 20);
    }

    @Test
    public void aReplyInTheThreadOfMyCommentGoesUnderIt() throws Exception {
        // the seeded comment c05 is the mother's own question on the notice no02
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDynamicCommentDetailsActivity.class)
                .putExtra(NoticeDynamicCommentDetailsActivity.COMMENT_ID, "c05")
                .putExtra(NoticeDynamicCommentDetailsActivity.NOTICE_ID, "no02")
                .putExtra(NoticeDynamicCommentDetailsActivity.SENDER_ID, "u01");
        NoticeDynamicCommentDetailsActivity activity = Robolectric.buildActivity(NoticeDynamicCommentDetailsActivity.class, intent).setup().get();
        final RecyclerView thread = activity.findViewById(R.id.recycler_view);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The thread starts with only the seeded comment c05.
                return thread.getAdapter().getItemCount() == 1;
            }
        }, 20);

        // HttpUtil answers a GET of the same address within a second from its cache
        Thread.sleep(1100);
        ((EditText) activity.findViewById(R.id.edit_notice_content)).setText("八点");
        activity.findViewById(R.id.img_send).performClick();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Measure and layout are redone on each poll so that child 0 reflects the latest
                // data; its nested reply list must then hold one row.
                thread.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
                thread.layout(0, 0, 480, 800);
                RecyclerView replies = thread.getChildAt(0).findViewById(R.id.recycler_view_child_comment);
                return replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1;
            }
        }, 20);
        // The comments stored on no02 are the seeded question, then the reply, in that order.
        assertEquals(Arrays.asList("几点集合？", "八点"), server.part(HomeApi.class).commentsOn("no02"));
    }

    @Test
    public void theLikersListShowsTheSeededLikeAndTheMothersNewOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDynamicDetailActivity.class)
                .putExtra(NoticeDynamicDetailActivity.NOTICE_ID, "no01");
        NoticeDynamicDetailActivity activity = Robolectric.buildActivity(NoticeDynamicDetailActivity.class, intent).setup().get();
        final TextView likers = activity.findViewById(R.id.tv_add_good_teacher);
        // The seeded like alone gives 1 person. After the tap the stored likers gain u02, so the
        // list opened next must reach 2 rows.
        SignedIn.runUntil(() -> likers.getText().toString().endsWith("等1人觉得赞"), 20);
        activity.findViewById(R.id.tv_good).performClick();
        SignedIn.runUntil(() -> server.part(HomeApi.class).likerIds("no01").contains("u02"), 20);
        likers.performClick();
        // GoodListActivity is built from the intent the likers tap started, so it gets that
        // intent's extras.
        GoodListActivity list = Robolectric.buildActivity(GoodListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The list's private adapter is read by reflection, since its rows are counted rather than
        // shown.
        final BaseAdapter rows = ReflectionHelpers.getField(list, "adapter");
        SignedIn.runUntil(() -> rows.getCount() == 2, 20);
    }

    @Test
    public void aPulledUpPageOfCommentsShowsUnderTheFirst() throws Exception {
        // 体检通知 has the mother's question; she sends 21 more, then opens it again: 20 rows, and 2 more pulled up
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDynamicDetailActivity.class)
                .putExtra(NoticeDynamicDetailActivity.NOTICE_ID, "no02");
        NoticeDynamicDetailActivity sender = Robolectric.buildActivity(NoticeDynamicDetailActivity.class, intent).setup().get();
        // The notice starts with one comment, the seeded question.
        SignedIn.runUntil(() -> ((RecyclerView) sender.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1, 20);
        // i runs from 2 to 22, which makes 21 sends. After each send the stored count must equal
        // i, so each comment is confirmed before the next is typed, ending at 22.
        for (int i = 2; i <= 22; i++) {
            ((EditText) sender.findViewById(R.id.edit_notice_content)).setText("评论" + i);
            sender.findViewById(R.id.img_send).performClick();
            // A final copy of i, which the lambda needs.
            final int sent = i;
            SignedIn.runUntil(() -> server.part(HomeApi.class).commentsOn("no02").size() == sent, 20);
        }
        // HttpUtil answers a GET of the same address within a second from its cache
        Thread.sleep(1100);
        NoticeDynamicDetailActivity activity = Robolectric.buildActivity(NoticeDynamicDetailActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A new screen opened on the same notice first shows 20 of the 22 comments.
        SignedIn.runUntil(() -> list.getChildCount() == 20, 20);
        SmartRefreshLayout pull = activity.findViewById(R.id.smart_layout);
        // The SmartRefreshLayout's private load-more listener is fetched by reflection and called
        // directly, acting as a pull-up that must append the remaining 2 rows.
        ReflectionHelpers.<OnLoadmoreListener>getField(pull, "loadmoreListener").onLoadmore(pull);
        // the appended page is laid out: the list grows to 22 rows
        SignedIn.runUntil(() -> list.getChildCount() == 22, 20);
    }

    @Test
    public void theListOfAllAttachmentsKeepsItsTenFilesWhenTheScreenTurns() {
        // a post with 10 attachments hands them over as DynamicAdapter does on a tap of the ninth cell
        ArrayList<AccessoryFileModel> files = new ArrayList<>();
        // Ten attachments with ids f0 to f9; only the id is set on each.
        for (int i = 0; i < 10; i++) {
            AccessoryFileModel file = new AccessoryFileModel();
            file.setId("f" + i);
            files.add(file);
        }
        // The files reach the screen through the AccessoryFileUtils singleton, not through intent
        // extras, and the activity is built with no intent.
        AccessoryFileUtils.getInstance().setAccessoryFileModels(files);
        ActivityController<AccessoryFileListActivity> screen = Robolectric.buildActivity(AccessoryFileListActivity.class).setup();
        // recreate builds a new instance, and screen.get() returns that new one, whose adapter
        // must still hold all 10 files.
        screen.recreate();
        RecyclerView list = screen.get().findViewById(R.id.recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
