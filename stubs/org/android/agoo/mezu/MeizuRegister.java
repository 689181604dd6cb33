/*
 * Stand-in for the Umeng push channel of Meizu phones, org.android.agoo.mezu.MeizuRegister (served by no
 * registry). The vendor's push service can't be had here: on a Meizu phone register() logs that this
 * channel is missing, so push messages keep coming through Umeng's own channel.
 */
package org.android.agoo.mezu;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class MeizuRegister {

    private MeizuRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("meizu")) {
            Log.i("MeizuRegister", "the Meizu push channel is not part of this build; "
                    + context.getPackageName() + " gets its messages through the Umeng channel");
        }
    }
}
