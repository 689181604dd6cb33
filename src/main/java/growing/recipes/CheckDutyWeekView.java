/*
 * Draws the single-row week strip for the calendar library, mirroring the month view. The selected
 * day gets a filled green circle, today is labelled "今", and scheme marks draw nothing. Because
 * there is only one row, vertical positions are measured from the view top rather than from a row
 * offset.
 */
package growing.recipes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.feima.calendar.Calendar;
import com.feima.calendar.WeekView;

/**
 * @Description 日期周视图
 */
public class CheckDutyWeekView extends WeekView {
    private final Paint mSchemeBasicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRadius;

    public CheckDutyWeekView(Context context) {
        super(context);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setColor(Color.parseColor("#5AC46C"));
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply: a 120 by 80 cell gives 80 / 17 = 4, then 4 *
        // 6 = 24 px.
        mRadius = Math.min(mItemWidth, mItemHeight) / 17 * 6;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // A week view has one row, so the vertical centre is simply half the item height.
        int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSchemeBasicPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // There is no row offset here, so the baseline is used as is.
        final float baselineY = mTextBaseLine;
        int cx = x + mItemWidth / 2;

        if (isSelected){
            if (calendar.isCurrentDay()){
                // This changes the shared current-day paint, so it stays white for later draws
                // that use it.
                mCurDayTextPaint.setColor(Color.WHITE);
                canvas.drawText(calendar.isCurrentDay()?"今": String.valueOf(calendar.getDay()),
                        cx,
                        baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                                calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            } else {
                // A selected day other than today is drawn with the select paint.
                canvas.drawText(String.valueOf(calendar.getDay()),
                        cx,
                        baselineY, mSelectTextPaint);
            }

        } else {
            // When not selected, days of the current month, today included, use the current-month
            // paint; others use the other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurMonthTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }



    }


    /**
     * 5dp转px
     */
    private static int dipToPx(Context context) {
        // Converts 5 dp to px with rounding: a density of 3.0 gives 15.5, which becomes 15.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * 5 + 0.5f);
    }
}
