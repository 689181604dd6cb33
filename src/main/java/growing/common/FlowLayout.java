/*
 * Arranges visible children in rows, wrapping when the next child plus spacing would pass the
 * inner width. onMeasure and onLayout apply the same wrapping rule separately and must stay in
 * step. Measuring sums the row heights and keeps the widest row; layout places each child at its
 * margin offset. GONE children take no space, and every child carries MarginLayoutParams.
 */
package growing.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit. mHorizontalSpacing is the gap between children of a row, mVerticalSpacing the gap between
 * rows; child margins are kept.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gaps in pixels; the setters request a new layout so a change takes effect.
     */
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmHorizontalSpacing(int horizontalSpacing) {
        this.mHorizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setmVerticalSpacing(int verticalSpacing) {
        this.mVerticalSpacing = verticalSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width gives no wrapping limit, so all children fall on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The first child of a row has no spacing before it.
            int needed = lineWidth == 0 ? childWidth : lineWidth + mHorizontalSpacing + childWidth;
            // The lineWidth > 0 test puts a child wider than the row alone on its own row rather
            // than after an empty one. Example: with maxWidth 300 and spacing 10, children of 120,
            // 120 and 80 need 120 then 250 then 340, so the third child wraps.
            if (lineWidth > 0 && needed > maxWidth) {
                // Vertical spacing goes only between rows, never above the first.
                height += (firstLine ? 0 : mVerticalSpacing) + lineHeight;
                firstLine = false;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // Closes the last row, which the loop never wraps. With no visible children the content
        // height is 0.
        if (lineWidth > 0) {
            height += (firstLine ? 0 : mVerticalSpacing) + lineHeight;
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // EXACTLY keeps the given width. Otherwise the width is the widest row plus padding,
        // capped by the limit under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge in the view's own coordinates, matching measure's inner width when the
        // view got its measured width.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x > paddingLeft means the row already holds a child. x already includes the spacing
            // after the previous child, so this test equals measure's lineWidth + spacing +
            // childWidth > maxWidth.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            // The child is placed inside its margins at its measured size.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * MarginLayoutParams are required because onMeasure and onLayout cast every child's params.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Keeps the margins of incoming MarginLayoutParams; other params get zero margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other param types makes addView convert them through generateLayoutParams.
        return p instanceof MarginLayoutParams;
    }
}
