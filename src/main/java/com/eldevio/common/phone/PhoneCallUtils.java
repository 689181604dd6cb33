/*
 * Opens the dialer with the trimmed number filled in; ACTION_DIAL only shows the number and places
 * no call.
 */
package com.eldevio.common.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 拨打电话：打开拨号界面并填好号码
 */
public class PhoneCallUtils {

    public static void callPhone(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
        // NEW_TASK lets a non-activity context, such as the application context, start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
