// Stand-in for SuperCalendar (com.ldf.calendar.view.MonthPager): an android.support ViewPager of month pages
// (CalendarViewAdapter), as tall as setFiveViewheight says, that opens at the adapter's seed month.
package com.ldf.calendar.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.ldf.calendar.component.CalendarViewAdapter;

public class MonthPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private int fiveViewHeight;

    public MonthPager(Context context) {
        this(context, null);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The height of the pager, in which a month of five weeks is laid out. */
    public void setFiveViewheight(int height) {
        fiveViewHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fiveViewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fiveViewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof CalendarViewAdapter) {
            setCurrentItem(((CalendarViewAdapter) adapter).getSeedPosition(), false);
        }
    }
}
