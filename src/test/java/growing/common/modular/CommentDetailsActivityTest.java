package growing.common.modular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.common.Jobs;

/** Job 5: in a micro-course comment thread, the author of a comment replies under it and the thread reloads. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailsActivityTest {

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
    public void aReplyGoesUnderTheCommentAndTheThreadReloads() throws Exception {
        final List<String> calls = new ArrayList<>();
        server.on("/api/Comment/GetCommentInfo", (method, query, body) -> {
            calls.add("info " + query.get("commentid") + " " + query.get("userid"));
            Map<String, Object> comment = new HashMap<>();
            comment.put("CommentId", "c1");
            comment.put("SenderId", "u-mother");
            comment.put("SenderName", "妈妈");
            comment.put("Content", "讲得真好");
            comment.put("ChildComment", new ArrayList<>());
            return comment;
        });
        server.on("/api/Comment/AddComment", (method, query, body) -> {
            calls.add("add " + body);
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailsActivity.class)
                .putExtra(CommentDetailsActivity.COMMENT_ID, "c1")
                .putExtra(CommentDetailsActivity.NOTICE_ID, "course-1")
                .putExtra(CommentDetailsActivity.SENDER_ID, "u-teacher")
                .putExtra(CommentDetailsActivity.FROM_TYPE, 1);
        final CommentDetailsActivity activity = Robolectric.buildActivity(CommentDetailsActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        Jobs.runUntil(() -> !calls.isEmpty(), 20);
        assertEquals("info c1 u-mother", calls.get(0));
        Jobs.runUntil(() -> list.getAdapter().getItemCount() > 0, 20);
        // the author gets the copy/delete menu
        assertEquals(View.VISIBLE, activity.mLlEdit.getVisibility());

        // HttpUtil answers a GET of the same address within a second from its cache: the user
        // types for longer than that before the thread is fetched again
        Thread.sleep(1100);
        ((EditText) activity.findViewById(R.id.edit_notice_content)).setText("谢谢老师");
        activity.findViewById(R.id.img_send).performClick();
        Jobs.runUntil(() -> calls.size() >= 3, 20);
        String add = calls.get(1);
        assertTrue(add, add.contains("\"ParentId\":\"c1\"") && add.contains("\"ObjectId\":\"course-1\"")
                && add.contains("\"DynamicType\":18"));
        assertEquals("info c1 u-mother", calls.get(2));
    }
}
