/*
 * Draws a round badge whose fill depends on a task status. Status 0 draws only the outline, 1
 * fills the circle, 2 fills it in another colour, 3 draws a wave whose height follows a progress
 * value, and any other value draws only the outline in mCircleStroke. Colours, stroke width and
 * the starting status come from XML attributes, which are read before init configures the paints.
 * onSizeChanged stores the size and recomputes the wave count and water line. setComplateProgress
 * moves the water line and schedules a redraw 50 ms later through a Handler.
 */
package growing.parentchildtask.dateutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.norrovio.R;

/**
 * 水滴view
 */

public class WaterView extends View {
    /**
     * Wave geometry in pixels. halfwave becomes 80*2/5 = 32. waveHight is the Bezier control
     * offset, so the wave's crests and dips reach only 5 px from the water line. offset shifts the
     * wave's start 5 px to the right.
     */
    int waveW = 80;
    int waveHight = 10;
    int halfwave ;
    int offset = 5;
    int w ;
    int h ;
    private Context mContext;
    int frameColor = Color.GREEN;
    private Paint framePaint = new Paint();
    private Paint circlePaint = new Paint();

    private Path framePath = new Path();
    private int mCircleStroke = Color.LTGRAY;
    private int mCircleNoOffTaskStroke;
    private int mCircleStrokeSize = 3;
    private int mFillNoTask = Color.LTGRAY;
    private int mFillOffTask = Color.GREEN;
    /**
     * setTaskStaus does not invalidate; the new status shows at the next redraw, such as the one
     * setComplateProgress schedules.
     */
    private int mTaskStaus = 0;
    private int mFillProgressTask = Color.GREEN;
    /**
     * Y of the water surface measured from the top: h at progress 0 and 0 at progress 1.
     */
    float baseLine;
    int waveCount;
    private Float ComplateProgress = 0f;
    private Handler mHandler;

    public WaterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttrs(attrs);
        mHandler = new Handler();
        // init must follow initAttrs so that circlePaint takes the stroke colour and width read
        // from XML.
        init();
    }

    public void setTaskStaus(int mTaskStaus) {
        this.mTaskStaus = mTaskStaus;
    }

    public void setComplateProgress(float progress) {
        ComplateProgress = progress;
        // progress 0..1 maps to a water line measured from the top, e.g. h=100 and 0.3 gives 70.
        // It uses h from the last onSizeChanged and is recomputed there when the size changes.
        baseLine = h * 1.0f - h * ComplateProgress;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WaterView.this.postInvalidate();
            }
        }, 50);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After detach the handler is null, so setComplateProgress must not be called on a
        // detached view.
        super.onDetachedFromWindow();
        mHandler = null;
    }

    public WaterView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs == null){
            return;
        }
        try {
            // Attributes are read by index into R.styleable.WaterView. If reading fails, the
            // exception is printed and the field defaults stay.
            TypedArray mTyped = mContext.obtainStyledAttributes(attrs, R.styleable.WaterView);
            mCircleStroke = mTyped.getColor(1,
                    Color.LTGRAY);
            mCircleNoOffTaskStroke = mTyped.getColor(0,
                    Color.LTGRAY);
            mCircleStrokeSize = mTyped.getInt(2,
                    3);

            mFillNoTask = mTyped.getColor(3,
                    Color.LTGRAY);
            mFillOffTask = mTyped.getColor(4,
                    Color.GREEN);
            mTaskStaus = mTyped.getInt(6,
                    0);
            mFillProgressTask = mTyped.getInt(5,
                    Color.GREEN);
            mTyped.recycle();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.h = h;
        this.w = w;
        // Enough waves to pass the right edge, e.g. w=100 gives 100/64+1 = 2.
        waveCount = w / (halfwave * 2) + 1;
        baseLine = h * 1.0f - h * ComplateProgress;
        framePath.reset();
    }

    private void init() {
        framePaint.setColor(frameColor);
        framePaint.setAntiAlias(true);
        halfwave = waveW * 2 / 5;

        circlePaint.setColor(mCircleStroke);
        framePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(mCircleStrokeSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //刷新等画圆圈 剪切圆圈 画颜色
        if (mTaskStaus != 2) {
            framePath.reset();
            // The clip uses w/2 as its radius while the outline uses h/2, so the two line up only
            // for a square view.
            framePath.addCircle(w / 2, h / 2, w / 2, Path.Direction.CW);
            canvas.clipPath(framePath, Region.Op.INTERSECT);
            if (mTaskStaus == 0) {
                circlePaint.setColor(mCircleNoOffTaskStroke);
            } else {
                circlePaint.setColor(mCircleStroke);
            }
            canvas.drawCircle(w * 1f / 2f, h * 1f / 2f, h * 1f / 2f, circlePaint);

            if (mTaskStaus == 1) {
                framePaint.setColor(mFillOffTask);
                framePath.moveTo(0, 0);
                framePath.lineTo(w, 0);
                framePath.lineTo(w, h);
                framePath.lineTo(0, h);
                framePath.close();
                canvas.drawPath(framePath, framePaint);
            } else if (mTaskStaus == 3) {
                framePaint.setColor(mFillProgressTask);
                framePath.reset();
                // The wave starts two half-waves left of the view, at x = 5 - 64 = -59. With w =
                // 100, waveCount is 2 and i runs from -2 to 3, so six 32 px segments end at x =
                // 133, past the right edge. Even i dips below the line and odd i rises above it.
                framePath.moveTo(offset + halfwave * -2, baseLine);
                for (int i = -2; i < waveCount * 2; i++) {
                    if (i % 2 == 0) {
                        framePath.quadTo(i * halfwave + halfwave / 2 + offset
                                , baseLine + waveHight,
                                i * halfwave + halfwave + offset
                                , baseLine);
                    } else {
                        framePath.quadTo(i * halfwave + halfwave / 2 + offset
                                , baseLine - waveHight,
                                i * halfwave + halfwave + offset
                                , baseLine);
                    }
                }
                //一定要close，否则曲线没封口，填充的颜色无法填充整个波浪区域
                framePath.lineTo(w, h);
                // Running down to the bottom corners makes the filled area everything below the
                // wave.
                framePath.lineTo(0, h);
                framePath.close();
                canvas.drawPath(framePath, framePaint);
            }
        } else {
            framePath.reset();
            framePath.addCircle(w / 2, h / 2, w / 2, Path.Direction.CW);
            canvas.clipPath(framePath, Region.Op.INTERSECT);
            // The outline keeps whatever colour circlePaint had from the last draw of another
            // status, which is mCircleStroke on first use.
            canvas.drawCircle(w * 1f / 2f, h * 1f / 2f, h * 1f / 2f, circlePaint);
            framePaint.setColor(mFillNoTask);
            framePath.moveTo(0, 0);
            framePath.lineTo(w,0);
            framePath.lineTo(w,h);
            framePath.lineTo(0,h);
            framePath.close();
            canvas.drawPath(framePath,framePaint);

        }

    }


}
