package growing.interflow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.norrovio.R;

import java.net.BindException;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.common.GlobalVariable;
import growing.common.SPUtils;

/**
 * For the tests of the chat, notice, course, article and class-record jobs: the seeded mother
 * (u02, child st01 of class cl01 at school sc01) as the signed-in user, kept where GlobalVariable
 * reads it, and a loop that runs the main looper until the server's answers have arrived.
 */
public final class SignedIn {

    private SignedIn() {
    }

    public static void asMother() {
        Application app = RuntimeEnvironment.getApplication();
        String info = app.getString(R.string.key_user_info);
        SPUtils.put(app, info, app.getString(R.string.key_UserId), "u02");
        SPUtils.put(app, info, app.getString(R.string.key_UserName), "limama");
        SPUtils.put(app, info, app.getString(R.string.key_StudentId), "st01");
        SPUtils.put(app, info, app.getString(R.string.key_StudentName), "李小雨");
        SPUtils.put(app, info, app.getString(R.string.key_student_class_id), "cl01");
        SPUtils.put(app, info, app.getString(R.string.key_sel_student_school_id), "sc01");
        SPUtils.put(app, info, app.getString(R.string.key_RelationName), "妈妈");
        GlobalVariable.getGlobalVariable().setToken("token-u02");
    }

    /** AppServer.start(), waiting while another run on this machine holds the app's port. */
    public static ApiServer server() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return AppServer.start();
            } catch (BindException e) {
                if (i == 300) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Runs the main looper until the condition holds; fails after the given seconds. */
    public static void runUntil(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in " + seconds + " s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
