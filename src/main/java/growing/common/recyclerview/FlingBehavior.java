/*
 * An AppBarLayout behavior that adjusts flings forwarded from a nested scrolling child.
 * onNestedPreScroll stores the sign of the latest scroll in isPositive. onNestedFling reads that
 * sign to align the fling velocity with the same direction. For a RecyclerView it then sets the
 * consumed flag from how far down the list the first visible item is.
 */
package growing.common.recyclerview;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * The first visible adapter position above which a negative fling is reported as consumed.
     */
    private static final int TOP_CHILD_FLING_THRESHOLD = 3;

    private boolean isPositive;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(final CoordinatorLayout coordinatorLayout,
                                 final AppBarLayout child, final View target, final float velocityX, final float velocityY,
                                 final boolean consumed) {
        // 速度方向与最近一次滚动方向不一致时取反
        float f;
        // Example: a last pre-scroll of dy=+12 sets isPositive, so velocityY=-800 becomes f=800; a
        // velocity of zero matches neither test and stays 0.
        if (velocityY > 0 && !isPositive || velocityY < 0 && isPositive) {
            f = velocityY * -1;
        } else {
            f = velocityY;
        }
        boolean flag = consumed;
        if (target instanceof RecyclerView && f < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final int pos = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
            // Example: a first visible child at position 5 gives flag true, and position 2 gives
            // false, whatever consumed was.
            flag = (pos > TOP_CHILD_FLING_THRESHOLD);
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, f, flag);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Runs after the parent has handled the pre-scroll; a dy of 0 counts as not positive.
        isPositive = dy > 0;
    }
}
