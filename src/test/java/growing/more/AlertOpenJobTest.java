/*
 * Signs in as the other seeded parent and opens the notifications screen. It clicks the first row
 * and checks that the started intent targets the comment screen. It then builds that comment
 * screen from the same intent and waits until the post's text is shown. No activity is really
 * launched here: the intent is read from the application shadow and the next screen is built from
 * it by hand.
 */
package growing.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.AppServer;
import growing.alert.ui.AlertSetActivity;
import growing.common.browse.CommentActivity;
import growing.myview.MyCommentPullListView;

/** A notification about a class post opens that post. */
@RunWith(RobolectricTestRunner.class)
public class AlertOpenJobTest extends JobRun {

    @Test
    public void aClassPostNotificationOpensThePost() throws Exception {
        // the seeded father: his son's class post (美术活动) was added to the class album
        AppServer.signIn(server, "zhangbaba", "Growing2024");
        AlertSetActivity alerts = Robolectric.buildActivity(AlertSetActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) alerts.findViewById(R.id.recycler_view_alert_set);
        // The first row is clicked only once the list has a child view; before that getChildAt(0)
        // would return null.
        JobRun.until(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());

        CommentActivity post = Robolectric.buildActivity(CommentActivity.class, next).setup().get();
        final MyCommentPullListView page = post.findViewById(R.id.comment_main_listview);
        JobRun.until(() -> "今天我们用树叶做了拼贴画，孩子们都很专注。".equals(page.tvContent.mTvContent.getText().toString()));
    }
}
