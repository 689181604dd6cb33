/*
 * A PullToRefreshGridView with the four library constructors; its long-click override only passes
 * the listener to the superclass.
 */
package growing.myview;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class MyPullGridView extends PullToRefreshGridView {

	public MyPullGridView(Context context) {
		super(context);
	}

	public MyPullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPullGridView(Context context, Mode mode) {
		super(context, mode);
	}

	public MyPullGridView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}
	/**
	 * Passes the listener to the superclass unchanged, so long-click handling is the same as in
	 * PullToRefreshGridView.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener listener) {
		super.setOnLongClickListener(listener);

	}

}
