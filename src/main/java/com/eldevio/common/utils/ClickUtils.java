/*
 * Rejects repeated clicks using one shared record of the last accepted click's button id and time.
 * A click counts as a repeat only when it has the same id and arrives within the window. Any
 * different id starts a new record.
 */
package com.eldevio.common.utils;

/**
 * 防止重复点击：同一个控件在间隔时间内的第二次点击算作重复点击
 */
public class ClickUtils {

    private static final long DIFF = 1000;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DIFF);
    }

    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DIFF);
    }

    public static synchronized boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A repeat does not move lastClickTime, so with the 1000 ms default, same-id clicks at 0,
        // 600 and 1100 ms after the first give false, true, false.
        if (lastButtonId == buttonId && lastClickTime > 0 && timeD < diff) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
