/*
 * Drives the app's start under Robolectric against a local API server, which is started from the
 * seed file before each test and stopped after it. Each test launches the launcher intent through
 * StartPath, pages past the guide and logs in. It then runs the main looper until a condition on
 * the shown screen holds or the time runs out. The tests cover a wrong and then a right password,
 * and a first login that confirms the child and sets a new password. They also cover a restart
 * that reuses the saved login, the splash's timing, an update download for an older installed
 * version, and a server time written the ISO way.
 */
package growing.home.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norrovio.R;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import growing.common.GlobalVariable;
import growing.home.GrowingMainActivity;

/** The start: from the launcher through the guide to the login, and on to the seeded parent's main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    /**
     * Shared by setup, teardown and the last test, which stops this server and puts a new one in
     * its place so that stopServer still has one to stop.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port is taken from the app's own API URL, so the app's requests reach this server;
        // the last test reuses the same port for its own server.
        server = ApiServer.start(new File(ApiServer.SEED), URI.create(app.getString(R.string.api_absolute_url)).getPort(), false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theSeededMotherLogsInAndSeesHerChild() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final StartPath path = new StartPath();
        // getLaunchIntentForPackage gives the launcher's intent, so the start begins at the
        // activity that the manifest marks as the launcher.
        path.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Each wait allows up to 60 seconds of real time, because StartPath runs the looper in
        // step with the clock while the app talks to the server.
        path.runUntilShown(GuideActivity.class, 60);
        path.passGuide();
        path.runUntilShown(LoginActivity.class, 60);

        // A wrong password comes first: the login screen must answer with its wrong-password
        // toast, which warns of a lock after three failures.
        path.logIn("limama", "Growing2023");
        path.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("密码错误,输入错误3次将被锁定");
            }
        }, 60);
        // runFor keeps the looper going for one more second, so a late move to another screen
        // would show before this check.
        assertTrue(path.runFor(1) instanceof LoginActivity);

        // The right password for the same account follows.
        path.logIn("limama", "Growing2024");
        path.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // While another screen is shown, findViewById can return null for the main
                // screen's menu view, so the condition checks for null before reading the name.
                TextView childName = (TextView) path.shown().findViewById(R.id.home_activity_menu_name_tv);
                return path.shown() instanceof GrowingMainActivity && childName != null
                        && childName.getText().toString().equals("李小雨");
            }
        }, 60);
        // The login also leaves the current class in the process-wide GlobalVariable, which the
        // test reads directly.
        assertEquals("大一班", GlobalVariable.getGlobalVariable().getCurrentClassName());
    }

    @Test
    public void aFirstLoginConfirmsTheChildAndSetsThePassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartPath path = new StartPath();
        path.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        path.runUntilShown(GuideActivity.class, 60);
        path.passGuide();
        path.runUntilShown(LoginActivity.class, 60);
        // the seeded father of 陈小树 logs in for the first time
        path.logIn("chenbaba", "Chen2024");
        // A first login goes to the child confirmation screen, which shows the class and the
        // child's name run together in one view.
        android.app.Activity confirm = path.runUntilShown(ConfirmChildInfoActivity.class, 60);
        assertEquals("中一班陈小树", ((TextView) confirm.findViewById(R.id.tv_welcom_child_name_class)).getText().toString());
        // The confirm button is read through the mLlEdit field of ToolBarActivity by reflection;
        // renaming that field breaks this test.
        java.lang.reflect.Field next = growing.common.Theme.ToolBarActivity.class.getDeclaredField("mLlEdit");
        next.setAccessible(true);
        ((android.view.View) next.get(confirm)).performClick();
        android.app.Activity reset = path.runUntilShown(ResetPwdActivity.class, 60);
        ((android.widget.EditText) reset.findViewById(R.id.reset_pwd_activity_new_ed)).setText("Chen2025x");
        ((android.widget.EditText) reset.findViewById(R.id.reset_pwd_activity_new_consistent_ed)).setText("Chen2025x");
        reset.findViewById(R.id.reset_pwd_activity_confirm_btn).performClick();
        // Reaching the main screen shows that the new password was accepted; the sign-in after it
        // tries that password on the server directly, without the app.
        path.runUntilShown(GrowingMainActivity.class, 60);
        // the next login with the new password goes straight in
        apiserver.AppServer.signIn(server, "chenbaba", "Chen2025x");
    }

    @Test
    public void theNextStartOpensTheMainScreenWithTheChildsDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final StartPath path = new StartPath();
        // The intent is kept because the same launcher intent is sent twice.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        path.launch(launcher);
        path.runUntilShown(GuideActivity.class, 60);
        path.passGuide();
        path.runUntilShown(LoginActivity.class, 60);
        path.logIn("limama", "Growing2024");
        // the main screen shows the child's day (today's duty), and the start keeps it
        Callable<Boolean> childsDay = () -> path.shown() instanceof GrowingMainActivity
                && StartPath.texts(path.shown()).contains("今天我值日:浇花");
        // The same condition serves both waits: the main screen must be shown, and the duty text
        // must be among the visible texts that StartPath.texts collects.
        path.runUntil(childsDay, 60);
        // the launcher again: the saved login opens the main screen with the child's day
        path.launch(launcher);
        // The second launch pauses and stops the main screen and builds a new launcher activity;
        // this passes only if the saved login leads past the guide and the login to the main
        // screen.
        path.runUntil(childsDay, 60);
    }

    @Test
    public void theSplashKeepsItsTimeWithoutHoldingUpTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The splash is built on its own, without StartPath, so this test has to answer its
        // permission request itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the user allows what the splash asks for, and it starts its time
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Granting first makes checkSelfPermission agree with the result, and clearing the queue
        // means only what the splash starts after the result is counted; new int[perms.length] is
        // all zeros, which is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(perms);
        shadowOf(app).clearNextStartedActivities();
        splash.onRequestPermissionsResult(0, perms, new int[perms.length]);
        long longest = 0;
        Intent next = null;
        // Each round advances the looper by 50 ms and sleeps 20 ms, for at most 3000 rounds; for
        // example, a splash that waits 3 seconds ends after about 60 rounds.
        for (int i = 0; i < 3000 && next == null; i++) {
            long start = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // longest is the real time taken by the slowest single idleFor, so work that blocks
            // the main thread during the splash's wait shows up here.
            longest = Math.max(longest, System.currentTimeMillis() - start);
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the main thread stood still " + longest + " ms", longest < 1000);
    }

    @Test
    public void anOlderAppDownloadsTheNewVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the phone runs a version older than the seeded 1.0
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        StartPath path = new StartPath();
        path.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        path.runUntil(() -> ShadowAlertDialog.getLatestDialog() != null, 60);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog hands the tap to its listener, which starts the download
        shadowOf(Looper.getMainLooper()).runOneTask();
        // the package lands where UpdateManager keeps it, as the file host serves it, and goes to the installer
        Intent installer = null;
        // Started intents that name a component are other screens and are passed over; the loop
        // stops at the first one without a component, which is the installer's implicit intent.
        for (int i = 0; i < 1000 && (installer == null || installer.getComponent() != null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            installer = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(app.getFilesDir(), "GrowingHome.apk");
        // The downloaded file must have the same length as the package kept in files/Soft beside
        // the seed file.
        assertEquals(new File(new File(ApiServer.SEED).getParent(), "files/Soft/GrowingHome.apk").length(), apk.length());
    }

    @Test
    public void aServerTimeInAnotherFormatStillLeavesTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = URI.create(app.getString(R.string.api_absolute_url)).getPort();
        // The port is read before stopping so that the other server can bind the same one.
        server.stop();
        // a server that writes its time the ISO way, with a T between date and time
        com.sun.net.httpserver.HttpServer other = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", port), 0);
        // Every path gets the same JSON envelope, whose Data holds a single ISO-form time; the
        // start must still move on from the splash to the guide.
        other.createContext("/", exchange -> {
            byte[] body = "{\"ResponseStatus\":1,\"ErrorMessage\":\"\",\"Data\":[\"2024-05-01T08:00:00\"]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            StartPath path = new StartPath();
            path.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            path.runUntilShown(GuideActivity.class, 60);
        } finally {
            other.stop(0);
            // The seeded server comes back on the same port so that stopServer has a live server
            // to stop.
            server = ApiServer.start(new File(ApiServer.SEED), port, false);
        }
    }
}
