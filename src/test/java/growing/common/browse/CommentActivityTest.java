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
import growing.common.Jobs;
import growing.model.DynamicModel;
import growing.myview.MyCommentPullListView;

/** Job 4: a parent opens a post from the feed, sees its text with faces, and comments on it. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        Jobs.logIn("u-mother", "s-child");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCommentIsSentAndTheListReloads() throws Exception {
        final List<String> sent = new ArrayList<>();
        final List<Object> comments = new ArrayList<>();
        server.on("/api/Comment/GetCommentList", (method, query, body) -> {
            sent.add("list " + query.get("objectid") + " " + query.get("visitorid"));
            return comments;
        });
        server.on("/api/Comment/AddComment", (method, query, body) -> {
            sent.add(body);
            Map<String, Object> comment = new HashMap<>();
            comment.put("CommentId", "c1");
            comment.put("Content", "好可爱");
            comment.put("SenderName", "妈妈");
            comments.add(comment);
            return "true";
        });
        DynamicModel post = new DynamicModel();
        post.setDynamicId("d1");
        post.setDynamicType(3);
        post.setSenderId("u-teacher");
        post.setSenderName("王老师");
        post.setAddDate("2024-05-01T09:30:00");
        post.setContent("今天去公园[微笑]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra(CommentActivity.OBJECT_MODEL, post);
        final CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();

        // The header shows the post with its face drawn, and the emoji panel has its pages.
        MyCommentPullListView page = activity.findViewById(R.id.comment_main_listview);
        Spanned shown = (Spanned) page.tvContent.mTvContent.getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
        assertTrue(((ViewPager) activity.findViewById(R.id.comment_face_viewpager)).getAdapter().getCount() > 0);

        ((EditText) activity.findViewById(R.id.et_comment_content)).setText("好可爱");
        activity.findViewById(R.id.img_comment_send).performClick();
        Jobs.runUntil(() -> sent.size() >= 3, 20);

        assertEquals("list d1 u-mother", sent.get(0));
        assertTrue(sent.get(1), sent.get(1).contains("\"content\":\"好可爱\"") || sent.get(1).contains("\"Content\":\"好可爱\""));
        assertTrue(sent.get(1), sent.get(1).contains("d1"));
        final ListAdapter list = ((HeaderViewListAdapter) page.getRefreshableView().getAdapter()).getWrappedAdapter();
        Jobs.runUntil(() -> list.getCount() == 1, 20);
        View row = list.getView(0, null, page.getRefreshableView());
        assertEquals("好可爱", ((TextView) row.findViewById(R.id.tv_comment_list_Content)).getText().toString());
    }

    @Test
    public void aReplyGoesUnderTheCommentWithoutItsPrefixAndFacesAreTypedWhole() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/Comment/GetCommentList", (method, query, body) -> {
            Map<String, Object> comment = new HashMap<>();
            comment.put("CommentId", "c1");
            comment.put("Content", "明天带水彩笔");
            comment.put("SenderName", "王老师");
            return Collections.singletonList(comment);
        });
        server.on("/api/Comment/AddComment", (method, query, body) -> {
            sent.add(body);
            return "true";
        });
        DynamicModel post = new DynamicModel();
        post.setDynamicId("d1");
        post.setDynamicType(3);
        post.setAddDate("2024-05-01T09:30:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra(CommentActivity.OBJECT_MODEL, post);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        MyCommentPullListView page = activity.findViewById(R.id.comment_main_listview);
        final ListAdapter list = ((HeaderViewListAdapter) page.getRefreshableView().getAdapter()).getWrappedAdapter();
        Jobs.runUntil(() -> list.getCount() == 1, 20);

        list.getView(0, null, page.getRefreshableView()).findViewById(R.id.ll_comment_item).performClick();
        EditText box = activity.findViewById(R.id.et_comment_content);
        assertEquals("@王老师:", box.getText().toString());
        box.append("谢谢");
        GridView faces = (GridView) ((ViewPager) activity.findViewById(R.id.comment_face_viewpager)).getChildAt(0);
        faces.performItemClick(null, 0, 0);
        assertEquals("@王老师:谢谢[微笑]", box.getText().toString());
        faces.performItemClick(null, faces.getAdapter().getCount() - 1, 0); // the delete key takes the whole face
        assertEquals("@王老师:谢谢", box.getText().toString());

        activity.findViewById(R.id.img_comment_send).performClick();
        Jobs.runUntil(() -> !sent.isEmpty(), 20);
        assertTrue(sent.get(0), sent.get(0).contains("\"Content\":\"谢谢\"") && sent.get(0).contains("\"ParentId\":\"c1\"")
                && sent.get(0).contains("\"ReplyId\":\"c1\""));
    }
}
