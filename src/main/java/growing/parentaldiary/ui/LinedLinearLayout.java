/*
 * Linear layout that draws one dashed horizontal line just above its bottom edge. The line color
 * and dash length come from styled attributes read once in init, where the paint is also set up.
 * onDraw resets the same path each time and draws it after the layout's own background.
 */
package growing.parentaldiary.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norrovio.R;

/**
 * <P>Title:带下边框的线性布局</P>
 */
public class LinedLinearLayout extends LinearLayout {

    private Paint mPaint;//画笔样式
    private Path mPath;//路径样式
    private int lineadColor;//线条颜色
    private int direction;//方向
    private int lineadWidth;//线条宽度

    public LinedLinearLayout(Context context) {
        this(context,null);
    }

    public LinedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LinedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        TypedArray typedArray=getContext().obtainStyledAttributes(attrs, R.styleable.LinedLinearLayout);
        // Indexes 1, 0 and 2 are positions in the LinedLinearLayout styleable array; the dash
        // length defaults to 10.
        lineadColor=typedArray.getColor(1, Color.parseColor("#000000"));
        direction=typedArray.getInt(0, 0);
        lineadWidth=typedArray.getInt(2, 10);
        typedArray.recycle();

        mPaint=new Paint();
        mPath=new Path();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(lineadColor);
        //开启抗锯齿
        mPaint.setAntiAlias(true);
        setWillNotDraw(false);//这里需要置为false，否则不会执行onDraw
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The View draw order calls onDraw before dispatchDraw, so child views are painted over
        // this line.
        super.onDraw(canvas);
        //清除上次绘制的路径
        mPath.reset();
        //设置起始坐标
        mPath.moveTo(0, getHeight() - 5);//getHeight() - 5本来应该getHeight(),之所以减5是为了让画出来的线正好在控件内（如果不减5则在控件边线上，会被切掉一半）
        //设置终点坐标
        mPath.lineTo(getWidth(), getHeight() - 5);//纵坐标同上减5，让线刚好在控件内
        // Equal dash and gap lengths of lineadWidth, starting 1 pixel into the pattern.
        float[]floats = { lineadWidth, lineadWidth, lineadWidth, lineadWidth};
        mPaint.setPathEffect(new DashPathEffect(floats, 1.0f));
        canvas.drawPath(mPath, mPaint);
    }
}
