// Stand-in for ENViews (moe.codeest.enviews.ENPlayView): a round play button drawn in code. play() turns its triangle
// into the two bars of a pause sign, pause() turns it back, each animated over setDuration milliseconds.
package moe.codeest.enviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ENPlayView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mDuration = 1200;
    /** 0 shows the play triangle, 1 the pause bars. */
    private float mFraction;
    private ValueAnimator mAnimator;

    public ENPlayView(Context context) {
        this(context, null);
    }

    public ENPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML attributes go only to View here: unlike the library's ENPlayView, which reads
        // its line colours and width from them, this stub always draws in white with a stroke
        // width taken from its size.
        mPaint.setColor(Color.WHITE);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void play() {
        animateTo(1f);
    }

    public void pause() {
        animateTo(0f);
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mFraction == target) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mFraction, target);
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - 2f;
        if (radius <= 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Math.max(2f, radius / 12f));
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        float half = radius * 0.4f;
        // The triangle's left half and right half each fold into one bar as the fraction grows.
        float barWidth = half * 0.6f;
        float gap = half * 0.35f * mFraction;
        float left = cx - half * 0.8f;
        float right = cx + half;
        float middle = left + (right - left) / 2f;
        mPath.reset();
        mPath.moveTo(left, cy - half);
        mPath.lineTo(lerp(middle, left + barWidth, mFraction) - gap, lerp(cy - half / 2f, cy - half, mFraction));
        mPath.lineTo(lerp(middle, left + barWidth, mFraction) - gap, lerp(cy + half / 2f, cy + half, mFraction));
        mPath.lineTo(left, cy + half);
        mPath.close();
        mPath.moveTo(lerp(middle, right - barWidth, mFraction) + gap, lerp(cy - half / 2f, cy - half, mFraction));
        mPath.lineTo(lerp(right, right, mFraction), lerp(cy, cy - half, mFraction));
        mPath.lineTo(right, lerp(cy, cy + half, mFraction));
        mPath.lineTo(lerp(middle, right - barWidth, mFraction) + gap, lerp(cy + half / 2f, cy + half, mFraction));
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }
}
