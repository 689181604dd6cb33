/*
 * Writes info-level messages to Logcat under one fixed tag through a lazily created singleton; the
 * volatile field and the second null check inside the lock make sure only one instance is built.
 */
package com.eldevio.common.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogcatUtils {

    private static final String TAG = "Growing";
    private static volatile LogcatUtils instance;

    public static LogcatUtils getInstance() {
        if (instance == null) {
            synchronized (LogcatUtils.class) {
                if (instance == null) {
                    instance = new LogcatUtils();
                }
            }
        }
        return instance;
    }

    public void logI(String msg) {
        // A null message is logged as the text "null" rather than being passed on.
        Log.i(TAG, msg == null ? "null" : msg);
    }
}
