package growing.common;

import android.os.Bundle;
import android.widget.Button;

import com.norrovio.MyBaseActivity;
import com.norrovio.R;

/**
 * Base of the album browsing screens (photos / videos of one album): the action bar has return,
 * the photo and video tabs, and the edit button (btnUpdate, hidden until the screen shows it).
 */
public class MyVideoOrImageActivity extends MyBaseActivity {

    protected Button btnUpdate;

    @Override
    protected int getActionBarLayout() {
        return R.layout.common_actionbar_video_or_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            btnUpdate = (Button) getActionBar().getCustomView().findViewById(R.id.common_actionbar_update_btn);
        }
    }
}
