// Stand-in for the feima calendar library (com.feima.calendar.CalendarView): a row of weekday names over a pager of
// month pages (or, when its CalendarLayout is shrunk, of week pages), years 1971 to 2100. The page classes are the
// app's MonthView and WeekView subclasses named by the layout attributes app:month_view and app:week_view. A tapped
// day, or the day given to scrollToCalendar, becomes the selected one and is reported to the listener.
package com.feima.calendar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2100;

    private final String mMonthViewClass;
    private final String mWeekViewClass;
    private final int mItemHeight;
    private final long mFirstSunday;
    private final ViewPager mMonthPager;
    private final ViewPager mWeekPager;
    private Calendar mSelectedCalendar;
    private OnCalendarSelectListener mListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMonthViewClass = attrs == null ? null : attrs.getAttributeValue(RES_AUTO, "month_view");
        mWeekViewClass = attrs == null ? null : attrs.getAttributeValue(RES_AUTO, "week_view");
        mItemHeight = dp(50);
        long firstDay = new Calendar(MIN_YEAR, 1, 1, true).toEpochDay();
        mFirstSunday = firstDay - Calendar.dayOfWeek(firstDay);

        LinearLayout weekBar = new LinearLayout(context);
        for (String name : WEEK_NAMES) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            weekBar.addView(label, new LayoutParams(0, dp(30), 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        java.util.Calendar now = java.util.Calendar.getInstance();
        mSelectedCalendar = new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH), true);
        mMonthPager = new ViewPager(context);
        mMonthPager.setAdapter(new PageAdapter(true));
        mMonthPager.setCurrentItem(monthIndex(mSelectedCalendar), false);
        addView(mMonthPager, new LayoutParams(LayoutParams.MATCH_PARENT, 6 * mItemHeight));
        mWeekPager = new ViewPager(context);
        mWeekPager.setAdapter(new PageAdapter(false));
        mWeekPager.setCurrentItem(weekIndex(mSelectedCalendar), false);
        mWeekPager.setVisibility(GONE);
        addView(mWeekPager, new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mListener = listener;
    }

    /** Selects the day (month 1-12) and shows its month and week, as if chosen but not by a tap. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar(year, month, day, true);
        if (year < MIN_YEAR || year > MAX_YEAR) {
            if (mListener != null) {
                mListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        select(calendar, false);
    }

    void select(Calendar calendar, boolean isClick) {
        mSelectedCalendar = calendar;
        mMonthPager.setCurrentItem(monthIndex(calendar), isClick);
        mWeekPager.setCurrentItem(weekIndex(calendar), isClick);
        invalidatePages(mMonthPager);
        invalidatePages(mWeekPager);
        if (mListener != null) {
            mListener.onCalendarSelect(calendar, isClick);
        }
    }

    /** Week pages (true) or month pages (false); CalendarLayout switches them as it shrinks and expands. */
    void showWeeks(boolean weeks) {
        mWeekPager.setCurrentItem(weekIndex(mSelectedCalendar), false);
        mMonthPager.setCurrentItem(monthIndex(mSelectedCalendar), false);
        mWeekPager.setVisibility(weeks ? VISIBLE : GONE);
        mMonthPager.setVisibility(weeks ? GONE : VISIBLE);
    }

    Calendar getSelectedCalendar() {
        return mSelectedCalendar;
    }

    int getItemHeight() {
        return mItemHeight;
    }

    private static void invalidatePages(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).invalidate();
        }
    }

    private static int monthIndex(Calendar calendar) {
        return (calendar.getYear() - MIN_YEAR) * 12 + calendar.getMonth() - 1;
    }

    private int weekIndex(Calendar calendar) {
        return (int) ((calendar.toEpochDay() - mFirstSunday) / 7);
    }

    private BaseView newPage(String className) {
        if (className == null) {
            throw new IllegalStateException("CalendarView needs the app:month_view and app:week_view attributes");
        }
        try {
            BaseView page = (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
            page.mCalendarView = this;
            return page;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create calendar page " + className, e);
        }
    }

    private class PageAdapter extends PagerAdapter {

        private final boolean months;
        private final int count;

        PageAdapter(boolean months) {
            this.months = months;
            long lastDay = new Calendar(MAX_YEAR, 12, 31, true).toEpochDay();
            this.count = months ? (MAX_YEAR - MIN_YEAR + 1) * 12 : (int) ((lastDay - mFirstSunday) / 7) + 1;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseView page;
            if (months) {
                MonthView month = (MonthView) newPage(mMonthViewClass);
                month.setMonth(MIN_YEAR + position / 12, position % 12 + 1);
                page = month;
            } else {
                WeekView week = (WeekView) newPage(mWeekViewClass);
                week.setWeek(mFirstSunday + 7L * position);
                page = week;
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
