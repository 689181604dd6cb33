/*
 * Clips an ImageView's drawing to a rounded rectangle over its full bounds, with a 5 dp radius
 * fixed at construction.
 */
package com.eldevio.common.widget.img;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.eldevio.common.utils.DisplayUtils;

/**
 * 圆角 ImageView（圆角半径 5dp）
 */
public class ImageViewFillet extends AppCompatImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public ImageViewFillet(Context context) {
        this(context, null);
    }

    public ImageViewFillet(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = DisplayUtils.dp2px(context, 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path and rect are reused and rebuilt on each draw, so size changes are picked up
        // without allocating in onDraw.
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        int save = canvas.save();
        // The clip is set before super.onDraw and removed after it, so only the image drawing is
        // clipped.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
