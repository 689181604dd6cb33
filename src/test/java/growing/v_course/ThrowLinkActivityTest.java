/*
 * Sets the static network flags on BaseApplication, builds the cast screen and checks which hint
 * group is shown. One test also answers a permission request with a denial and follows the
 * settings dialog. The flags are static, so tearDown sets both back to false; otherwise a later
 * test would start with Wi-Fi or mobile data already on.
 */
package growing.v_course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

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
        // Without these grants the screen asks for location, as the second test shows. Granting
        // them lets the screen go straight on to the device search.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BaseApplication.S_IsWifiConnection = true;
        ThrowLinkActivity activity = Robolectric.buildActivity(ThrowLinkActivity.class).setup().get();
        // Idling the main looper runs the queued search callbacks, so the hint and progress views
        // are in their final state before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_link_error_hint).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_search_equipment).getVisibility());
        // The device list stays empty when the search ends.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_throw_link_view)).getAdapter().getItemCount());
    }

    @Test
    public void aPermanentlyDeniedLocationOffersTheAppSettingsInsteadOfAskingAgain() {
        BaseApplication.S_IsWifiConnection = true;
        ThrowLinkActivity activity = Robolectric.buildActivity(ThrowLinkActivity.class).setup().get();
        // No permissions are granted in this test, so building the screen leaves a pending
        // request, which the test answers by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // the user denies and ticks "don't ask again": the page is not asked for again
        activity.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The last request is still the same object, which shows that no new request was made
        // after the denial.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.please_app_setting_file_location), shadowOf(dialog).getMessage().toString());
        // the permission prompt was the first screen asked for; 去设置 opens the app's settings
        shadowOf(activity).getNextStartedActivityForResult();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The positive button opens the app details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void onMobileDataItAsksForWifi() {
        BaseApplication.S_IsMobileConnection = true;
        ThrowLinkActivity activity = Robolectric.buildActivity(ThrowLinkActivity.class).setup().get();
        // On mobile data the Wi-Fi name field shows 当前是手机网络 where a network name would be.
        assertEquals("当前是手机网络", ((TextView) activity.findViewById(R.id.tv_wifi_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_wifi_hint).getVisibility());
    }
}
