/*
 * Static helpers that read the display size in pixels from the context's resources and check the
 * device manufacturer string.
 */
package growing.home.record;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息：屏幕尺寸、是否中兴手机（中兴手机的 DCIM 可能在外置存储卡上）。
 */
public class DeviceUtils {

	/**
	 * Reads the current display metrics, so width and height swap when the orientation changes.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isZte() {
		// A null manufacturer becomes empty and gives false; lowercasing makes the match
		// case-insensitive.
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		return manufacturer.contains("zte");
	}
}
