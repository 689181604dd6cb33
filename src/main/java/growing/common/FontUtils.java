package growing.common;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The hand-written font of the yearbook and diary pages (assets/fonts/), set on text views. The
 * font is read from the assets once and then reused.
 */
public class FontUtils {

    /** The font of the yearbook screens */
    private static final String DEFAULT_FONT = "HYLeMiaoTiW.ttf";
    private static final java.util.Map<String, Typeface> CACHE = new java.util.HashMap<>();

    public static void setTypeFace(Context context, TextView... views) {
        setTypeFaceStyle(context, DEFAULT_FONT, views);
    }

    public static void setTypeFaceStyle(Context context, String fontName, TextView... views) {
        Typeface typeface = CACHE.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                CACHE.put(fontName, typeface);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
        }
        for (TextView view : views) {
            if (view != null) {
                view.setTypeface(typeface);
            }
        }
    }
}
