package growing.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.common.browse.CommentActivity;
import growing.home.GrowingMainActivity;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.ui.InterFlowToChatActivity;
import growing.push.PushDistributeUtils;

/** A push tapped while the app is closed opens its target once the main screen has started; a chat push while it runs. */
@RunWith(RobolectricTestRunner.class)
public class PushOpenJobsTest extends JobRun {

    /** Taps the push with the app closed, starts the main screen and returns the screen it opens. */
    private Intent openedAfterTheStart(String custom) throws Exception {
        new PushDistributeUtils(RuntimeEnvironment.getApplication()).distribute(custom);
        // the push only starts the app; the main screen opens the target after the start
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(GrowingMainActivity.class).setup();
        final Intent[] opened = new Intent[1];
        JobRun.until(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (!next.getComponent().getClassName().equals(GrowingMainActivity.class.getName())) {
                    opened[0] = next;
                }
            }
            return opened[0] != null;
        });
        return opened[0];
    }

    @Test
    public void aWeeklyReportPushOpensTheReport() throws Exception {
        apiserver.AppServer.signIn(server);
        Intent report = openedAfterTheStart("8|wr01|st01");
        assertEquals(growing.common.WebLoadingActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(server.apiUrl() + "/Files/ChildPlat/WeekReport/wr01.html", report.getStringExtra("TYPE_WEB_PATH"));
        assertEquals("第15周成长周报", report.getStringExtra("TYPE_WEB_NAME"));
    }

    @Test
    public void aCommentPushOpensThePostCommentedOn() throws Exception {
        // the teacher's seeded comment c03 on the mother's park post m01
        apiserver.AppServer.signIn(server);
        Intent post = openedAfterTheStart("17|c03|st01");
        assertEquals(CommentActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("m01", post.getStringExtra("dynamic_id"));
    }

    @Test
    public void aPictureBookPushOpensTheBookPost() throws Exception {
        Intent post = openedAfterTheStart("7|book1|" + JobRun.CHILD);
        assertEquals(CommentActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("book1", post.getStringExtra("dynamic_id"));
        // the book's post, not a class post (which is opened as a class notice's)
        assertEquals(true, post.getBooleanExtra("is_from_alert", false));
        assertEquals(false, post.hasExtra("is_from_push_class_notice"));
    }

    @Test
    public void aChatPushWhileTheAppRunsOpensTheChatAndKeepsIt() throws Exception {
        apiserver.AppServer.signIn(server);
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, GrowingMainActivity.class);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        for (int push = 0; push < 2; push++) {
            new PushDistributeUtils(app).distribute("18|1001|st01");
            final Intent[] opened = new Intent[1];
            JobRun.until(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(InterFlowToChatActivity.class.getName(), opened[0].getComponent().getClassName());
            assertEquals("大一班家长群", ((ChatInfoModel) opened[0].getParcelableExtra("TYPE_CHAT_INFO_MODEL")).getChatName());
        }
        // the seeded class group was fetched and kept
        assertEquals("大一班家长群", ChatSqlIoUtils.getInstance(app).getLocalChatName("1001"));
    }
}
