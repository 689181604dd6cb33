package growing.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab bar for a ViewPager: one equal-width tab per page with the page title, a tap selects the
 * page, and a line under the current tab follows the pager. When the pager's adapter is a
 * TitleIconTabProvider, a page with an icon (resource id other than -1) shows it beside its title;
 * icon is that image view.
 */
public class PagerHorizontalSlidingTabStrip extends LinearLayout {

    /** The image shown beside a tab title (null when no page has an icon) */
    public ImageView icon;

    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;

    public PagerHorizontalSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerHorizontalSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.parseColor("#8BC33C"));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            addTab(i);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }
        });
        updateTabColors(pager.getCurrentItem());
    }

    private void addTab(final int position) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setGravity(Gravity.CENTER);
        TextView title = new TextView(getContext());
        title.setText(pager.getAdapter().getPageTitle(position));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.addView(title);
        if (pager.getAdapter() instanceof TitleIconTabProvider) {
            int resId = ((TitleIconTabProvider) pager.getAdapter()).getPageIconResId(position);
            if (resId != -1) {
                icon = new ImageView(getContext());
                icon.setImageResource(resId);
                tab.addView(icon);
            }
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position, false);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) ((LinearLayout) getChildAt(i)).getChildAt(0);
            title.setTextColor(Color.parseColor(i == selected ? "#8BC33C" : "#333333"));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        View tab = getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (currentOffset > 0 && currentPosition < getChildCount() - 1) {
            View next = getChildAt(currentPosition + 1);
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        float height = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - height, right, getHeight(), indicatorPaint);
    }

    /**
     * An adapter that gives each page an icon (-1 for none)
     */
    public interface TitleIconTabProvider {
        int getPageIconResId(int position);
    }
}
