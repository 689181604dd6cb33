/*
 * Draws the month grid for the calendar library. The selected day gets a filled green circle
 * behind its number, and today is labelled "今". Scheme marks draw nothing. onPreviewHook sets the
 * circle radius from the cell size, and onDrawSelected and onDrawText then use it.
 */
package growing.recipes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.feima.calendar.Calendar;
import com.feima.calendar.MonthView;

/**
 * @Description 月份日期视图
 */
public class CheckDutyMonthView extends MonthView {
    private final Paint mSchemeBasicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRadius;

    public CheckDutyMonthView(Context context) {
        super(context);

        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setColor(Color.parseColor("#5AC46C"));
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply: a 100 by 90 cell gives 90 / 17 = 5, then 5 *
        // 6 = 30 px.
        mRadius = Math.min(mItemWidth, mItemHeight) / 17 * 6;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The circle is centred in the cell whose top-left corner is x, y.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSchemeBasicPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // mTextBaseLine is measured within one row, so it is shifted down by the row's top y.
        final float baselineY = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;

        if (isSelected){
            if (calendar.isCurrentDay()){
                // This changes the shared current-day paint, so it stays white for every later
                // draw that uses it.
                mCurDayTextPaint.setColor(Color.WHITE);
                // Only today reaches this branch, so the text is "今", drawn with the white
                // current-day paint over the green circle.
                canvas.drawText(calendar.isCurrentDay()?"今": String.valueOf(calendar.getDay()),
                        cx,
                        baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                                calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            } else {
                // A selected day other than today uses the select paint.
                canvas.drawText(String.valueOf(calendar.getDay()),
                        cx,
                        baselineY, mSelectTextPaint);
            }

        } else {
            // When not selected, days of the shown month, today included, use the current-month
            // paint; days spilling in from nearby months use the other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurMonthTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }


    /**
     * 5dp转px
     */
    private static int dipToPx(Context context) {
        // Converts 5 dp to px with rounding: a density of 2.75 gives 13.75 + 0.5 = 14.25, which
        // becomes 14.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * 5 + 0.5f);
    }
}
