// Stand-in for the feima calendar library (com.feima.calendar.MonthView): a page of six weeks from Sunday around one
// month. The app's subclass draws each cell through the hooks: onDrawSelected for the selected day, then onDrawText.
// The app sets no scheme marks, so hasScheme is false and onDrawScheme is not reached.
package com.feima.calendar;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /** Shows the month: the days from the Sunday on or before its first day, six weeks long. */
    void setMonth(int year, int month) {
        mItems.clear();
        long first = new Calendar(year, month, 1, true).toEpochDay();
        long start = first - Calendar.dayOfWeek(first);
        for (int i = 0; i < 42; i++) {
            Calendar day = Calendar.ofEpochDay(start + i, false);
            mItems.add(new Calendar(day.getYear(), day.getMonth(), day.getDay(), day.getYear() == year && day.getMonth() == month));
        }
        invalidate();
    }

    @Override
    int rows() {
        return 6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        prepare();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean selected = isSelected(calendar);
            if (selected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, false, selected);
        }
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
