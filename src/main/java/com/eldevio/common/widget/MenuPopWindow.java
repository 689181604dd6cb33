/*
 * Builds a drop-down PopupWindow whose content is a vertical list of text rows made in code;
 * clicking a row reports its own text to the listener. showNougatApp dims the owning activity's
 * window to half alpha and then shows the menu under an anchor, right-aligned to it. The dismiss
 * listener set in the constructor sets the alpha back to 1, so dimming and restoring pair up
 * through the activity field.
 */
package com.eldevio.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldevio.common.ItemClickListener;
import com.eldevio.common.utils.DisplayUtils;

/**
 * 右上角的下拉菜单：每项一行，点击回调该项的文字；显示时背景变暗，消失后恢复
 */
public class MenuPopWindow extends PopupWindow {

    /**
     * Owner of the window whose alpha is changed; when null, no dimming happens.
     */
    private final Activity activity;
    /**
     * Requested width, kept for the offset in showNougatApp; 0 means wrap the content.
     */
    private final int width;

    public MenuPopWindow(Context context, Activity activity, final ItemClickListener<String> itemClickListener,
                         int width, int height, String... items) {
        super(context);
        this.activity = activity;
        this.width = width;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E6333333"));
        background.setCornerRadius(DisplayUtils.dp2px(context, 5));
        box.setBackground(background);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                final String item = items[i];
                // A 1px divider goes before every row but the first, so n items get n - 1 lines.
                if (i > 0) {
                    View line = new View(context);
                    line.setBackgroundColor(Color.parseColor("#55FFFFFF"));
                    box.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                }
                TextView tx = new TextView(context);
                tx.setText(item);
                tx.setTextSize(14);
                tx.setTextColor(Color.WHITE);
                tx.setGravity(Gravity.CENTER);
                tx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.itemClick(item);
                        }
                    }
                });
                // Zero height with weight 1 lets the rows share a fixed popup height evenly.
                box.addView(tx, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
        }
        setContentView(box);
        // Only 0 is turned into wrap content; any other value, including LayoutParams constants,
        // is passed through unchanged.
        setWidth(width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width);
        setHeight(height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
        // Focusable plus outside-touchable lets a tap outside or the back key dismiss the menu,
        // which triggers the alpha restore below.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 显示在 anchor 下方、与 anchor 右边对齐，再向左缩进 rightMargin（px）
     */
    public void showNougatApp(View root, View anchor, int rightMargin) {
        setBackgroundAlpha(0.5f);
        // A positive width is used as is; 0 leads to measuring the content unconstrained; a
        // negative constant falls back to the anchor's width.
        int popWidth = width > 0 ? width : anchor.getWidth();
        if (width == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            getContentView().measure(spec, spec);
            popWidth = getContentView().getMeasuredWidth();
        }
        // The x offset counts from the anchor's left edge: an anchor of 100 px, a popup of 300 px
        // and a margin of 20 give -220, so the popup's right edge sits 20 px left of the anchor's
        // right edge.
        showAsDropDown(anchor, anchor.getWidth() - popWidth - rightMargin, 0);
    }

    private void setBackgroundAlpha(float alpha) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
