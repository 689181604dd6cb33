/*
 * Builds rounded solid-colour drawables in code, either alone or as an enabled/disabled state
 * list.
 */
package growing.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {
    public static Drawable createShape(int radie,int color){
        @SuppressWarnings("ResourceType")
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radie);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable createEnableDisableSelector(int radie,int disableColor,int enableColor){
        @SuppressWarnings("ResourceType")
        StateListDrawable drawable = new StateListDrawable();
        // A state list uses the first matching entry, and the empty set matches every state. The
        // enabled shape must therefore be added first; a disabled view falls through to
        // disableColor.
        drawable.addState(new int[]{android.R.attr.state_enabled},createShape(radie,enableColor));
        drawable.addState(new int[]{},createShape(radie,disableColor));
        return drawable;
    }

}
