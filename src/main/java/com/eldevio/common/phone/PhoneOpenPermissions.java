/*
 * Opens this app's system details settings page so the user can change its permissions; when the
 * user returns, the activity's onActivityResult receives requestCode.
 */
package com.eldevio.common.phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页，让用户开启权限
 */
public class PhoneOpenPermissions {

    public static void settingPermissionActivity(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
