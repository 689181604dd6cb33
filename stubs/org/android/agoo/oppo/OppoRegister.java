/*
 * Stand-in for the Umeng push channel of OPPO phones, org.android.agoo.oppo.OppoRegister (served by no
 * registry). The vendor's push service can't be had here: on a OPPO phone register() logs that this
 * channel is missing, so push messages keep coming through Umeng's own channel.
 */
package org.android.agoo.oppo;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class OppoRegister {

    private OppoRegister() {
    }

    public static void register(Context context, String appKey, String appSecret) {
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("oppo")) {
            Log.i("OppoRegister", "the OPPO push channel is not part of this build; "
                    + context.getPackageName() + " gets its messages through the Umeng channel");
        }
    }
}
