/*
 * An EditText that draws a fixed number of grey dashed guide lines beneath its text, like ruled
 * paper. The number of lines comes from setMaxLines, or defaults to 25 if that is still 0 when
 * construction finishes. onDraw paints the lines first, so the text from super.onDraw appears on
 * top of them.
 */
package growing.yearbook.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class LinedEditText extends AppCompatEditText {

    private int mMaxLines;

    public LinedEditText(Context context) {
        super(context);
        initPaint();
    }

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

    }

    public LinedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Only records the count of guide lines to draw; the superclass is not called, so its own line
     * limit is not set here.
     */
    @Override
    public void setMaxLines(int maxLines) {
        this.mMaxLines = maxLines;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#999999"));
        // Dashes of 5 pixels on and 5 off, with the pattern starting 5 pixels in.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 5);
        paint.setPathEffect(dashPathEffect);
        int left = getLeft();
        int right = getWidth();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        int paddingL = getPaddingLeft();
        int paddingR = getPaddingRight();
        int height = getHeight();
        int lineHeight = getLineHeight();
        int spacingMult = (int)getLineSpacingExtra();
        int lineCount = (height - top - bottom) / lineHeight;
        for (int i = 0; i < mMaxLines; i++) {
            // Each line sits at the bottom of text row i + 1, raised by half the extra line
            // spacing. For example, lineHeight 40, top padding 10 and spacing 8 put the first line
            // at y = 46.
            int y = (int) (1.0 * (lineHeight * (i + 1) + top - spacingMult / 2));
            canvas.drawLine(paddingL, y, right - 1 * paddingR, y, paint);
        }
        super.onDraw(canvas);
    }


    private void initPaint() {
        if (mMaxLines == 0) {
            mMaxLines = 25;
        }
    }
}
