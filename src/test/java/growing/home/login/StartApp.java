package growing.home.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.norrovio.R;

import java.io.File;
import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/**
 * The start command of the README (not a test: Maven's test run leaves it out by its name;
 * `mvn -q test -Dtest=StartApp` runs it). It starts the replacement of the app's server
 * (stubs/api-server) at the address of the setting api_absolute_url, launches the manifest's
 * launcher (SplashActivity) under Robolectric and follows the app where its own code sends it.
 * With -Dstart.user and -Dstart.password a user then passes the guide and logs in with them.
 * It prints what the screen shows and saves a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = URI.create(app.getString(R.string.api_absolute_url)).getPort();
        ApiServer server = ApiServer.start(new File(ApiServer.SEED), port, true);
        try {
            final StartPath path = new StartPath();
            path.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // the splash asks the server and then sends the user on
            path.runUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !(path.shown() instanceof SplashActivity);
                }
            }, 60);
            String user = System.getProperty("start.user");
            if (user != null) {
                if (path.shown() instanceof GuideActivity) {
                    path.passGuide();
                    path.runUntilShown(LoginActivity.class, 10);
                }
                if (path.shown() instanceof LoginActivity) {
                    path.logIn(user, System.getProperty("start.password", ""));
                }
            }
            Activity screen = path.runFor(5);
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : StartPath.texts(screen)) {
                System.out.println("  " + text);
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            File png = new File("target/start-screen.png");
            StartPath.screenshot(screen, png);
            System.out.println("Screenshot: " + png.getPath());
        } finally {
            server.stop();
        }
    }
}
