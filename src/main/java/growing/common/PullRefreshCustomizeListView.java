/*
 * Pull-to-refresh list base class whose top header frame holds a hidden loading layout with a
 * subclass-supplied view added over it. The frames are built in handleStyledAttributes, so
 * getCustomizeHeaderView must return a non-null view at that point or an exception is thrown.
 */
package growing.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullRefreshCustomizeListView extends
		PullToRefreshListView {
	private FrameLayout mLvFooterLoadingFrame;
	private boolean mListViewExtrasEnabled;
	private LoadingLayout mHeaderLoadingView;
	private LoadingLayout mFooterLoadingView;

	protected abstract View getCustomizeHeaderView();

	@Override
	protected void handleStyledAttributes(TypedArray a) {
		super.handleStyledAttributes(a);
		// index 11: ptrListViewExtrasEnabled
		mListViewExtrasEnabled = a.getBoolean(11, true);
		if (mListViewExtrasEnabled) {
			// Full-width, content-height, horizontally centered params shared by every loading and
			// header view added below.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

			FrameLayout mlvHeaderLoadingFrame = new FrameLayout(getContext());
			mHeaderLoadingView = createLoadingLayout(getContext(),
					Mode.PULL_FROM_START, a);
			mHeaderLoadingView.setVisibility(View.GONE);
			mlvHeaderLoadingFrame.addView(mHeaderLoadingView, lp);
			View customizeHeaderView = getCustomizeHeaderView();
			if (customizeHeaderView == null) {
				throw new NullPointerException("没有子对象");
			}
			mlvHeaderLoadingFrame.addView(customizeHeaderView, lp);

			// The header is added with no data and as not selectable, so it does not act as a list
			// item.
			getRefreshableView().addHeaderView(mlvHeaderLoadingFrame, null,
					false);

			// The footer frame holds only a hidden loading layout for the pull-from-end mode.
			mLvFooterLoadingFrame = new FrameLayout(getContext());
			mFooterLoadingView = createLoadingLayout(getContext(),
					Mode.PULL_FROM_END, a);
			mFooterLoadingView.setVisibility(View.GONE);
			mLvFooterLoadingFrame.addView(mFooterLoadingView, lp);

			// index 16: ptrScrollingWhileRefreshingEnabled
			if (!a.hasValue(16)) {
				// Scrolling while refreshing is switched on unless the layout sets that attribute
				// itself.
				setScrollingWhileRefreshingEnabled(true);
			}
		}
	}

	public PullRefreshCustomizeListView(Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
	}

	public PullRefreshCustomizeListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullRefreshCustomizeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullRefreshCustomizeListView(Context context) {
		super(context);
	}
}
