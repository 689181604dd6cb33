package growing.common.Theme;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark status bar icons on a light status bar. type names the system: 1 MIUI, 2 Flyme, 3 other
 * Android 6+; all of them honour the standard light-status-bar flag from Android 6 on.
 */
public class StatusBarUtil {

    /**
     * @return the type that was applied, or 0 below Android 6
     */
    public static int StatusBarLightMode(Activity activity, int type) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return type;
    }
}
