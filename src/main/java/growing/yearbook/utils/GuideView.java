/*
 * Draws a dimmed overlay over an Activity's content, with a see-through cut-out around a target
 * view and a custom guide view placed beside it. The Builder sets target, guide view, placement,
 * shape, color and click callback, and build() adds the guide view as a child. show() attaches the
 * overlay to the content frame and hide() detaches it. The cut-out is recomputed from screen
 * positions on each layout and draw.
 */
package growing.yearbook.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 新手引导：在页面上盖一层半透明遮罩，目标控件处挖空高亮，引导说明放在目标旁边，点击遮罩回调。
 * 高亮形状由 GuideType 决定：TYPE1 圆角矩形，TYPE2 矩形，TYPE3 圆形。
 */
public class GuideView extends FrameLayout {

    /**
     * Only one placement exists, and onLayout handles just this value.
     */
    public enum Direction {
        LEFT_BOTTOM//说明在目标左下方：与目标左边对齐，位于目标下方
    }

    public enum GuideType {
        TYPE1, TYPE2, TYPE3
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int[] mTargetLocation = new int[2];
    private final int[] mSelfLocation = new int[2];
    private View mTargetView;
    private View mCustomGuideView;
    private Direction mDirection = Direction.LEFT_BOTTOM;
    private GuideType mType = GuideType.TYPE1;
    /**
     * Default overlay is black with alpha 0xCC, about 80% opaque.
     */
    private int mBgColor = 0xCC000000;
    private OnClickCallback mOnClickCallback;

    private GuideView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, so without this the mask and hole would not be drawn.
        setWillNotDraw(false);
        // A click listener also makes the overlay clickable, so it takes taps anywhere on it
        // instead of the page beneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickCallback != null) mOnClickCallback.onClickedGuideView();
            }
        });
    }

    public void show() {
        // The context must be an Activity because show() casts it. Adding only when unattached
        // lets show() be called again without adding the view twice.
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        if (getParent() == null) {
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setVisibility(VISIBLE);
        requestLayout();
        invalidate();
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * 目标控件相对本遮罩的位置
     */
    private RectF getTargetRect() {
        mTargetView.getLocationOnScreen(mTargetLocation);
        getLocationOnScreen(mSelfLocation);
        // Both positions are on screen, so their difference places the target in overlay
        // coordinates. A target at (100, 300) and an overlay at (0, 75) give a top-left of (100,
        // 225).
        float left = mTargetLocation[0] - mSelfLocation[0];
        float top = mTargetLocation[1] - mSelfLocation[1];
        return new RectF(left, top, left + mTargetView.getWidth(), top + mTargetView.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTargetView == null || mCustomGuideView == null) return;
        RectF rect = getTargetRect();
        if (mDirection == Direction.LEFT_BOTTOM) {
            // The guide view's left edge aligns with the target and its top sits at the target's
            // bottom, at the guide view's measured size.
            mCustomGuideView.layout((int) rect.left, (int) rect.bottom,
                    (int) rect.left + mCustomGuideView.getMeasuredWidth(),
                    (int) rect.bottom + mCustomGuideView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // Even-odd fill leaves unpainted the area covered by both the full rectangle and the
        // target shape, which makes the hole.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mTargetView != null) {
            RectF rect = getTargetRect();
            if (mType == GuideType.TYPE3) {
                // The radius is half the longer side, so a 200x80 target gets radius 100 and the
                // circle spans its full width.
                float radius = Math.max(rect.width(), rect.height()) / 2;
                mPath.addCircle(rect.centerX(), rect.centerY(), radius, Path.Direction.CW);
            } else if (mType == GuideType.TYPE2) {
                mPath.addRect(rect, Path.Direction.CW);
            } else {
                // Corner radius is a quarter of the height, so an 80px-tall target gets 20px
                // corners.
                float corner = rect.height() / 4;
                mPath.addRoundRect(rect, corner, corner, Path.Direction.CW);
            }
        }
        mPaint.setColor(mBgColor);
        // Children, including the guide view, are drawn after onDraw, so they sit on top of the
        // mask.
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View targetView) {
            guideView.mTargetView = targetView;
            return this;
        }

        public Builder setCustomGuideView(View customGuideView) {
            guideView.mCustomGuideView = customGuideView;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.mDirection = direction;
            return this;
        }

        public Builder setType(GuideType type) {
            guideView.mType = type;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.mBgColor = color;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.mOnClickCallback = callback;
            return this;
        }

        public GuideView build() {
            // Setters must come before build(), since the guide view is attached only here, at
            // wrap-content size.
            if (guideView.mCustomGuideView != null) {
                guideView.addView(guideView.mCustomGuideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            return guideView;
        }
    }
}
