/*
 * Stand-in for Mob's com.mob.tools.utils.UIHandler: hands a message to a Handler.Callback on the
 * main thread.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    private UIHandler() {
    }

    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
