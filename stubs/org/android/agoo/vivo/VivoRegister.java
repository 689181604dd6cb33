/*
 * Stand-in for the Umeng push channel of vivo phones, org.android.agoo.vivo.VivoRegister (served by no
 * registry). The vendor's push service can't be had here: on a vivo phone register() logs that this
 * channel is missing, so push messages keep coming through Umeng's own channel.
 */
package org.android.agoo.vivo;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class VivoRegister {

    private VivoRegister() {
    }

    public static void register(Context context) {
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("vivo")) {
            Log.i("VivoRegister", "the vivo push channel is not part of this build; "
                    + context.getPackageName() + " gets its messages through the Umeng channel");
        }
    }
}
