// Stand-in for the dsw calendar library (com.dsw.calendar.views.PlanCalendarView): a month calendar drawn in code: a
// title with the year and month between "<" and ">" (tapping them turns the month), the weekday names and six weeks
// from Sunday. A day with a CalendarInfo shows its text under the number; status 1 draws the day in a green circle.
// It opens on the current month.
package com.dsw.calendar.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dsw.calendar.entity.CalendarInfo;

import java.util.ArrayList;
import java.util.List;

public class PlanCalendarView extends View {

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTitleHeight;
    private final float mWeekHeight;
    private final float mCellHeight;
    private List<CalendarInfo> mInfos = new ArrayList<>();
    private int mYear;
    private int mMonth;

    public PlanCalendarView(Context context) {
        this(context, null);
    }

    public PlanCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitleHeight = dp(48);
        mWeekHeight = dp(30);
        mCellHeight = dp(52);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCirclePaint.setColor(Color.rgb(0x5A, 0xC4, 0x6C));
        java.util.Calendar now = java.util.Calendar.getInstance();
        mYear = now.get(java.util.Calendar.YEAR);
        mMonth = now.get(java.util.Calendar.MONTH) + 1;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setCalendarInfos(List<CalendarInfo> calendarInfos) {
        mInfos = calendarInfos == null ? new ArrayList<CalendarInfo>() : calendarInfos;
        invalidate();
    }

    private CalendarInfo infoOf(int day) {
        for (CalendarInfo info : mInfos) {
            if (info.year == mYear && info.month == mMonth && info.day == day) {
                return info;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mTitleHeight + mWeekHeight + 6 * mCellHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cellWidth = width / 7;
        float top = getPaddingTop();

        mTextPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        mTextPaint.setTextSize(sp(17));
        float titleBaseline = top + mTitleHeight / 2 - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        canvas.drawText(mYear + "年" + mMonth + "月", left + width / 2, titleBaseline, mTextPaint);
        canvas.drawText("<", left + cellWidth / 2, titleBaseline, mTextPaint);
        canvas.drawText(">", left + width - cellWidth / 2, titleBaseline, mTextPaint);
        top += mTitleHeight;

        mTextPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
        mTextPaint.setTextSize(sp(13));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_NAMES[i], left + cellWidth * i + cellWidth / 2,
                    top + mWeekHeight / 2 - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
        top += mWeekHeight;

        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        int leading = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        java.util.Calendar now = java.util.Calendar.getInstance();
        for (int day = 1; day <= days; day++) {
            int cell = leading + day - 1;
            float cx = left + (cell % 7) * cellWidth + cellWidth / 2;
            float cellTop = top + (cell / 7) * mCellHeight;
            float numberY = cellTop + mCellHeight * 0.42f;
            CalendarInfo info = infoOf(day);
            boolean today = mYear == now.get(java.util.Calendar.YEAR) && mMonth == now.get(java.util.Calendar.MONTH) + 1
                    && day == now.get(java.util.Calendar.DAY_OF_MONTH);
            mTextPaint.setTextSize(sp(15));
            if (info != null && info.rest == 1) {
                canvas.drawCircle(cx, numberY, Math.min(cellWidth, mCellHeight) * 0.3f, mCirclePaint);
                mTextPaint.setColor(Color.WHITE);
            } else {
                mTextPaint.setColor(today ? Color.rgb(0x5A, 0xC4, 0x6C) : Color.rgb(0x33, 0x33, 0x33));
            }
            canvas.drawText(String.valueOf(day), cx, numberY - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
            if (info != null && info.des != null && !info.des.isEmpty()) {
                mTextPaint.setTextSize(sp(10));
                mTextPaint.setColor(Color.rgb(0xF0, 0x5B, 0x48));
                canvas.drawText(info.des, cx, cellTop + mCellHeight * 0.9f, mTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() < getPaddingTop() + mTitleHeight) {
            float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
            if (event.getX() < getPaddingLeft() + cellWidth) {
                turnMonth(-1);
            } else if (event.getX() > getWidth() - getPaddingRight() - cellWidth) {
                turnMonth(1);
            }
        }
        return true;
    }

    private void turnMonth(int offset) {
        int index = mYear * 12 + mMonth - 1 + offset;
        mYear = index / 12;
        mMonth = index % 12 + 1;
        invalidate();
    }
}
