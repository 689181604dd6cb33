/*
 * A custom view that draws a grey ring with a green arc from the top covering progress percent,
 * plus the percentage text centred in the same square. setProgress clamps the value and asks for a
 * redraw, and onDraw recomputes the geometry from the current size each time.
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
 * Round upload progress: a ring filled clockwise from the top to progress percent, with the
 * percentage written in the middle.
 */
public class RoundProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke and text sizes are given in dp and scaled by density, e.g. 3 dp at density 2 is a
        // 6 px stroke.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.parseColor("#8BC33C"));
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param progress 0..100
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. 120 becomes 100 and -5 becomes 0; postInvalidate
        // lets this be called from a non-UI thread.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the ring stays inside the smaller side's square,
        // anchored at the top-left.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(half, half, size - half, size - half);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawOval(oval, ringPaint);
        ringPaint.setColor(Color.parseColor("#8BC33C"));
        // A start of -90 is twelve o'clock; e.g. progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);
        // Shifting the baseline by half of ascent plus descent centres the text vertically on the
        // ring.
        float y = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", size / 2, y, textPaint);
    }
}
