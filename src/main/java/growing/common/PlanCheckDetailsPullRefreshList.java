/*
 * Pull-to-refresh list whose custom header is an empty horizontal LinearLayout with centered
 * gravity. It is kept in the public mLi so callers can add views to it; the four constructors only
 * pass through to the base class.
 */
package growing.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class PlanCheckDetailsPullRefreshList extends PullRefreshCustomizeListView {
	public LinearLayout mLi;

	public PlanCheckDetailsPullRefreshList(Context context) {
		super(context);
	}

	public PlanCheckDetailsPullRefreshList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlanCheckDetailsPullRefreshList(Context context, Mode mode) {
		super(context, mode);
	}

	public PlanCheckDetailsPullRefreshList(Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected View getCustomizeHeaderView() {
		mLi = new LinearLayout(getContext());
		mLi.setOrientation(LinearLayout.HORIZONTAL);
		mLi.setGravity(Gravity.CENTER);
		return mLi;
	}

}
