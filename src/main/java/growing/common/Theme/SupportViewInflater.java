package growing.common.Theme;

import android.content.Context;
import android.support.v7.app.AppCompatViewInflater;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * The app theme's viewInflaterClass. The android.support and androidx libraries share one set of
 * resources in this build, and their shared layouts (abc_screen_simple, abc_alert_dialog_material,
 * ...) name the androidx widgets. When android.support AppCompat code inflates one of them, this
 * inflater builds the android.support widget of the same name instead, so the support code's casts
 * hold. androidx AppCompat cannot use this class and falls back to its own inflater.
 * androidx RecyclerView is left as named: the app's layouts name it only for code that casts to
 * the androidx one (comment threads, notices, observation), also inside android.support screens.
 */
public class SupportViewInflater extends AppCompatViewInflater {

    private static final String[][] PACKAGES = {
            {"androidx.appcompat.widget.", "android.support.v7.widget."},
            {"androidx.appcompat.view.menu.", "android.support.v7.view.menu."},
            {"androidx.appcompat.app.", "android.support.v7.app."},
            {"androidx.core.widget.", "android.support.v4.widget."},
            {"androidx.cardview.widget.", "android.support.v7.widget."},
            {"androidx.coordinatorlayout.widget.", "android.support.design.widget."},
            {"com.google.android.material.internal.", "android.support.design.internal."},
    };

    private static final Map<String, Constructor<? extends View>> sConstructors = new HashMap<>();

    @Override
    protected View createView(Context context, String name, AttributeSet attrs) {
        for (String[] p : PACKAGES) {
            if (name.startsWith(p[0])) {
                return newView(p[1] + name.substring(p[0].length()), context, attrs);
            }
        }
        return null;
    }

    private static View newView(String className, Context context, AttributeSet attrs) {
        try {
            Constructor<? extends View> constructor = sConstructors.get(className);
            if (constructor == null) {
                constructor = Class.forName(className).asSubclass(View.class)
                        .getConstructor(Context.class, AttributeSet.class);
                constructor.setAccessible(true);
                sConstructors.put(className, constructor);
            }
            return constructor.newInstance(context, attrs);
        } catch (ReflectiveOperationException e) {
            // no android.support class of that name: the LayoutInflater builds the named one
            return null;
        }
    }
}
