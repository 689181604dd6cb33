package growing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norrovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;
import growing.common.EventData;
import growing.common.SPUtils;
import growing.home.GrowingMainActivity;

/** Job 48: the main screen registers the phone's push token for the signed-in parent, and again when the push service hands out a new one. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistJobTest extends JobRun {

    @Test
    public void job48_thePushTokenIsRegisteredForTheParent() throws Exception {
        server.on("/api/Push/RegistPush", (method, query, body) -> {
            calls.add(method + " " + body);
            return "true";
        });
        Context app = RuntimeEnvironment.getApplication();
        String tokens = app.getString(R.string.key_push_token_info);
        SPUtils.put(app, tokens, app.getString(R.string.key_push_token_id), "token-a");
        Robolectric.buildActivity(GrowingMainActivity.class).setup();
        JobRun.until(() -> calls.size() == 1);
        String sent = calls.get(0);
        assertTrue(sent, sent.startsWith("POST ") && sent.contains("\"TokenId\":\"token-a\"") && sent.contains("\"UserId\":\"" + JobRun.USER + "\"")
                && sent.contains("\"DeviceType\":0") && sent.contains("\"UserType\":0"));

        // what the application does when the push service registers the phone anew
        SPUtils.put(app, tokens, app.getString(R.string.key_push_token_id), "token-b");
        EventBus.getDefault().post(new EventData("TYPE_PUSH_TOKEN_ID"));
        JobRun.until(() -> calls.size() == 2);
        assertTrue(calls.get(1), calls.get(1).contains("\"TokenId\":\"token-b\""));
        assertEquals(2, calls.size());
    }
}
