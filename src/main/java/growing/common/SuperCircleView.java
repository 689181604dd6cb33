/*
 * Draws a progress ring sized to the view's smaller side and centred in it: a light full circle
 * with a round-capped arc on top. setSelect clamps the sweep and invalidates, and onDraw
 * recomputes the oval on every draw, so size changes need no extra handling.
 */
package growing.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress ring: a grey circle with a green arc over setSelect(degrees) of it, from the top,
 * clockwise (0 to 360).
 */
public class SuperCircleView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int select;

    public SuperCircleView(Context context) {
        this(context, null);
    }

    public SuperCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings are 3dp thick, converted to pixels by screen density.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(Color.parseColor("#E5E5E5"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#8BC33C"));
    }

    /**
     * @param select the angle of the arc, 0..360
     */
    public void setSelect(int select) {
        this.select = Math.max(0, Math.min(360, select));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // Insetting by half the stroke keeps it inside the view: a 100x60 view with a 6px stroke
        // gets size 60, left 23, top 3, and a 54px circle.
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(oval, backPaint);
        canvas.drawArc(oval, -90, select, false, arcPaint);
    }
}
