package growing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.R;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.common.GlobalVariable;
import growing.common.SPUtils;

/**
 * For tests of the jobs behind the main screen: keeps the signed-in mother (u02, child st01 of class
 * cl01, school sc01) and a token where GlobalVariable reads them after a login, and runs the main
 * looper until the server's answers have been shown.
 */
public final class JobRunner {

    private JobRunner() {
    }

    /**
     * Starts the server replacement on a free port (the jobs here only call the school's ApiUrl, so
     * tests of other parts may hold the setting's port meanwhile) and keeps it as the soft info.
     */
    public static ApiServer startServer() throws IOException {
        return AppServer.start();
    }

    public static void signIn() throws Exception {
        // the session object keeps the context of the app it was first made in: each test has its own app
        Field session = GlobalVariable.class.getDeclaredField("globalVariable");
        session.setAccessible(true);
        session.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        String user = app.getString(R.string.key_user_info);
        SPUtils.put(app, user, app.getString(R.string.key_UserId), "u02");
        SPUtils.put(app, user, app.getString(R.string.key_StudentId), "st01");
        SPUtils.put(app, user, app.getString(R.string.key_StudentName), "李小雨");
        SPUtils.put(app, user, app.getString(R.string.key_student_class_id), "cl01");
        SPUtils.put(app, user, app.getString(R.string.key_sel_student_school_id), "sc01");
        SPUtils.put(app, app.getString(R.string.key_path_soft_info), app.getString(R.string.key_value_get_net_token), "token-u02");
    }

    /** Runs the main looper (and its clock) until done holds, at most the given seconds. */
    public static void runUntil(Activity shown, Callable<Boolean> done, int seconds) throws Exception {
        try {
            runUntil(done, seconds);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; on screen: " + texts(shown.getWindow().getDecorView()));
        }
    }

    public static void runUntil(Callable<Boolean> done, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            if (done.call()) {
                return;
            }
            if (now > end) {
                throw new AssertionError("not done in " + seconds + " s");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper (and its clock) for the given milliseconds, so that late answers land. */
    public static void settle(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        runUntil(() -> System.currentTimeMillis() >= end, (int) (millis / 1000) + 1);
    }

    /** Drags the refresh layout by dy pixels (down when positive) and lets go. */
    public static void pull(View layout, int dy) {
        float x = layout.getWidth() / 2f, y = (layout.getHeight() - dy) / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A key-value map for the server's answers: map("Name", value, ...). */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The first view under root that shows the text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the shown views under the activity hold all the texts. */
    public static void showsAll(Activity activity, String... texts) throws Exception {
        runUntil(activity, () -> {
            String shown = texts(activity.getWindow().getDecorView());
            for (String t : texts) {
                if (!shown.contains(t)) {
                    return false;
                }
            }
            return true;
        }, 10);
    }

    /** The texts of the shown text views under root, one after another. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
