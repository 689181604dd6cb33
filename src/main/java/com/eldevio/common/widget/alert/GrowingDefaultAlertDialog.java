/*
 * Builds the dialog layout in code when the dialog is first created: an optional title, the
 * content text, a divider, and a row with a right button plus a grey left button when leftText is
 * not null. The constructor only stores texts and listeners. setContentColor must run before the
 * first show, because onCreate reads the colour then. Each button either calls its listener with
 * the dialog or, when it has no listener, dismisses the dialog.
 */
package com.eldevio.common.widget.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevio.common.utils.DisplayUtils;

/**
 * 通用提示框：标题、内容，一个按钮（确定）或两个按钮（左、右），点击外部不关闭
 */
public class GrowingDefaultAlertDialog extends Dialog {

    /**
     * Receives the dialog itself. The dialog is not dismissed around the callback, so the listener
     * must call dismiss when the dialog should close.
     */
    public interface OnGrowingDAlertListener {
        void growingDAlert(Dialog dialog);
    }

    private final String leftText;
    private final String rightText;
    private final String title;
    private final String content;
    private final OnGrowingDAlertListener leftListener;
    private final OnGrowingDAlertListener rightListener;
    private int contentColor = Color.parseColor("#333333");

    /**
     * 只有一个按钮
     */
    public GrowingDefaultAlertDialog(Context context, int themeResId, String okText, String title, String content,
                                     OnGrowingDAlertListener okListener) {
        // A null leftText leaves only one button, built from okText and okListener in the right
        // slot.
        this(context, themeResId, null, okText, title, content, null, okListener);
    }

    /**
     * 两个按钮：leftListener 对应 leftText，rightListener 对应 rightText
     */
    public GrowingDefaultAlertDialog(Context context, int themeResId, String leftText, String rightText, String title,
                                     String content, OnGrowingDAlertListener leftListener, OnGrowingDAlertListener rightListener) {
        super(context, themeResId);
        this.leftText = leftText;
        this.rightText = rightText;
        this.title = title;
        this.content = content;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    /**
     * 内容文字的颜色
     */
    public GrowingDefaultAlertDialog setContentColor(int color) {
        this.contentColor = color;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = DisplayUtils.dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DisplayUtils.dp2px(context, 8));
        root.setBackground(background);

        TextView tvTitle = text(context, title, 17, Color.parseColor("#333333"));
        tvTitle.setPadding(padding, padding, padding, 0);
        // The title is hidden for null or empty text; the content view is always shown, even when
        // empty.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(tvTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvContent = text(context, content, 15, contentColor);
        tvContent.setPadding(padding, padding, padding, padding);
        root.addView(tvContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(line(context), ViewGroup.LayoutParams.MATCH_PARENT, 1);

        LinearLayout buttons = new LinearLayout(context);
        int buttonHeight = DisplayUtils.dp2px(context, 48);
        // Only null drops the left button; an empty string still gives an empty clickable cell.
        if (leftText != null) {
            buttons.addView(button(context, leftText, Color.parseColor("#999999"), leftListener),
                    new LinearLayout.LayoutParams(0, buttonHeight, 1));
            // A 1px vertical divider sits between the two buttons.
            buttons.addView(line(context), 1, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Both buttons have width 0 and weight 1, so two buttons share the row equally and a
        // single one fills it.
        buttons.addView(button(context, rightText, Color.parseColor("#5AC46C"), rightListener),
                new LinearLayout.LayoutParams(0, buttonHeight, 1));
        root.addView(buttons, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog width is four fifths of the screen width in pixels, e.g. 864 px on a 1080 px
        // screen.
        setContentView(root, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Taps outside do not close the dialog; the back key still can, because cancelability is
        // left unchanged.
        setCanceledOnTouchOutside(false);
    }

    private TextView button(Context context, String text, int color, final OnGrowingDAlertListener listener) {
        TextView button = text(context, text, 16, color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.growingDAlert(GrowingDefaultAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        return button;
    }

    /**
     * setTextSize takes sp, so the sizes used here (15 to 17) scale with the user's font setting.
     */
    private static TextView text(Context context, String text, int sizeSp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(sizeSp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private static View line(Context context) {
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        return line;
    }
}
