/*
 * ViewPager whose swiping can be switched off, so that while noScroll is true pages change only
 * through code.
 */
package growing.child_medical_examination.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以关闭手势滑动的 ViewPager：setNoScroll(true) 后只能通过切换标签换页。
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With noScroll true the expression is false and the super call is skipped, so the pager
        // never sees the touch and a drag cannot move it.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here lets child views keep their own taps and scrolls while paging is
        // off.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
