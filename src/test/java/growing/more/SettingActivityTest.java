/*
 * Exercises the settings screen's profile photo, preferences, cache clearing and log out against
 * its own seeded server. Each test starts and signs in on a fresh server in logIn and stops it in
 * stopServer. MoreJobs.openSettings reaches the screen and MoreJobs.runUntil polls a condition
 * within a bound. userInfo reads results from the user-info shared preferences, giving "" for
 * absent keys, so tests can check what the screen saved.
 */
package growing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldevio.common.model.FileModel;
import com.norrovio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.HomeApi;
import growing.common.BaseApplication;
import growing.common.SPUtils;
import growing.home.GrowingMainActivity;
import growing.home.login.LoginActivity;

/** From the main screen's More tab to the settings, profile photo, preferences and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Set per test by logIn, so no test sees another's uploads or unregistered tokens.
     */
    private ApiServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private final Map<String, String> sent = new HashMap<String, String>();

    /**
     * The server must be running before signIn, which requests against it.
     */
    @Before
    public void logIn() throws Exception {
        server = AppServer.start();
        AppServer.signIn(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void changesTheProfilePhoto() throws Exception {
        SettingActivity settings = MoreJobs.openSettings();
        settings.findViewById(R.id.setting_activity_header_img).performClick();
        // The header tap starts a picker for result; keeping its intent lets the result be
        // delivered as the picker's answer.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;

        File photo = new File(app.getCacheDir(), "me.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // An 8x8 bitmap compressed to JPEG at quality 90 gives a real, small image file to upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        FileModel chosen = new FileModel();
        chosen.setFilePath(photo.getPath());
        ArrayList<FileModel> files = new ArrayList<FileModel>();
        files.add(chosen);
        // The screen reads the chosen files from the SEL_FILE_MODEL list extra, here holding one
        // entry.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SEL_FILE_MODEL", files));

        // The upload is asynchronous; the photo address appears in preferences only after the
        // server answers, and 20 bounds the wait.
        MoreJobs.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !userInfo(R.string.key_UserPhoto).isEmpty();
            }
        }, 20);
        // the uploaded photo is served back at the address kept, and the next login hands it out
        String kept = userInfo(R.string.key_UserPhoto);
        // Pattern.quote keeps the dots and colon of the server address literal; the name must be
        // 36 hex or dash characters with a .jpg suffix.
        assertTrue(kept, kept.matches(java.util.regex.Pattern.quote(server.apiUrl()) + "/Files/ChildPlat/ParentHeader/[0-9a-f-]{36}\\.jpg"));
        // A 200 status proves that the kept address really serves the file.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(kept).openConnection()).getResponseCode());
        // Signing in again rewrites the user info from the server, so equality shows that the
        // server stored the new photo.
        AppServer.signIn(server);
        assertEquals(kept, userInfo(R.string.key_UserPhoto));
    }

    @Test
    public void keepsThePreferencesAndClearsTheCache() throws Exception {
        SettingActivity settings = MoreJobs.openSettings();
        CheckBox wifi = settings.findViewById(R.id.setting_activity_setting_set_wifi_cb);
        CheckBox communication = settings.findViewById(R.id.setting_communication_set_cb);
        // Defaults: Wi-Fi only on, communication off; each click toggles the box and saves the new
        // state at once as a string.
        assertTrue(wifi.isChecked());
        assertFalse(communication.isChecked());
        wifi.performClick();
        communication.performClick();
        assertEquals("false", userInfo(R.string.key_UserIsJustWifi));
        assertEquals("true", userInfo(R.string.key_Communication_check));
        // The Wi-Fi choice is also mirrored into a static application flag, which must follow the
        // click.
        assertFalse(BaseApplication.S_IsJustWifi);

        // A 4096-byte file placed in the image loader's cache directory ensures there is something
        // to clear.
        File cached = new File(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(settings), "old.png");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        settings.findViewById(R.id.setting_activity_setting_clear_cache).performClick();
        // Idling the main looper lets the confirmation dialog show before its button is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion happens after the confirmation, so the test polls until the file is gone,
        // within 10.
        MoreJobs.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !cached.exists();
            }
        }, 10);
    }

    @Test
    public void logsOutAndUnregistersPush() throws Exception {
        // A push token is stored beforehand so log out has one to unregister.
        SPUtils.put(app, app.getString(R.string.key_push_token_info), app.getString(R.string.key_push_token_id), "tk-1");
        SettingActivity settings = MoreJobs.openSettings();
        settings.findViewById(R.id.setting_activity_setting_out_login_btn).performClick();
        final HomeApi home = server.part(HomeApi.class);
        MoreJobs.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server records each unregistered token, which is how the test sees the
                // log-out request.
                return home.unregisteredPush().contains("tk-1");
            }
        }, 10);
        // Log out must start the login screen, finish settings and blank the stored user id.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals("", userInfo(R.string.key_UserId));
    }

    /**
     * getAll reads whatever type was stored and toString turns it into text; an absent key yields
     * "".
     */
    private String userInfo(int key) {
        Object value = app.getSharedPreferences(app.getString(R.string.key_user_info), Context.MODE_PRIVATE).getAll().get(app.getString(key));
        return value == null ? "" : value.toString();
    }
}
