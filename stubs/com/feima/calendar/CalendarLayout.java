// Stand-in for the feima calendar library (com.feima.calendar.CalendarLayout): a vertical layout of a CalendarView and
// the content below it. Dragging up shrinks the calendar to its selected week; dragging down, once the content
// (a CalendarScrollView) is at its top, expands it to the month again. The listener hears each change.
package com.feima.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public interface OnCalendarWindowChangeListener {
        void expand();

        void shrink();
    }

    public interface CalendarScrollView {
        boolean isScrollToTop();
    }

    private final int mTouchSlop;
    private OnCalendarWindowChangeListener mListener;
    private boolean mExpanded = true;
    private float mDownX;
    private float mDownY;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnCalendarWindowChangeListener(OnCalendarWindowChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && switchByDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            switchByDrag(ev);
        }
        return true;
    }

    /** Shrinks on a drag up, expands on a drag down with the content at its top; true when it switched. */
    private boolean switchByDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(ev.getX() - mDownX)) {
            return false;
        }
        CalendarView calendarView = null;
        CalendarScrollView content = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) {
                calendarView = (CalendarView) child;
            } else if (child instanceof CalendarScrollView) {
                content = (CalendarScrollView) child;
            }
        }
        if (calendarView == null) {
            return false;
        }
        if (mExpanded && dy < 0) {
            mExpanded = false;
            calendarView.showWeeks(true);
            if (mListener != null) {
                mListener.shrink();
            }
            return true;
        }
        if (!mExpanded && dy > 0 && (content == null || content.isScrollToTop())) {
            mExpanded = true;
            calendarView.showWeeks(false);
            if (mListener != null) {
                mListener.expand();
            }
            return true;
        }
        return false;
    }
}
