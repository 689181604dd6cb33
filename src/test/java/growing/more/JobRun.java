package growing.more;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.R;

import java.net.BindException;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.common.GlobalVariable;
import growing.common.SPUtils;

/** For the job tests of More: the signed-in parent and the main looper run while the app waits on its server. */
final class JobRun {

    static final String USER = "user1";
    static final String CHILD = "child1";

    private JobRun() {
    }

    /** Stores the signed-in parent and child the way the login does (key_user_info). */
    static void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        // GlobalVariable keeps the context it was made with: make it again for this test's app
        ReflectionHelpers.setStaticField(GlobalVariable.class, "globalVariable", null);
        String info = app.getString(R.string.key_user_info);
        SPUtils.put(app, info, app.getString(R.string.key_UserId), USER);
        SPUtils.put(app, info, app.getString(R.string.key_StudentId), CHILD);
        SPUtils.put(app, info, app.getString(R.string.key_student_class_id), "class1");
        SPUtils.put(app, info, app.getString(R.string.key_sel_student_school_id), "school1");
        SPUtils.put(app, info, app.getString(R.string.key_UserName), "Li Mama");
        SPUtils.put(app, info, app.getString(R.string.key_StudentName), "Xiao Li");
        SPUtils.put(app, app.getString(R.string.key_path_soft_info), app.getString(R.string.key_value_get_net_token), "token1");
    }

    /** Starts the server replacement, waiting while another build's tests hold its port. */
    static ApiServer startServer() throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                return AppServer.start();
            } catch (BindException e) {
                if (tries > 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** The first view under root that shows the text (a tap target such as a dialog's button). */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper in step with the clock until the condition holds; fails after 10 s. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not get there in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
