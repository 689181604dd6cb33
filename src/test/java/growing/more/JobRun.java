package growing.more;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.AppServer;
import de.greenrobot.event.EventBus;
import growing.JobRunner;
import growing.common.BaseApplication;
import growing.common.Jobs;
import growing.common.SPUtils;

/**
 * For the job tests of More: each test starts as the signed-in parent with the server replacement
 * running (the test adds the calls of its job and records what the app sent in calls); the main
 * looper runs while the app waits on its server.
 */
public abstract class JobRun {

    static final String USER = "user1";
    static final String CHILD = "child1";

    protected ApiServer server;
    protected final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startAsTheSignedInParent() throws Exception {
        signIn();
        server = startServer();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // the screens of this test stay subscribed to the app's event bus: later tests get a new one
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // the network state a test's connectivity broadcast stored is not carried into later tests
        BaseApplication.S_IsWifiConnection = false;
        BaseApplication.S_IsMobileConnection = false;
    }

    /** Stores the signed-in parent and child the way the login does (key_user_info). */
    static void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        String info = app.getString(R.string.key_user_info);
        SPUtils.put(app, info, app.getString(R.string.key_UserId), USER);
        SPUtils.put(app, info, app.getString(R.string.key_StudentId), CHILD);
        SPUtils.put(app, info, app.getString(R.string.key_student_class_id), "class1");
        SPUtils.put(app, info, app.getString(R.string.key_sel_student_school_id), "school1");
        SPUtils.put(app, info, app.getString(R.string.key_UserName), "Li Mama");
        SPUtils.put(app, info, app.getString(R.string.key_StudentName), "Xiao Li");
        SPUtils.put(app, app.getString(R.string.key_path_soft_info), app.getString(R.string.key_value_get_net_token), "token1");
    }

    /** A JSON object of the server's answer, from name/value pairs. */
    static Map<String, Object> map(Object... pairs) {
        return JobRunner.map(pairs);
    }

    /** The server replacement on a free port, kept as the app's soft info (AppServer). */
    static ApiServer startServer() throws Exception {
        return AppServer.start();
    }

    /** The first view under root that shows the text (a tap target such as a dialog's button). */
    static View withText(View root, String text) {
        return JobRunner.withText(root, text);
    }

    /** The list's own rows, without its header and footer views; 0 while it has no adapter. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Runs the main looper in step with the clock until the condition holds; fails after 10 s. */
    static void until(Callable<Boolean> condition) throws Exception {
        Jobs.runUntil(condition, 10);
    }
}
