package growing.interflow;

import android.app.Application;

import com.norrovio.R;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.common.Jobs;
import growing.common.SPUtils;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.sqlite.DBHelper;
import growing.teachermanage.ClassRecordIOUtils;

/**
 * For the tests of the chat, notice, course, article and class-record jobs: the seeded mother
 * (u02, child st01 of class cl01 at school sc01) signed in as growing.common.Jobs does, with the
 * app's stores opened afresh for this test's application.
 */
public final class SignedIn {

    private SignedIn() {
    }

    public static void asMother() throws Exception {
        forgetStores();
        Jobs.logIn("u02", "st01");
        Application app = RuntimeEnvironment.getApplication();
        String info = app.getString(R.string.key_user_info);
        SPUtils.put(app, info, app.getString(R.string.key_student_class_id), "cl01");
        SPUtils.put(app, info, app.getString(R.string.key_sel_student_school_id), "sc01");
    }

    /** Lets the app's stores go, so that the next test opens them for its own application. */
    public static void forgetStores() throws Exception {
        for (Field store : new Field[]{ChatSqlIoUtils.class.getDeclaredField("instance"),
                DBHelper.class.getDeclaredField("uniqueInstance"), ClassRecordIOUtils.class.getDeclaredField("mInstance")}) {
            store.setAccessible(true);
            store.set(null, null);
        }
    }

    /** The server replacement, with the seeded mother signed in through its own login. */
    public static ApiServer server() throws Exception {
        ApiServer server = AppServer.start();
        AppServer.signIn(server);
        return server;
    }

    public static void runUntil(Callable<Boolean> condition, int seconds) throws Exception {
        Jobs.runUntil(condition, seconds);
    }
}
