// Stand-in for the feima calendar library (com.feima.calendar.WeekView): a page of one week from Sunday, drawn by the
// app's subclass through the hooks (onDrawSelected for the selected day, then onDrawText). The app sets no scheme
// marks, so hasScheme is false and onDrawScheme is not reached.
package com.feima.calendar;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    /** Shows the seven days from the given Sunday; a week page greys no day, so each counts as the current month. */
    void setWeek(long sundayEpochDay) {
        mItems.clear();
        for (int i = 0; i < 7; i++) {
            mItems.add(Calendar.ofEpochDay(sundayEpochDay + i, true));
        }
        invalidate();
    }

    @Override
    int rows() {
        return 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        prepare();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = i * mItemWidth;
            boolean selected = isSelected(calendar);
            if (selected) {
                onDrawSelected(canvas, calendar, x, false);
            }
            onDrawText(canvas, calendar, x, false, selected);
        }
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
