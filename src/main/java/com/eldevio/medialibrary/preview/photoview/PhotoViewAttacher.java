/*
 * Adds pinch zoom, double-tap zoom, panning and tap callbacks to an ImageView by taking over its
 * touch and pre-draw listeners. What is drawn is the base matrix, which fits the drawable centered
 * in the view, followed by the supplementary matrix, which holds the user's zoom and pan. Gestures
 * change only the supplementary matrix. After each change, checkAndDisplayMatrix shifts the
 * picture so it is centered or leaves no gap, then pushes the combined matrix to the view.
 * onPreDraw calls update whenever the view size or drawable size changes, and that resets any
 * zoom.
 */
package com.eldevio.medialibrary.preview.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放手势：双指缩放、双击放大/还原、放大后拖动，单击回调
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {

    /**
     * 单击图片以外的区域（或没有设置 OnPhotoTapListener 时单击任意位置）
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * 单击图片，x、y 为点击位置在图片中的比例（0～1）
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Scales are relative to the fitted size: 1 means fit-to-view, and zoom stays between 1 and 4.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.5f;
    private static final float MAX_SCALE = 4.0f;

    private final ImageView mImageView;
    /**
     * Fits the drawable into the view; only update rebuilds it.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan applied on top of the base; getScale reads its scale.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused buffer that getDrawMatrix overwrites on every call.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Returned by getDisplayRect and refilled on every call, so a caller holding it will see it
     * change.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private OnViewTapListener mViewTapListener;
    private OnPhotoTapListener mPhotoTapListener;

    /**
     * Sizes seen at the last pre-draw; a change in any of them triggers update.
     */
    private int mLastViewWidth, mLastViewHeight, mLastDrawableWidth, mLastDrawableHeight;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);
        mImageView.getViewTreeObserver().addOnPreDrawListener(this);
        mImageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ViewTreeObserver observer = v.getViewTreeObserver();
                // Removing before adding keeps a single registration when the constructor has
                // already added this listener to the same observer.
                observer.removeOnPreDrawListener(PhotoViewAttacher.this);
                observer.addOnPreDrawListener(PhotoViewAttacher.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnPreDrawListener(PhotoViewAttacher.this);
            }
        });

        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The step is skipped only when already at the maximum and still enlarging, or at
                // the minimum and still shrinking.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // Clamps the step so the result stays in range: at scale 3.5, a factor of 1.5
                    // is cut to 4 / 3.5 ≈ 1.143, ending exactly at 4.
                    factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });

        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // During a two-finger scale, the drift of the focus point would otherwise also be
                // applied as a pan.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are the finger movement reversed, so negating them moves the
                // picture with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // 放大后拖动时不让 ViewPager 翻页，拖到边缘后再交还
                ViewParent parent = mImageView.getParent();
                if (parent != null) {
                    RectF rect = getDisplayRect();
                    // Negative distanceX means the finger is moving right. If the left edge is
                    // already at the view's left side (within half a pixel), the picture can go no
                    // further, and the same holds for the right edge. In either case the pager is
                    // allowed to take the gesture. A fitted picture lies inside both edges, so
                    // paging works at scale 1.
                    boolean atEdge = rect == null
                            || (distanceX < 0 && rect.left >= -0.5f)
                            || (distanceX > 0 && rect.right <= mImageView.getWidth() + 0.5f);
                    parent.requestDisallowInterceptTouchEvent(!atEdge);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below about 2.5 the picture zooms to 2.5; otherwise it returns to 1. For
                // example, a double tap at 3.0 returns to fit.
                float target = getScale() < MID_SCALE - 0.01f ? MID_SCALE : MIN_SCALE;
                setScale(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // Reports the position as fractions of the displayed picture: if the picture
                    // spans 0 to 1080, a tap at x 540 gives 0.5.
                    mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    // A tap handled as a photo tap does not also reach the view-tap listener.
                    return true;
                }
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /**
     * 当前缩放比例（1 为适应屏幕）
     */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // The length of the matrix's first column is unaffected by rotation, so it gives the
        // uniform scale of the supplementary matrix alone.
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X] + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    /**
     * 以 (focusX, focusY) 为中心缩放到 scale
     */
    public void setScale(float scale, float focusX, float focusY) {
        scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
        // Works as a ratio to the current scale: going from 1.6 to 2.5 applies a factor of 1.5625
        // around the focus point.
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    /**
     * 图片当前显示的区域，没有图片时为 null
     */
    public RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's own bounds through the current matrices to get view coordinates.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * 图片或控件尺寸变化后重新计算（还原缩放）
     */
    public void update() {
        Drawable d = mImageView.getDrawable();
        // Padding is taken out of the area the picture is fitted into.
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // With no drawable or any zero size, the base stays identity and the picture is drawn
        // unscaled.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // 居中适应
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    @Override
    public boolean onPreDraw() {
        Drawable d = mImageView.getDrawable();
        int dw = d == null ? 0 : d.getIntrinsicWidth();
        int dh = d == null ? 0 : d.getIntrinsicHeight();
        // Checked on every frame, but update runs only when a size actually changes; returning
        // true lets drawing go on.
        if (mImageView.getWidth() != mLastViewWidth || mImageView.getHeight() != mLastViewHeight
                || dw != mLastDrawableWidth || dh != mLastDrawableHeight) {
            mLastViewWidth = mImageView.getWidth();
            mLastViewHeight = mImageView.getHeight();
            mLastDrawableWidth = dw;
            mLastDrawableHeight = dh;
            update();
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable, events pass through so the view's other touch handling still runs.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        // The scale detector is fed first so that isInProgress is current when the gesture
        // detector reports a scroll.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private Matrix getDrawMatrix() {
        // Base first, then supplementary, so the user's zoom and pan act in view coordinates on
        // the fitted picture.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * 限制拖动范围：图片小于控件时居中，大于控件时不留空白
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = offset(rect.left, rect.right, mImageView.getWidth());
            float dy = offset(rect.top, rect.bottom, mImageView.getHeight());
            mSuppMatrix.postTranslate(dx, dy);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Returns the shift needed on one axis. A picture no larger than the view is centered: 100 to
     * 600 in a 1080 view moves by 190, to 290 to 790. Otherwise a gap at the start is closed first
     * (start 50 gives -50), then a gap at the end (-900 to 1000 gives 80). A picture that already
     * covers the view stays put.
     */
    static float offset(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
