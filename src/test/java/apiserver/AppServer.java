package apiserver;

import android.app.Application;

import com.norrovio.R;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import growing.common.BaseApplication;
import growing.common.SPUtils;

/**
 * For tests of a job past the start: starts the server replacement and keeps its addresses as
 * the app's soft info, as the splash does after asking it. Tests add the calls of their job with
 * ApiServer.on(...) and stop it when done.
 */
public final class AppServer {

    private AppServer() {
    }

    public static ApiServer start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // on a free port: past the start the app calls the address of its soft info alone
        ApiServer server = ApiServer.start(new File(ApiServer.SEED), 0, false);
        String pathSoftInfo = app.getString(R.string.key_path_soft_info);
        SPUtils.put(app, pathSoftInfo, BaseApplication.PREF_ITEM_API_URL, server.apiUrl());
        SPUtils.put(app, pathSoftInfo, BaseApplication.PREF_ITEM_FILE_URL, server.apiUrl() + "/Files");
        return server;
    }
}
