/*
 * An AppBarLayout behavior that rewrites the consumed flag for flings coming from a ScrollingView
 * child. The new flag depends on the fling direction and the current scroll offset. For any other
 * target the flag passes through unchanged.
 */
package growing.common.recyclerview;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehaviorApp extends AppBarLayout.Behavior {

    public FlingBehaviorApp() {
    }

    public FlingBehaviorApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(final CoordinatorLayout coordinatorLayout,
                                 final AppBarLayout child, final View target, final float velocityX, final float velocityY,
                                 final boolean consumed) {
        boolean flag = consumed;
        if (target instanceof ScrollingView) {
            final ScrollingView scrollView = (ScrollingView) target;
            final int c = scrollView.computeVerticalScrollOffset();
            // Example: offset 0 with velocityY -500 gives false; an offset of 40, or any positive
            // velocity, gives true.
            flag = velocityY > 0 || c > 0;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, flag);
    }
}
