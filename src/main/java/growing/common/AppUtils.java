/*
 * Static helpers that read the app's version from the package manager, the device id and the
 * system name and version, and judge whether a given screen or the app is running by scanning the
 * running tasks. Every method returns a fallback value (0, "" or 3) in place of null.
 */
package growing.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

/**
 * 应用与设备信息：版本号、设备标识、系统名称与版本，以及应用当前的运行状态
 */
public class AppUtils {

    /**
     * 应用的 versionCode，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to 0 when the package lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 应用的 versionName，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Looks up this app's own package; a NameNotFoundException is printed and turned into null,
     * which both version getters handle.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设备标识（ANDROID_ID）
     */
    public static String getPhoneId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The system can return null here, so null becomes "" and callers always get a string.
        return id == null ? "" : id;
    }

    /**
     * 设备名称：厂商 + 型号
     */
    public static String getPhoneSystemName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 系统版本，如 “Android 10”
     */
    public static String getPhoneSystemVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 应用状态：1 该界面已打开（在本应用的任务栈中），2 应用在运行但没有该界面，3 应用没有运行
     */
    public static int getAppStatus(Context context, Class<?> activityClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to 100 tasks; a missing service or an empty list is treated as "app not
        // running" and gives 3.
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(100);
        if (tasks == null || tasks.isEmpty()) {
            return 3;
        }
        boolean running = false;
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Returns 1 at the first task whose top or base activity has exactly this class name,
            // before later tasks are looked at.
            if (isActivity(task.topActivity, activityClass) || isActivity(task.baseActivity, activityClass)) {
                return 1;
            }
            // Only a task whose base activity is in this app's package marks the app as running; a
            // task of another app that was not a match is skipped.
            if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
                running = true;
            }
        }
        // E.g. two tasks, neither showing the class, one based in this package: running is true,
        // so 2; if neither is based here, 3.
        return running ? 2 : 3;
    }

    private static boolean isActivity(android.content.ComponentName name, Class<?> activityClass) {
        return name != null && activityClass.getName().equals(name.getClassName());
    }
}
