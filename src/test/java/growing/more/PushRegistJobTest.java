package growing.more;

import android.content.Context;

import com.norrovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.AppServer;
import apiserver.HomeApi;
import de.greenrobot.event.EventBus;
import growing.common.EventData;
import growing.common.SPUtils;
import growing.home.GrowingMainActivity;

/** The main screen registers the phone's push token for the signed-in parent, and again when the push service hands out a new one. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistJobTest extends JobRun {

    @Test
    public void thePushTokenIsRegisteredForTheParent() throws Exception {
        AppServer.signIn(server);
        final HomeApi home = server.part(HomeApi.class);
        Context app = RuntimeEnvironment.getApplication();
        String tokens = app.getString(R.string.key_push_token_info);
        SPUtils.put(app, tokens, app.getString(R.string.key_push_token_id), "token-a");
        Robolectric.buildActivity(GrowingMainActivity.class).setup();
        JobRun.until(() -> "token-a".equals(home.pushTokenOf("u02")));

        // what the application does when the push service registers the phone anew
        SPUtils.put(app, tokens, app.getString(R.string.key_push_token_id), "token-b");
        EventBus.getDefault().post(new EventData("TYPE_PUSH_TOKEN_ID"));
        JobRun.until(() -> "token-b".equals(home.pushTokenOf("u02")));
    }
}
