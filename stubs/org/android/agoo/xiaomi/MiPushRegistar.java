/*
 * Stand-in for the Umeng push channel of Xiaomi phones, org.android.agoo.xiaomi.MiPushRegistar (served by no
 * registry). The vendor's push service can't be had here: on a Xiaomi phone register() logs that this
 * channel is missing, so push messages keep coming through Umeng's own channel.
 */
package org.android.agoo.xiaomi;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class MiPushRegistar {

    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("xiaomi")) {
            Log.i("MiPushRegistar", "the Xiaomi push channel is not part of this build; "
                    + context.getPackageName() + " gets its messages through the Umeng channel");
        }
    }
}
