/*
 * A popup window that takes its size from the constructor, takes focus and can be dismissed by
 * touching outside it. It is shown below an anchor view in a way that depends on the Android
 * version.
 */
package growing.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class DefaultPopupWindow extends PopupWindow {
    private static String TAG = "defaultPopupWindow";
    private Context mContext;

    public DefaultPopupWindow(Context mContext, View contentView, int w, int h) {
        // Keeps the application context rather than the caller's.
        this.mContext = mContext.getApplicationContext();
        init(contentView, w, h);
    }

    private void init(View contentView, int w, int h) {
        try {
            setContentView(contentView);
            setWidth(w);
            setHeight(h);
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            // ColorDrawable(0) has zero alpha, so the popup's background is fully transparent.
            setBackgroundDrawable(new ColorDrawable(0));
        } catch (NullPointerException e) {
            Log.i(TAG, "init: contextUi对象为空");
        }
    }


    public void showNougatApp(View parent, View view) {
        try {
            // From Android N the popup is placed at the window's left edge, just below view, at y
            // equal to the view's top in the window plus its height. For example, top 200 and
            // height 48 give 248. Older versions use a plain drop-down under parent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                showAtLocation(parent, Gravity.NO_GRAVITY, 0, location[1] + view.getHeight());
            } else {
                showAsDropDown(parent);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.i(TAG, "showNougatApp: view 对象为空");
        }

    }


}
