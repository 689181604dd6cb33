package growing.home.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norrovio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays Android's part in the start under Robolectric: it launches the activity that the shown one
 * starts (finishing ones are destroyed), answers the runtime permission prompts as a user who
 * allows them, and runs the main looper, in step with the real clock, while the app waits on its
 * server. Used by the start command (StartApp) and the start test.
 */
final class StartPath {

    private ActivityController<? extends Activity> shown;

    /** Launches the activity of the intent, the way the launcher or startActivity would. */
    Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (shown != null) {
            ActivityController<? extends Activity> previous = shown;
            previous.pause().stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        shown = Robolectric.buildActivity(type, intent).setup();
        return shown.get();
    }

    Activity shown() {
        return shown == null ? null : shown.get();
    }

    /**
     * Runs the app until the condition holds (checked between looper runs), launching what it
     * starts on the way; fails after the given seconds.
     */
    Activity runUntil(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            allowPermissions();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                launch(started);
                continue;
            }
            if (condition.call()) {
                return shown();
            }
            if (now > end) {
                throw new AssertionError("the start did not get there in " + seconds + " s; on screen: "
                        + shown().getClass().getName() + " " + texts(shown()));
            }
            Thread.sleep(20);
        }
    }

    /** Runs the app until the shown activity is of the given type. */
    Activity runUntilShown(final Class<? extends Activity> type, int seconds) throws Exception {
        return runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(shown()) && !shown().isFinishing();
            }
        }, seconds);
    }

    /** Runs the app for the given seconds, so that the shown screen loads what it shows. */
    Activity runFor(int seconds) throws Exception {
        final long end = System.currentTimeMillis() + seconds * 1000L;
        return runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        }, seconds + 1);
    }

    /** On the guide, a user pages to the last page and taps its start button. */
    void passGuide() {
        ViewPager pager = (ViewPager) shown().findViewById(R.id.home_guide_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shown().findViewById(R.id.home_guide_start_btn).performClick();
    }

    /** On the login screen, a user types account and password, ticks the agreement and taps login. */
    void logIn(String user, String password) {
        Activity login = shown();
        ((EditText) login.findViewById(R.id.login_activity_eUserName)).setText(user);
        ((EditText) login.findViewById(R.id.login_activity_ePassWord)).setText(password);
        ((CheckBox) login.findViewById(R.id.check_growing_agreement)).setChecked(true);
        login.findViewById(R.id.login_activity_login_btn).performClick();
    }

    /** A user allows what the shown activity asks for; the activity gets the result. */
    private void allowPermissions() {
        Activity activity = shown();
        if (activity == null) {
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || activity.checkSelfPermission(request.requestedPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The texts the screen shows, in layout order (hints of empty fields in brackets). */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                texts.add(textView.getText().toString());
            } else if (textView instanceof EditText && textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the shown window into a PNG file (real pixels under @GraphicsMode(NATIVE)). */
    static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
