/*
 * Text view that styles itself in code as a small round badge and hides itself when given no text.
 * Every constructor funnels into the three-argument one, which sets the whole look.
 */
package growing.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A count badge: white bold text on a red rounded background (upload, download and unread counts).
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F24949"));
        // The radius is half the 18dp minimum height, so the ends are fully round: one digit gives
        // a circle and longer text gives a pill.
        background.setCornerRadius(9 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setMinHeight((int) (18 * density));
        // Horizontal padding only; the height comes from the 18dp minimum, not from padding.
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        // Fake bold draws the text bolder with the default typeface, without needing a bold font.
        getPaint().setFakeBoldText(true);
    }

    /**
     * Shows the count, or hides the badge for an empty one
     */
    public void showBadge(String text) {
        // Null and "" both hide the badge with GONE, so it takes no space in the layout; any other
        // text shows it.
        if (text == null || text.length() == 0) {
            setVisibility(GONE);
        } else {
            setText(text);
            setVisibility(VISIBLE);
        }
    }
}
