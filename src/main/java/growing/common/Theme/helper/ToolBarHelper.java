package growing.common.Theme.helper;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the toolbar helpers: the screen's view is a column of a Toolbar (48dp) and the screen's
 * own layout below it. The Toolbar holds one row (bar) that each helper fills with its own views;
 * its own title is empty so the activity label does not show.
 */
public class ToolBarHelper {

    protected final Context mContext;
    protected final Toolbar mToolBar;
    /** The row inside the toolbar that holds the helper's views */
    protected final LinearLayout mBar;
    /** The bar has the colour of the screen's theme (its words are white) */
    protected final boolean mThemedBar;
    private final LinearLayout mContentView;

    public ToolBarHelper(Context context, int layoutId, int barColor) {
        mContext = context;
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mToolBar = new Toolbar(context);
        mToolBar.setTitle("");
        mToolBar.setContentInsetsAbsolute(0, 0);
        // a screen's theme may give the bar its colour (toolbarStyle's background, for a screen's white words)
        mThemedBar = mToolBar.getBackground() != null;
        if (!mThemedBar) mToolBar.setBackgroundColor(barColor);
        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.HORIZONTAL);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mToolBar.addView(mBar, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentView.addView(mToolBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        View userView = LayoutInflater.from(context).inflate(layoutId, mContentView, false);
        mContentView.addView(userView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * A text button or title for the bar
     */
    protected TextView newText(String text, int sp, int color) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setPadding(dp(12), 0, dp(12), 0);
        return view;
    }

    /**
     * A clickable area of the bar, full height, with the given views in a row
     */
    protected LinearLayout newArea(View... children) {
        LinearLayout area = new LinearLayout(mContext);
        area.setOrientation(LinearLayout.HORIZONTAL);
        area.setGravity(Gravity.CENTER);
        for (View child : children) {
            area.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return area;
    }

    /**
     * Puts left, middle (taking the free width) and right (its content's width, at least 72dp) into the bar
     */
    protected void fillBar(View left, View middle, View right) {
        mBar.addView(left, new LinearLayout.LayoutParams(dp(72), ViewGroup.LayoutParams.MATCH_PARENT));
        mBar.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        right.setMinimumWidth(dp(72));
        mBar.addView(right, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

    public Toolbar getToolbar() {
        return mToolBar;
    }

    public View getContentView() {
        return mContentView;
    }

    static final int TEXT_DARK = Color.parseColor("#333333");
}
