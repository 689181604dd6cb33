/*
 * Opens the comment screen with a post model in its intent, against the local API server. It
 * checks the header text with its face image, the comment list loaded from the server, and what
 * sending does. The tests cover a new comment that reloads the list, a reply started from a
 * comment row with faces typed and deleted whole, and two comment screens open at once, where a
 * send from the first goes to its own post. Server state is read back through the HomeApi part
 * after each send.
 */
package growing.common.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.Collections;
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

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.HomeApi;
import growing.common.Jobs;
import growing.model.DynamicModel;
import growing.myview.MyCommentPullListView;

/** A parent opens a post from the feed, sees its text with faces, and comments on it. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * One server per test: it is created in setUp and stopped in tearDown.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        AppServer.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCommentIsSentAndTheListReloads() throws Exception {
        // the teacher's seeded class-album post, as the feed hands it on
        DynamicModel post = new DynamicModel();
        post.setDynamicId("m03");
        post.setDynamicType(4);
        post.setSenderId("u01");
        post.setSenderName("王老师");
        post.setAddDate("2026-12-17T10:00:00");
        // The bracketed face code in the content is what becomes an image in the header.
        post.setContent("今天大一班在操场上做游戏[微笑]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra(CommentActivity.OBJECT_MODEL, post);
        final CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();

        // The header shows the post with its face drawn, and the emoji panel has its pages.
        MyCommentPullListView page = activity.findViewById(R.id.comment_main_listview);
        // The text is a Spanned because faces are drawn as ImageSpans. One face code gives exactly
        // one span.
        Spanned shown = (Spanned) page.tvContent.mTvContent.getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
        // The face pager already has pages before the panel is opened.
        assertTrue(((ViewPager) activity.findViewById(R.id.comment_face_viewpager)).getAdapter().getCount() > 0);

        // the seeded comment of 张小山's father (the teacher's answer hangs under it)
        final ListAdapter list = ((HeaderViewListAdapter) page.getRefreshableView().getAdapter()).getWrappedAdapter();
        // A count of 1 shows that the nested answer does not add a row of its own.
        Jobs.runUntil(() -> list.getCount() == 1, 20);
        assertEquals("孩子们玩得真开心", ((TextView) list.getView(0, null, page.getRefreshableView())
                .findViewById(R.id.tv_comment_list_Content)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_comment_content)).setText("好可爱");
        activity.findViewById(R.id.img_comment_send).performClick();
        // The list reloads after the send. Two rows means the new comment came in with the reload.
        Jobs.runUntil(() -> list.getCount() == 2, 20);
        // commentsOn lists every comment on the post, nested ones included, in order, so the new
        // one comes last.
        assertEquals(java.util.Arrays.asList("孩子们玩得真开心", "明天继续哦", "好可爱"), server.part(HomeApi.class).commentsOn("m03"));
        View row = list.getView(1, null, page.getRefreshableView());
        assertEquals("好可爱", ((TextView) row.findViewById(R.id.tv_comment_list_Content)).getText().toString());
    }

    @Test
    public void aReplyGoesUnderTheCommentWithoutItsPrefixAndFacesAreTypedWhole() throws Exception {
        // the mother's own seeded post, commented on by the teacher
        DynamicModel post = new DynamicModel();
        post.setDynamicId("m01");
        post.setDynamicType(4);
        post.setSenderId("u02");
        post.setAddDate("2026-12-16T17:30:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra(CommentActivity.OBJECT_MODEL, post);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        MyCommentPullListView page = activity.findViewById(R.id.comment_main_listview);
        final ListAdapter list = ((HeaderViewListAdapter) page.getRefreshableView().getAdapter()).getWrappedAdapter();
        Jobs.runUntil(() -> list.getCount() == 1, 20);

        // Clicking a comment row fills the box with an @name: prefix, ready for a reply.
        list.getView(0, null, page.getRefreshableView()).findViewById(R.id.ll_comment_item).performClick();
        EditText box = activity.findViewById(R.id.et_comment_content);
        assertEquals("@王老师:", box.getText().toString());
        box.append("谢谢");
        // the faces panel opens from the face button, as a user opens it
        activity.findViewById(R.id.img_comment_face).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_comment_face_emoji).getVisibility());
        final ViewPager pages = activity.findViewById(R.id.comment_face_viewpager);
        Jobs.runUntil(() -> pages.getChildCount() > 0, 5);
        GridView faces = (GridView) pages.getChildAt(0);
        // Item 0 of the first face page appends its bracketed code at the end of the box. The last
        // item is the delete key.
        faces.performItemClick(null, 0, 0);
        assertEquals("@王老师:谢谢[微笑]", box.getText().toString());
        faces.performItemClick(null, faces.getAdapter().getCount() - 1, 0); // the delete key takes the whole face
        assertEquals("@王老师:谢谢", box.getText().toString());

        // The send goes out as a reply to the clicked comment.
        activity.findViewById(R.id.img_comment_send).performClick();
        final HomeApi home = server.part(HomeApi.class);
        Jobs.runUntil(() -> home.commentsOn("m01").size() == 2, 20);
        // Only the typed text is stored: the @name: prefix is stripped before sending.
        assertEquals("谢谢", home.commentsOn("m01").get(1));
        // the reply hangs under the teacher's comment in the next list
        Map<String, Object> reply = home.commentTree("m01").get(0);
        assertEquals("拍得真好", reply.get("Content"));
        assertEquals("谢谢", ((List<Map<String, Object>>) reply.get("ChildComment")).get(0).get("Content"));
    }

    @Test
    public void theFirstOfTwoOpenPostsGetsItsOwnComment() throws Exception {
        // 张小山's class-album post, then the mother's own post opened over it
        DynamicModel first = new DynamicModel();
        first.setDynamicId("m03");
        first.setDynamicType(4);
        first.setSenderId("u01");
        first.setAddDate("2026-12-17T10:00:00");
        DynamicModel second = new DynamicModel();
        second.setDynamicId("m01");
        second.setDynamicType(4);
        second.setSenderId("u02");
        second.setAddDate("2026-12-16T17:30:00");
        // Both screens exist at once, and the second was built later. A send from the older one
        // must use its own post id, not that of the newest screen.
        CommentActivity older = Robolectric.buildActivity(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommentActivity.class).putExtra(CommentActivity.OBJECT_MODEL, first)).setup().get();
        Robolectric.buildActivity(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommentActivity.class).putExtra(CommentActivity.OBJECT_MODEL, second)).setup().get();

        // back on the first screen, the parent comments there
        ((EditText) older.findViewById(R.id.et_comment_content)).setText("好可爱");
        older.findViewById(R.id.img_comment_send).performClick();
        final HomeApi home = server.part(HomeApi.class);
        // m03 already holds two comments, so three means the new one landed there. m01 must keep
        // its single comment.
        Jobs.runUntil(() -> home.commentsOn("m03").size() == 3, 20);
        assertEquals("好可爱", home.commentsOn("m03").get(2));
        assertEquals(1, home.commentsOn("m01").size());
    }
}
