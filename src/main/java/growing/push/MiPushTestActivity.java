/*
 * Opens when a push notification is tapped, takes the JSON payload the push library passes to
 * onMessage, and pulls out its nested custom field. That field goes to the shared distributor,
 * which routes to a screen. Any parse failure sends the user home instead.
 */
package growing.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrovio.R;
import com.umeng.message.UmengNotifyClickActivity;

import growing.common.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米手机 推送跳转
 */

public class MiPushTestActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any message arrives, since the library calls onMessage after
        // the activity is created.
        setContentView(R.layout.activity_mi_push);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // Only a non-empty body extra goes on to parsing.
        String extraJson = intent.getStringExtra("body");
        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject jsonObject = new JSONObject(extraJson);
                // The payload is nested twice: the outer object's body field is itself a JSON
                // string, so it is parsed again before custom is read. For example
                // {"body":"{\"custom\":\"x\"}"} gives x.
                String body = jsonObject.getString("body");
                JSONObject bodyJson = new JSONObject(body);
                String custom = bodyJson.getString("custom");
                PushDistributeUtils.getInstance(BaseApplication.getContext()).distribute(custom);
                // Closes this screen once routing is handed off, so it does not stay in the back
                // stack.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing key or bad JSON at any level falls back to the home screen.
                PushDistributeUtils.getInstance(BaseApplication.getContext()).goToHome();
            }
        }
    }
}
