/*
 * Edit text that draws dashed horizontal lines like ruled paper, one under each text line that
 * fits inside the padding. The line color and dash length are read from styled attributes once, at
 * construction. setLinedColor changes the color and asks for a redraw. Each onDraw builds a new
 * paint and path, draws the lines, and then lets the superclass draw the text on top.
 */
package growing.parentaldiary.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.norrovio.R;

/**
 * <P>Title:带横线EditText</P>
 */
public class LinedEditText extends AppCompatEditText {
    /**画笔**/
    private Paint mPaint;
    /**线条样式**/
    private Path mPath;
    /**线条颜色、虚线段长度**/
    private int linedColor,linedWidth;

    /**
     * invalidate triggers onDraw, which reads linedColor again when it builds the paint.
     */
    public void setLinedColor(@NonNull int linedColor) {
        this.linedColor = linedColor;
        invalidate();
    }

    public LinedEditText(Context context) {
        this(context,null);
    }

    public LinedEditText(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LinedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context,attrs);
    }

    private void initPaint(Context context, AttributeSet attrs){
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinedEditText);
            // Indexes 1 and 0 are positions in the LinedEditText styleable array; the dash length
            // defaults to 10. If reading fails, the exception is logged and both fields stay 0.
            linedColor=typedArray.getColor(1, Color.parseColor("#d9d9d9"));
            linedWidth=typedArray.getInt(0, 10);
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint=new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(linedColor);
        mPaint.setAntiAlias(true);
        // Four equal intervals make a dash and a gap of linedWidth pixels each, starting 1 pixel
        // into the pattern.
        float[]floats = { linedWidth, linedWidth, linedWidth, linedWidth };
        mPaint.setPathEffect(new DashPathEffect(floats, 1));
        mPath = new Path();

        int mWidth=getWidth();
        int mPaddingTop=getPaddingTop();
        int mPaddingBottom=getPaddingBottom();
        int mHeight=getHeight();
        int mLineHeight=getLineHeight();
        int extraHeight = 0;
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN){
            extraHeight=(int)getLineSpacingExtra();
        }
        // Counts the whole lines that fit, for example (500 - 20 - 20) / 46 = 10.
        int mLineCount=(mHeight-mPaddingTop-mPaddingBottom)/mLineHeight;
        for (int i = 0; i < mLineCount; i++) {
            // Each line sits at the bottom of its text line, raised by half the extra spacing. For
            // i = 0, a line height of 46, top padding of 20 and extra spacing of 6, that gives 46
            // + 20 - 3 = 63.
            int baseline = (i + 1) * mLineHeight + mPaddingTop - extraHeight / 2;
            mPath.moveTo(0, baseline);
            mPath.lineTo(mWidth, baseline);
            canvas.drawPath(mPath, mPaint);
        }
        // The superclass draws last so the text lies over the lines.
        super.onDraw(canvas);
    }
}
