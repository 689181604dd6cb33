package growing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrovio.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.common.GlobalVariable;
import growing.common.Jobs;
import growing.common.SPUtils;

/** For the job tests of the feature packages: the signed-in parent, and the main looper run while the app waits on its server. */
public final class FeatureRun {

    public static final String USER = "user1";
    public static final String CHILD = "child1";
    public static final String CLASS = "class1";

    private FeatureRun() {
    }

    /** Stores the signed-in parent and child the way the login does (key_user_info). */
    public static void signIn() {
        // GlobalVariable keeps the context it was made with: make it again for this test's app
        ReflectionHelpers.setStaticField(GlobalVariable.class, "globalVariable", null);
        Context app = RuntimeEnvironment.getApplication();
        String info = app.getString(R.string.key_user_info);
        SPUtils.put(app, info, app.getString(R.string.key_UserId), USER);
        SPUtils.put(app, info, app.getString(R.string.key_StudentId), CHILD);
        SPUtils.put(app, info, app.getString(R.string.key_student_class_id), CLASS);
        SPUtils.put(app, info, app.getString(R.string.key_UserName), "Li Mama");
        SPUtils.put(app, info, app.getString(R.string.key_StudentName), "Xiao Li");
        // the session token that the login keeps with the soft info
        SPUtils.put(app, app.getString(R.string.key_path_soft_info), app.getString(R.string.key_value_get_net_token), "token1");
    }

    /** The server replacement on a free port, kept as the app's soft info (AppServer). */
    public static ApiServer startServer() throws Exception {
        return AppServer.start();
    }

    /** Runs the main looper in step with the clock until the condition holds; fails after 10 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        Jobs.runUntil(condition, 10);
    }

    public static Map<String, Object> map(Object... pairs) {
        return JobRunner.map(pairs);
    }

    /**
     * On Wi-Fi, for the background uploader: the pieces go to the server replacement's own file host
     * (FileUrl), which keeps them joined under their relativeServerName and serves them back; it takes
     * a signed-in session's token (AppServer.signIn). The calls list is left to the test's own routes.
     */
    public static void fileHost(ApiServer server, final List<String> calls) {
        final Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
