// Stand-in for the feima calendar library (com.feima.calendar.BaseView): what month and week pages share: the cell
// size, the text baseline and paints the app's subclasses draw with, the days of the page, and taps on a day.
package com.feima.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {

    protected final Paint mCurMonthTextPaint = textPaint(Color.rgb(0x33, 0x33, 0x33));
    protected final Paint mOtherMonthTextPaint = textPaint(Color.rgb(0xD5, 0xD5, 0xD5));
    protected final Paint mCurDayTextPaint = textPaint(Color.rgb(0x5A, 0xC4, 0x6C));
    protected final Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected final Paint mSchemeTextPaint = textPaint(Color.rgb(0x33, 0x33, 0x33));
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    CalendarView mCalendarView;
    final List<Calendar> mItems = new ArrayList<>();

    public BaseView(Context context) {
        super(context);
    }

    private Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        return paint;
    }

    /** Rows of seven days on this page. */
    abstract int rows();

    /** Sizes the cells for the page's width and calls the app's preview hook. */
    void prepare() {
        mItemWidth = getWidth() / 7;
        mItemHeight = mCalendarView.getItemHeight();
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        onPreviewHook();
    }

    protected abstract void onPreviewHook();

    boolean isSelected(Calendar calendar) {
        return calendar.isSameDay(mCalendarView.getSelectedCalendar());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows() * mCalendarView.getItemHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int col = Math.min(6, (int) (event.getX() / mItemWidth));
            int row = Math.min(rows() - 1, (int) (event.getY() / mItemHeight));
            int index = row * 7 + col;
            if (index >= 0 && index < mItems.size()) {
                mCalendarView.select(mItems.get(index), true);
            }
        }
        return true;
    }
}
