/*
 * Pull-to-refresh scroll view with no behavior of its own: the four constructors pass straight
 * through, and the hover-intercept override returns the base class result, so it acts like
 * PullToRefreshScrollView.
 */
package growing.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class PlanRefreshScollView extends PullToRefreshScrollView {

	public PlanRefreshScollView(Context context) {
		super(context);
	}

	public PlanRefreshScollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlanRefreshScollView(Context context, Mode mode) {
		super(context, mode);
	}

	public PlanRefreshScollView(Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public boolean onInterceptHoverEvent(MotionEvent event) {
		return super.onInterceptHoverEvent(event);
	}
}
