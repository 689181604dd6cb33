/*
 * Tracks a pull gesture by recording the finger's Y while the list's first row is visible, then
 * compares the drop to the threshold when the finger is released. A refresh sets isRefreshing,
 * which blocks further refreshes until the caller calls onRefreshCompleteHeader. Every event still
 * goes on to ListView, so normal scrolling continues.
 */
package growing.home.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 聊天记录列表：在列表顶部向下拉（超过 60dp）松手时显示“正在加载”并回调 OnRefreshListenerHeader 加载更早的消息，
 * 加载完后调用 onRefreshCompleteHeader 收起。
 */
public class DropdownListView extends ListView {

	public interface OnRefreshListenerHeader {
		void onRefresh();
	}

	private OnRefreshListenerHeader mListener;
	private TextView mHeader;
	/**
	 * Y where the gesture started, or -1 when no start is recorded because the top row was not
	 * visible.
	 */
	private float mDownY = -1;
	private boolean isRefreshing = false;
	private final int mPullDistance;

	public DropdownListView(Context context) {
		this(context, null);
	}

	public DropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The threshold is in pixels. At density 2.0 it is 60 * 2 = 120 px, and the header
		// padding, a quarter of that, is 30 px above and below.
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, mPullDistance / 4, 0, mPullDistance / 4);
		mHeader.setText("正在加载...");
		mHeader.setVisibility(View.GONE);
		// The header is added as non-selectable, so it occupies position 0 even while it is GONE.
		addHeaderView(mHeader, null, false);
	}

	public void setOnRefreshListenerHead(OnRefreshListenerHeader listener) {
		mListener = listener;
	}

	/**
	 * 加载完成，收起顶部提示
	 */
	public void onRefreshCompleteHeader() {
		isRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the gesture began lower in the list, the start point is taken the first time the
			// top row becomes visible during the move.
			if (mDownY < 0 && getFirstVisiblePosition() == 0) {
				mDownY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A refresh needs a recorded start, no refresh already running, the top row still
			// visible, a drop larger than the threshold and a listener. For example, starting at
			// 200 px and releasing at 350 px gives a drop of 150, which is more than 120 at
			// density 2.0.
			if (mDownY >= 0 && !isRefreshing && getFirstVisiblePosition() == 0
					&& ev.getY() - mDownY > mPullDistance && mListener != null) {
				isRefreshing = true;
				mHeader.setVisibility(View.VISIBLE);
				mListener.onRefresh();
			}
			// The start is cleared after every release or cancel, so the next gesture starts
			// fresh.
			mDownY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
