package growing.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import growing.interflow.SignedIn;
import growing.more.LinkWebActivity;

/**
 * Jobs "Read a class notice" (with its like) and "Comment on a notice": the seeded notice shows its
 * text, a link attachment opens its page, a like is sent and names the mother, a comment is sent and the list is fetched again;
 * in a comment's thread a reply goes under that comment.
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
        final List<String> sent = new ArrayList<>();
        final List<Object> comments = new ArrayList<>();
        server.on("/api/Comment/GetCommentList", (method, query, body) -> {
            sent.add("comments " + query.get("objectid") + " " + query.get("onepagenum"));
            return comments;
        });
        server.on("/api/Good/AddGood", (method, query, body) -> {
            sent.add("good " + body);
            return "true";
        });
        server.on("/api/Comment/AddComment", (method, query, body) -> {
            sent.add("comment " + body);
            Map<String, Object> c = new HashMap<>();
            c.put("CommentId", "c1");
            c.put("Content", "收到");
            c.put("SenderName", "妈妈");
            comments.add(c);
            return "true";
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDynamicDetailActivity.class)
                .putExtra(NoticeDynamicDetailActivity.NOTICE_ID, "no01");
        final NoticeDynamicDetailActivity activity = Robolectric.buildActivity(NoticeDynamicDetailActivity.class, intent).setup().get();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.contains("comments no01 20");
            }
        }, 20);
        assertEquals("春游通知", ((TextView) activity.findViewById(R.id.tv_notice_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_notice_intro)).getText().toString().startsWith("本周五上午去植物园春游"));
        RecyclerView files = activity.findViewById(R.id.recycler_view_notice_accessory);
        files.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        files.layout(0, 0, 480, 800);
        assertEquals("植物园介绍", ((TextView) files.getChildAt(0).findViewById(R.id.tv_file_name)).getText().toString());
        files.getChildAt(0).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(LinkWebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(server.apiUrl() + "/Files/ChildPlat/Notice/garden.html", link.getStringExtra(LinkWebActivity.LINK_HTML_URL));

        activity.findViewById(R.id.tv_good).performClick();
        final TextView likers = activity.findViewById(R.id.tv_add_good_teacher);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return likers.getText().toString().endsWith("等2人觉得赞");
            }
        }, 20);

        assertEquals("李小雨妈妈、张小山爸爸等2人觉得赞", likers.getText().toString());

        ((EditText) activity.findViewById(R.id.edit_notice_content)).setText("收到");
        activity.findViewById(R.id.img_send).performClick();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        }, 20);
        String good = sent.get(1), comment = sent.get(2);
        assertTrue(good, good.contains("\"ObjectId\":\"no01\"") && good.contains("\"UserId\":\"u02\""));
        assertTrue(comment, comment.contains("\"Content\":\"收到\"") && comment.contains("\"ObjectSenderId\":\"u01\""));
        assertEquals("comments no01 1", sent.get(3));
    }

    @Test
    public void aReplyInTheThreadOfMyCommentGoesUnderIt() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/Comment/GetCommentInfo", (method, query, body) -> {
            sent.add("info " + query.get("commentid"));
            Map<String, Object> c = new HashMap<>();
            c.put("CommentId", "c1");
            c.put("Content", "几点集合？");
            c.put("SenderId", "u02");
            c.put("SenderName", "妈妈");
            return c;
        });
        server.on("/api/Comment/AddComment", (method, query, body) -> {
            sent.add("reply " + body);
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDynamicCommentDetailsActivity.class)
                .putExtra(NoticeDynamicCommentDetailsActivity.COMMENT_ID, "c1")
                .putExtra(NoticeDynamicCommentDetailsActivity.NOTICE_ID, "no1")
                .putExtra(NoticeDynamicCommentDetailsActivity.SENDER_ID, "u01");
        NoticeDynamicCommentDetailsActivity activity = Robolectric.buildActivity(NoticeDynamicCommentDetailsActivity.class, intent).setup().get();
        final RecyclerView thread = activity.findViewById(R.id.recycler_view);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return thread.getAdapter().getItemCount() == 1;
            }
        }, 20);

        ((EditText) activity.findViewById(R.id.edit_notice_content)).setText("八点");
        activity.findViewById(R.id.img_send).performClick();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.size() >= 2 && sent.get(sent.size() - 1).startsWith("reply ");
            }
        }, 20);
        String reply = sent.get(sent.size() - 1);
        assertTrue(reply, reply.contains("\"ParentId\":\"c1\"") && reply.contains("\"ObjectId\":\"no1\"")
                && reply.contains("\"UserId\":\"u02\""));
    }
}
