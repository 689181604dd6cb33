package growing.more;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.os.Looper;

import com.norrovio.R;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.common.GlobalVariable;
import growing.common.Jobs;
import growing.common.SPUtils;
import growing.home.GrowingMainActivity;

/** For the jobs of the More tab: the seeded mother logged in, and the main looper run while the app waits on its server. */
final class MoreJobs {

    private MoreJobs() {
    }

    /** Starts the server and keeps the seeded mother (u02) and her child 李小雨 (st01, class cl01) as the logged-in user, as the login does. */
    static ApiServer startAsMother() throws Exception {
        ApiServer server = AppServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // each test has its own application: the session singleton of an earlier test reads that one's settings
        java.lang.reflect.Field session = GlobalVariable.class.getDeclaredField("globalVariable");
        session.setAccessible(true);
        session.set(null, null);
        String info = app.getString(R.string.key_user_info);
        SPUtils.put(app, info, app.getString(R.string.key_UserId), "u02");
        SPUtils.put(app, info, app.getString(R.string.key_UserName), "limama");
        SPUtils.put(app, info, app.getString(R.string.key_StudentId), "st01");
        SPUtils.put(app, info, app.getString(R.string.key_student_class_id), "cl01");
        // the token the login hands out (the calls of these jobs are answered by the tests' routes)
        SPUtils.put(app, app.getString(R.string.key_path_soft_info), app.getString(R.string.key_value_get_net_token), "token-u02");
        return server;
    }

    /** The main screen, its More tab chosen, and the settings row tapped. */
    static SettingActivity openSettings() {
        GrowingMainActivity main = Robolectric.buildActivity(GrowingMainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup set = main.findViewById(R.id.more_activity_itme_setting_ll);
        set.getChildAt(1).findViewById(R.id.more_activity_itme_rl).performClick();
        return (SettingActivity) open(main);
    }

    /** Builds the screen that the given one started last, with the intent it was started with. */
    static Activity open(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after the given seconds. */
    static void runUntil(Callable<Boolean> condition, int seconds) throws Exception {
        Jobs.runUntil(condition, seconds);
    }
}
