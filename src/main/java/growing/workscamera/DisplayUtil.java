package growing.workscamera;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Sizes of the screen and dp to pixels.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The screen size in pixels (x width, y height)
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
