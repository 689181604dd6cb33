package growing.more;

import static growing.more.JobRun.map;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.alert.ui.AlertSetActivity;
import growing.common.browse.CommentActivity;
import growing.myview.MyCommentPullListView;

/** Job 47: a notification about a class post opens that post. */
@RunWith(RobolectricTestRunner.class)
public class AlertOpenJobTest extends JobRun {

    @Test
    public void job47_aClassPostNotificationOpensThePost() throws Exception {
        server.on("/api/HomePage/GetAlertListV2", (method, query, body) -> Arrays.asList(map("AlertId", "rec1", "AlertType", 6,
                "IsHistory", 0, "SenderName", "Teacher Wang", "AlertContent", "commented", "AlertDate", "2026-04-01T09:30:00")));
        server.on("/api/ClassRecord/GetClassRecordInfo", (method, query, body) -> {
            calls.add(query.get("recordid") + " " + query.get("userid") + " " + query.get("studentid"));
            return map("DynamicId", "rec1", "DynamicType", 5, "Content", "We folded paper boats", "SenderName", "Teacher Wang",
                    "AddDate", "2026-04-01T09:30:00");
        });
        server.on("/api/Comment/GetCommentList", (method, query, body) -> new ArrayList<Object>());
        AlertSetActivity alerts = Robolectric.buildActivity(AlertSetActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) alerts.findViewById(R.id.recycler_view_alert_set);
        JobRun.until(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());

        CommentActivity post = Robolectric.buildActivity(CommentActivity.class, next).setup().get();
        final MyCommentPullListView page = post.findViewById(R.id.comment_main_listview);
        JobRun.until(() -> "We folded paper boats".equals(page.tvContent.mTvContent.getText().toString()));
        assertEquals("rec1 " + JobRun.USER + " " + JobRun.CHILD, calls.get(0));
    }
}
