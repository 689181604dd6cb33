// Stand-in for SuperCalendar (com.ldf.calendar.view.Calendar): one month page. It lays the month out in weeks from
// Sunday, with the ends of the months before and after, has the day renderer draw each cell, and selects a tapped day
// of the month through its CalendarViewAdapter.
package com.ldf.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;

@SuppressLint("ViewConstructor")
public class Calendar extends View {

    private static final int COLUMNS = 7;

    private final IDayRenderer renderer;
    private final CalendarViewAdapter adapter;
    private CalendarDate seedDate;

    public Calendar(Context context, IDayRenderer renderer, CalendarViewAdapter adapter) {
        super(context);
        this.renderer = renderer;
        this.adapter = adapter;
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public void showDate(CalendarDate seedDate) {
        this.seedDate = seedDate;
        invalidate();
    }

    private java.util.Calendar firstOfMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(seedDate.getYear(), seedDate.getMonth() - 1, 1);
        return first;
    }

    /** Cells before the 1st: 0 when the month begins on a Sunday. */
    private int leadingDays() {
        return firstOfMonth().get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private int daysInMonth() {
        return firstOfMonth().getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private int rows() {
        return (leadingDays() + daysInMonth() + COLUMNS - 1) / COLUMNS;
    }

    /** The date in a cell: the shown month's days, or the days of the months before and after. */
    private CalendarDate dateAt(int cell) {
        java.util.Calendar date = firstOfMonth();
        date.add(java.util.Calendar.DAY_OF_MONTH, cell - leadingDays());
        return new CalendarDate(date.get(java.util.Calendar.YEAR), date.get(java.util.Calendar.MONTH) + 1,
                date.get(java.util.Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (seedDate == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int rows = rows();
        int cellWidth = getWidth() / COLUMNS;
        int cellHeight = getHeight() / rows;
        int leading = leadingDays();
        int days = daysInMonth();
        for (int cell = 0; cell < rows * COLUMNS; cell++) {
            CalendarDate date = dateAt(cell);
            State state;
            if (cell < leading) {
                state = State.PAST_MONTH;
            } else if (cell >= leading + days) {
                state = State.NEXT_MONTH;
            } else {
                state = date.equals(adapter.getSelectedDate()) ? State.SELECT : State.CURRENT_MONTH;
            }
            renderer.drawDay(canvas, new Day(state, date, cell / COLUMNS, cell % COLUMNS), cellWidth, cellHeight);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (seedDate == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int rows = rows();
            int col = Math.min(COLUMNS - 1, (int) (event.getX() * COLUMNS / Math.max(1, getWidth())));
            int row = Math.min(rows - 1, (int) (event.getY() * rows / Math.max(1, getHeight())));
            int cell = row * COLUMNS + col;
            // Taps on the days of the months before and after are ignored in this stub, while
            // SuperCalendar passes them to its date listener so the pager can turn to that month.
            if (cell >= leadingDays() && cell < leadingDays() + daysInMonth()) {
                adapter.selectDate(dateAt(cell));
            }
        }
        return true;
    }
}
