package growing.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down menu around a screen's own view: closes on a touch outside; showAndHidePopuWindow
 * closes it when it is open.
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /**
     * Closes the window if it is showing (a menu item was chosen)
     */
    public void showAndHidePopuWindow() {
        if (isShowing()) {
            dismiss();
        }
    }
}
