/*
 * Pull-to-refresh grid that adds nothing of its own: each constructor passes straight to the
 * matching superclass constructor, and the long-click override only delegates.
 */
package growing.home.myview;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class MyPullGridView extends PullToRefreshGridView{

	public MyPullGridView(Context context) {
		super(context);
	}
	
	public MyPullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyPullGridView(Context context, Mode mode) {
		super(context, mode);
	}
	
	public MyPullGridView(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		super.setOnLongClickListener(l);
	}
}
