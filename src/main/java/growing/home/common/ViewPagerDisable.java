/*
 * Wraps ViewPager with a flag. When the flag is off, both touch handlers return false without
 * calling ViewPager, so swipes neither take gestures from the child nor turn pages.
 */
package growing.home.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以暂停翻页的 ViewPager：照片放大时调用 setPagingEnabled(false)，手势交给图片自己拖动。
 */
public class ViewPagerDisable extends ViewPager {

	private boolean isPagingEnabled = true;

	public ViewPagerDisable(Context context) {
		super(context);
	}

	public ViewPagerDisable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		isPagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Short-circuit: with paging off, ViewPager's handler does not run at all, so the child
		// keeps the whole gesture.
		return isPagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isPagingEnabled && super.onTouchEvent(event);
	}
}
