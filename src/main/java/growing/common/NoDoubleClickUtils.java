/*
 * Flags repeat taps by comparing each call's time with a static timestamp of the previous call,
 * shared process-wide.
 */
package growing.common;

public class NoDoubleClickUtils {
    private static long lastClickTime;
    private static final int SPACE_TIME = 500;

    public static void initLastClickTime() {
        lastClickTime = 0;
    }

    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick2;
        if (currentTime - lastClickTime > SPACE_TIME) {
            isClick2 = false;
        } else {
            isClick2 = true;
        }
        // Stored on every call, so taps kept under 500 ms apart all stay flagged.
        lastClickTime = currentTime;
        return isClick2;
    }
}
