package growing.home.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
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
    public void theNextStartOpensTheMainScreenWithTheChildsDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final StartPath path = new StartPath();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        path.launch(launcher);
        path.runUntilShown(GuideActivity.class, 60);
        path.passGuide();
        path.runUntilShown(LoginActivity.class, 60);
        path.logIn("limama", "Growing2024");
        // the main screen shows the child's day (today's duty), and the start keeps it
        Callable<Boolean> childsDay = () -> path.shown() instanceof GrowingMainActivity
                && StartPath.texts(path.shown()).contains("今天我值日:浇花");
        path.runUntil(childsDay, 60);
        // the launcher again: the saved login opens the main screen with the child's day
        path.launch(launcher);
        path.runUntil(childsDay, 60);
    }
}
