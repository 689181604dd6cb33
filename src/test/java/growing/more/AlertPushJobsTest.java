/*
 * Three independent notification tests. The first loads the default parent's notification list,
 * checks where the divider row sits, pulls for more at the end and opens an older notice. The
 * second stores a second child and a running main-screen task, then hands a push payload straight
 * to the distributor. The third delivers a vendor push to its landing activity with no task staged
 * and checks what is kept for later.
 */
package growing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.AppServer;
import growing.JobRunner;
import growing.alert.ui.AlertSetActivity;
import growing.common.GlobalVariable;
import growing.home.GrowingMainActivity;
import growing.model.UserStudentModel;
import growing.more.beautifularticle.ClassBlogInfoActivity;
import growing.notice.NoticeDynamicDetailActivity;
import growing.push.MiPushTestActivity;
import growing.push.PushDistributeUtils;
import growing.sqlite.UserInfoSqliteDAL;

/** My notifications, and a push notification opened while the app runs. */
@RunWith(RobolectricTestRunner.class)
public class AlertPushJobsTest extends JobRun {

    @Test
    public void myNotificationsListNewThenHistoryAndOpenANotice() throws Exception {
        // the seeded mother saw her reminders up to 11 December: three came since, the notice 体检通知 before
        AppServer.signIn(server);
        AlertSetActivity screen = Robolectric.buildActivity(AlertSetActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view_alert_set);
        // the older notification follows a "history" divider row
        JobRun.until(() -> list.getAdapter().getItemCount() == 5);
        // View type 1 marks the divider; at index 3 it follows three newer items and comes before
        // the one older item at index 4, which gives five in all.
        assertEquals(1, list.getAdapter().getItemViewType(3));
        // a pull up at the end loads no older ones, and the divider stays before the older notification
        final int[] shown = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown[0]++;
            }
        });
        list.scrollToPosition(4);
        JobRun.until(() -> !list.canScrollVertically(1));
        // The negative offset is applied only after the list can no longer scroll down, so the
        // layout receives a pull up at the end of the list.
        JobRunner.pull(screen.findViewById(R.id.smart_refresh_layout), -600);
        // The test waits for exactly one full data-set change, then checks the view types again to
        // show that the divider was neither repeated nor moved.
        JobRun.until(() -> shown[0] == 1);
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(3));
        // An exact 4000-pixel-tall layout leaves room for all five rows, so
        // findViewHolderForAdapterPosition(4) returns a bound holder instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View notice = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("发布了通知：体检通知", ((TextView) notice.findViewById(R.id.tv_alert_content)).getText().toString());

        notice.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoticeDynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("no02", next.getStringExtra("NOTICE_ID"));
    }

    @Test
    public void aClassBlogPushForTheOtherChildSwitchesChildAndOpensThePost() {
        Context app = RuntimeEnvironment.getApplication();
        UserStudentModel other = new UserStudentModel();
        other.setStudentId("child2");
        other.setStudentName("Xiao Mei");
        new UserInfoSqliteDAL(app).AddChildInfo(new ArrayList<UserStudentModel>(Collections.singletonList(other)), JobRun.USER);
        // The fake task has the main screen as both its top and its base activity; setTasks puts
        // it in the shadow activity manager's task list, so the distributor sees the app as
        // running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, GrowingMainActivity.class);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // The payload is split on pipes: the type 14, then the post id, then the child id, as the
        // asserts below read them back.
        new PushDistributeUtils(app).distribute("14|blog2|child2");

        assertEquals("child2", GlobalVariable.getGlobalVariable().getCurrentChildId());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClassBlogInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("blog2", next.getStringExtra(ClassBlogInfoActivity.BLOG_ID));
    }

    @Test
    public void aVendorChannelClickWhileTheAppIsClosedWaitsForTheStart() throws Exception {
        JSONObject message = new JSONObject().put("body", new JSONObject().put("custom", "14|blog3|" + JobRun.CHILD).toString());
        Intent click = new Intent(RuntimeEnvironment.getApplication(), MiPushTestActivity.class).putExtra("body", message.toString());
        MiPushTestActivity screen = Robolectric.buildActivity(MiPushTestActivity.class, click).setup().get();
        screen.onMessage(click);

        // The ids are kept reordered, child first and then post, compared with the payload's type,
        // post and child order; the landing screen finishes once it has stored them.
        assertEquals(14, GlobalVariable.getGlobalVariable().getPushType());
        assertEquals(JobRun.CHILD + "|blog3", GlobalVariable.getGlobalVariable().getPushIds());
        assertTrue(screen.isFinishing());
    }
}
