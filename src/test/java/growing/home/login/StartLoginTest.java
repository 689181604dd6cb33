package growing.home.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.norrovio.R;

import java.io.File;
import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
        path.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        path.runUntilShown(GuideActivity.class, 60);
        path.passGuide();
        path.runUntilShown(LoginActivity.class, 60);

        path.logIn("limama", "Growing2023");
        path.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("密码错误,输入错误3次将被锁定");
            }
        }, 60);
        assertTrue(path.runFor(1) instanceof LoginActivity);

        path.logIn("limama", "Growing2024");
        path.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView childName = (TextView) path.shown().findViewById(R.id.home_activity_menu_name_tv);
                return path.shown() instanceof GrowingMainActivity && childName != null
                        && childName.getText().toString().equals("李小雨");
            }
        }, 60);
        assertEquals("大一班", GlobalVariable.getGlobalVariable().getCurrentClassName());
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
        // the package lands where UpdateManager keeps it, as the file host serves it
        File apk = new File(app.getFilesDir(), "GrowingHome.apk");
        for (int i = 0; i < 1000 && apk.length() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(apk.isFile());
        assertEquals(new File(new File(ApiServer.SEED).getParent(), "files/Soft/GrowingHome.apk").length(), apk.length());
    }
}
