package growing.v_course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.common.BaseApplication;
import growing.v_course.ui.lelink.ThrowLinkActivity;

/**
 * Job "Cast a lesson video to a TV": on Wi-Fi the screen searches for TVs and, as the cast
 * stand-in finds none, shows the no-device hint; on mobile data it only asks for Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class ThrowLinkActivityTest {

    @After
    public void tearDown() {
        BaseApplication.S_IsWifiConnection = false;
        BaseApplication.S_IsMobileConnection = false;
    }

    @Test
    public void onWifiTheSearchEndsInTheNoDeviceHint() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BaseApplication.S_IsWifiConnection = true;
        ThrowLinkActivity activity = Robolectric.buildActivity(ThrowLinkActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_link_error_hint).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_search_equipment).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_throw_link_view)).getAdapter().getItemCount());
    }

    @Test
    public void onMobileDataItAsksForWifi() {
        BaseApplication.S_IsMobileConnection = true;
        ThrowLinkActivity activity = Robolectric.buildActivity(ThrowLinkActivity.class).setup().get();
        assertEquals("当前是手机网络", ((TextView) activity.findViewById(R.id.tv_wifi_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_wifi_hint).getVisibility());
    }
}
