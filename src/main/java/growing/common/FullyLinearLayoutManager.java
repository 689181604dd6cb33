/*
 * Measures a RecyclerView to the size of all its items so it can sit inside a scrolling parent.
 * With auto measure off, onMeasure gets a view for every position from the recycler and measures
 * it against an unbounded height. It sums the sizes along the orientation, keeps the maximum
 * across it, and recycles each view.
 */
package growing.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * LinearLayoutManager for a RecyclerView inside a scrolling view: the list measures to the full
 * height (or width) of all its items.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /** The list measures itself here: an auto-measured list under a scrolling parent lays out only the rows that fit the parent's height. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Every adapter item is bound and measured on each measure pass, so the cost grows with
        // the item count. An empty list measures to just its padding.
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            // An UNSPECIFIED parent height lets each item report its natural height even when the
            // list itself is constrained.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            int w = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            int h = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
            if (getOrientation() == HORIZONTAL) {
                width += w;
                height = Math.max(height, h);
            } else {
                height += h;
                width = Math.max(width, w);
            }
            // Returns the view to the pool so the following layout can reuse it.
            recycler.recycleView(view);
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // Only EXACTLY specs are honoured, and AT_MOST limits are ignored. For example, ten 100 px
        // rows under AT_MOST 500 measure 1000 plus padding.
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);
    }
}
