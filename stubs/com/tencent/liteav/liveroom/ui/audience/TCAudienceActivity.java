/*
 * Stand-in for the Tencent live room module's audience screen,
 * com.tencent.liteav.liveroom.ui.audience.TCAudienceActivity (served by no registry). Live video
 * can't be had here: the screen names the room's host and says that the live stream can't be
 * played, and when the viewer leaves it posts the EventTcLiveData its openers reload on
 * ("live_quit_change_data" when opened from a lesson, from_type 1; "live_quit_set_change_data"
 * otherwise).
 */
package com.tencent.liteav.liveroom.ui.audience;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.liteav.liveroom.EventTcLiveData;

import de.greenrobot.event.EventBus;

public class TCAudienceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pusherName = getIntent().getStringExtra("pusher_name");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setText(TextUtils.isEmpty(pusherName) ? "直播间" : pusherName + "的直播间");
        root.addView(title);

        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, padding, 0, padding);
        message.setText("当前版本不支持观看直播");
        root.addView(message);

        Button leave = new Button(this);
        leave.setText("退出直播间");
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(leave);
        setContentView(root);
    }

    @Override
    public void finish() {
        super.finish();
        String type = getIntent().getIntExtra("from_type", 0) == 1 ? "live_quit_change_data" : "live_quit_set_change_data";
        EventBus.getDefault().post(new EventTcLiveData<String>(type));
    }
}
