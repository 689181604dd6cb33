/*
 * Popup that lists text operations in a white column below an anchor view, with a dimming view
 * shown behind it. showScreenPopWindow makes that view visible and stores it, and the dismiss
 * listener hides it again, however the window closes. Each tap is passed on to a callback set by
 * the caller.
 */
package growing.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Row of operations (e.g. "忽略本条提醒") popped up under a list item's button, screen-wide, with a
 * dimming view of the screen shown behind it while it is open. A tap on an operation goes to the
 * ClickCallBack.
 */
public class CustomOperationPopWindow extends PopupWindow {

    /**
     * Stays null until setClickCallBack; taps made before then are ignored.
     */
    private ClickCallBack clickCallBack;
    /**
     * Kept from the last showScreenPopWindow call so the dismiss listener can hide that same view.
     */
    private View bgView;

    public CustomOperationPopWindow(Context context, String[] items, int width, int itemHeight) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Every item shares the same handler; the callback gets the tapped TextView, so the caller
        // tells items apart by that view or its text.
        for (String item : items) {
            TextView view = new TextView(context);
            view.setText(item);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setTextColor(Color.parseColor("#333333"));
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallBack != null) {
                        clickCallBack.click(v);
                    }
                }
            });
            // Each row is full width and exactly itemHeight pixels tall; the window's own height
            // wraps the rows.
            content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        setContentView(content);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touches and a set background, a tap outside or the back key
        // closes the window, and that runs the dismiss listener.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The null check covers a window closed before any dimming view was given.
                if (bgView != null) {
                    bgView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the operations under the anchor and the dimming view behind them
     */
    public void showScreenPopWindow(View anchor, View bgView) {
        // Stores the view before showing, so a later dismiss hides this view and not one from an
        // earlier showing.
        this.bgView = bgView;
        if (bgView != null) {
            bgView.setVisibility(View.VISIBLE);
        }
        // No offset: the window drops just below the anchor's bottom-left corner.
        showAsDropDown(anchor, 0, 0);
    }

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public interface ClickCallBack {
        void click(View view);
    }
}
