/*
 * Displays one class notice from three intent extras (date, sender text and content), as
 * ClassNoticeActivity's click handler puts them.
 */
package growing.more;

import android.os.Bundle;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.Theme.ToolBarActivity;

public class ClassNoticeInfoActivity extends ToolBarActivity {
    TextView tvDate, tvTeacherName, tvContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_notice_info_activity);

        if (getTitle() != null)
            mTxtTitle.setText(getTitle().toString());
        tvDate = (TextView) findViewById(R.id.class_notice_activity_item_info_date_tv);
        tvTeacherName = (TextView) findViewById(R.id.class_notice_activcity_item_send_info_tv);

        tvContent = (TextView) findViewById(R.id.class_notice_activity_item_content_tv);

        // The texts are set only when all three extras are non-null; otherwise the views keep
        // their layout defaults. The intent must carry extras, since getExtras() is read directly.
        if (getIntent().getExtras().getString("addDate") != null && getIntent().getStringExtra("content") != null && getIntent().getExtras().getString("senderName") != null) {
            tvDate.setText(getIntent().getStringExtra("addDate"));
            tvTeacherName.setText(getIntent().getStringExtra("senderName"));
            tvContent.setText(getIntent().getStringExtra("content"));
        }


    }
}
