/*
 * Stand-in for the Umeng push channel of Huawei phones, org.android.agoo.huawei.HuaWeiRegister (served by no
 * registry). The vendor's push service can't be had here: on a Huawei phone register() logs that this
 * channel is missing, so push messages keep coming through Umeng's own channel.
 */
package org.android.agoo.huawei;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class HuaWeiRegister {

    private HuaWeiRegister() {
    }

    public static void register(Context context) {
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("huawei")) {
            Log.i("HuaWeiRegister", "the Huawei push channel is not part of this build; "
                    + context.getPackageName() + " gets its messages through the Umeng channel");
        }
    }
}
