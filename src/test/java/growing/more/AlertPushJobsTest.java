package growing.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.Arrays;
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
import growing.alert.ui.AlertSetActivity;
import growing.common.GlobalVariable;
import growing.home.GrowingMainActivity;
import growing.model.UserStudentModel;
import growing.more.beautifularticle.ClassBlogInfoActivity;
import growing.notice.NoticeDynamicDetailActivity;
import growing.push.PushDistributeUtils;
import growing.sqlite.UserInfoSqliteDAL;

/** Jobs 47-48: my notifications, and a push notification opened while the app runs. */
@RunWith(RobolectricTestRunner.class)
public class AlertPushJobsTest {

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

    private static Map<String, Object> alert(String id, int type, int history) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("AlertId", id);
        map.put("AlertType", type);
        map.put("IsHistory", history);
        map.put("SenderName", "Teacher Wang");
        map.put("AlertContent", "replied to you");
        map.put("AlertDate", "2026-04-01T09:30:00");
        return map;
    }

    @Test
    public void job47_myNotificationsListNewThenHistoryAndOpenANotice() throws Exception {
        server.on("/api/HomePage/GetAlertListV2", (method, query, body) -> {
            calls.add(query.get("userid") + " " + query.get("studentid") + " [" + query.get("firstdate") + "] " + query.get("onepagenum"));
            return Arrays.asList(alert("notice1", 8, 0), alert("dyn1", 0, 1));
        });
        AlertSetActivity screen = Robolectric.buildActivity(AlertSetActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view_alert_set);
        // the older notification follows a "history" divider row
        JobRun.until(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        assertEquals(JobRun.USER + " " + JobRun.CHILD + " [] 20", calls.get(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));

        list.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoticeDynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("notice1", next.getStringExtra("NOTICE_ID"));
    }

    @Test
    public void job48_aClassBlogPushForTheOtherChildSwitchesChildAndOpensThePost() {
        Context app = RuntimeEnvironment.getApplication();
        UserStudentModel other = new UserStudentModel();
        other.setStudentId("child2");
        other.setStudentName("Xiao Mei");
        new UserInfoSqliteDAL(app).AddChildInfo(new ArrayList<UserStudentModel>(Collections.singletonList(other)), JobRun.USER);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, GrowingMainActivity.class);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        new PushDistributeUtils(app).distribute("14|blog2|child2");

        assertEquals("child2", GlobalVariable.getGlobalVariable().getCurrentChildId());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClassBlogInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("blog2", next.getStringExtra(ClassBlogInfoActivity.BLOG_ID));
    }
}
