// Stand-in for polites GestureImageView (com.polites.android.GestureImageView): an ImageView that shows its picture
// fitted and centred, zooms with a pinch (1x to 5x) or a double tap, pans a zoomed picture with a drag, and clicks on
// a single tap. isZoomed() tells whether the picture is larger than fitted.
package com.polites.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    /**
     * Zoom runs from 1x to 5x and a double tap goes to 2.5x, and these limits cannot be changed;
     * the library's view can read min-scale and max-scale from XML attributes, and this stub
     * ignores them.
     */
    private static final float MAX_SCALE = 5f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    /** Zoom over the fitted size (1 = fitted) and the move of the zoomed picture, in px. */
    private float mScale = 1f;
    private float mTransX;
    private float mTransY;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomed()) {
                    mTransX -= distanceX;
                    mTransY -= distanceY;
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(isZoomed() ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public boolean isZoomed() {
        return mScale > 1.01f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mScale = 1f;
        mTransX = 0f;
        mTransY = 0f;
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    /** Zooms about the focus point, keeping the point under it in place. */
    private void zoomTo(float scale, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, scale));
        float factor = target / mScale;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        mTransX = (mTransX + centerX - focusX) * factor + focusX - centerX;
        mTransY = (mTransY + centerY - focusY) * factor + focusY - centerY;
        mScale = target;
        applyMatrix();
    }

    /** Fits the picture in the view, zooms it about the centre and moves it, never past its edges. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float fit = Math.min(viewWidth / (float) drawable.getIntrinsicWidth(), viewHeight / (float) drawable.getIntrinsicHeight());
        float scale = fit * mScale;
        float width = drawable.getIntrinsicWidth() * scale;
        float height = drawable.getIntrinsicHeight() * scale;
        float maxX = Math.max(0f, (width - viewWidth) / 2f);
        float maxY = Math.max(0f, (height - viewHeight) / 2f);
        mTransX = Math.max(-maxX, Math.min(maxX, mTransX));
        mTransY = Math.max(-maxY, Math.min(maxY, mTransY));
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((viewWidth - width) / 2f + mTransX, (viewHeight - height) / 2f + mTransY);
        setImageMatrix(mMatrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if (isZoomed() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
