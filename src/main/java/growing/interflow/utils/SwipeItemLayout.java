/*
 * Implements list rows that swipe to reveal a menu. Each SwipeItemLayout lays its menu children
 * out beyond its right edge and shows them by scrolling itself horizontally between 0 and the
 * summed menu width, animating with a Scroller. One OnSwipeItemTouchListener on the list tracks
 * the pressed row, takes over the gesture once a horizontal move passes the touch slop, and drives
 * scrollByDrag on moves and settle on release. It also remembers the row left open, and a later
 * press anywhere else only closes that row.
 */
package growing.interflow.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左滑显示菜单的列表项：第一个子 View 是内容，其余子 View 依次排在内容右边作为菜单
 * 列表通过 {@link OnSwipeItemTouchListener} 把横向滑动交给被按下的列表项，同一时间只打开一项
 */
public class SwipeItemLayout extends ViewGroup {
    private Scroller mScroller;
    private int mMenuWidth;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (count == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        // Under an UNSPECIFIED width the row is as wide as its content; otherwise it takes the
        // full size of the spec.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = content.getMeasuredHeight();
        mMenuWidth = 0;
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            // Each menu is measured at its natural width and forced to the content's height; with
            // menus of 80 and 120 px, mMenuWidth becomes 200.
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            mMenuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content gets the row's full width and each menu follows at the next x, so the
            // menus start beyond x = width and show only once scrollX is positive.
            int childWidth = i == 0 ? width : child.getMeasuredWidth();
            child.layout(left, 0, left + childWidth, height);
            left += childWidth;
        }
    }

    /**
     * 菜单是否已打开（部分打开也算）
     */
    public boolean isOpen() {
        return getScrollX() > 0;
    }

    /**
     * 跟随手指滑动，范围 0 到菜单宽度
     */
    void scrollByDrag(int dx) {
        // With scrollX 50 and dx 30 the row moves to 80; the clamp keeps it from going below 0 or
        // past mMenuWidth.
        int target = Math.max(0, Math.min(mMenuWidth, getScrollX() + dx));
        scrollTo(target, 0);
    }

    /**
     * 松手后滑过一半菜单宽度则打开，否则关闭
     */
    void settle() {
        // With a 200 px menu, scrollX 120 opens fully and 100 closes, because only values above
        // 100 count.
        smoothScrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0);
    }

    public void open() {
        smoothScrollTo(mMenuWidth);
    }

    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Every animation lasts 200 ms from the current offset, whatever the distance;
        // computeScroll applies each step.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            // Invalidating again keeps frames coming until the Scroller reports that the animation
            // has finished.
            invalidate();
        }
    }

    /**
     * 列表的触摸监听：横向滑动时拦截并交给按下的列表项，点击其他位置时关闭已打开的列表项
     * 同时实现 support 与 androidx 两种 RecyclerView 的监听接口
     */
    public static class OnSwipeItemTouchListener implements
            android.support.v7.widget.RecyclerView.OnItemTouchListener,
            androidx.recyclerview.widget.RecyclerView.OnItemTouchListener {
        private final int mTouchSlop;
        private SwipeItemLayout mTouchItem;
        /**
         * The row left open, if any; it is cleared when a press elsewhere closes it or when a
         * release leaves the dragged row closing.
         */
        private SwipeItemLayout mOpenItem;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private boolean mDragging;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        private boolean intercept(ViewGroup list, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new press resets the drag state; mLastX feeds the per-move delta, while
                    // mDownX and mDownY feed the slop test.
                    mDownX = mLastX = e.getX();
                    mDownY = e.getY();
                    mDragging = false;
                    mTouchItem = findItem(list, e.getX(), e.getY());
                    if (mOpenItem != null && mOpenItem != mTouchItem) {
                        // 点击了其他位置，关闭已打开的列表项并消费本次点击
                        mOpenItem.close();
                        mOpenItem = null;
                        // Returning true makes the list send the rest of this gesture to touch(),
                        // where mDragging is false, so the press reaches no row.
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    // A drag starts only over a row, after moving more than the touch slop and
                    // more sideways than vertically; other moves are left to the list so it can
                    // scroll.
                    if (mTouchItem != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        // 列表会把这次请求转回本监听（onRequestDisallowInterceptTouchEvent），先请求再开始拖动
                        list.requestDisallowInterceptTouchEvent(true);
                        mDragging = true;
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        private void touch(MotionEvent e) {
            if (mTouchItem == null || !mDragging) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left gives a positive delta, which scrolls the row further
                    // open.
                    mTouchItem.scrollByDrag((int) (mLastX - e.getX()));
                    mLastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouchItem.settle();
                    // settle() only starts the animation, so getScrollX() still holds the release
                    // position and the same half-width test applies; the row becomes mOpenItem
                    // exactly when it is opening.
                    mOpenItem = mTouchItem.getScrollX() > mTouchItem.mMenuWidth / 2 ? mTouchItem : null;
                    mDragging = false;
                    break;
                default:
                    break;
            }
        }

        /**
         * 找到手指下的列表项（列表项本身或其中的 SwipeItemLayout）
         */
        private SwipeItemLayout findItem(ViewGroup list, float x, float y) {
            // Iterates from the last child, so the child drawn on top wins where children overlap.
            for (int i = list.getChildCount() - 1; i >= 0; i--) {
                View child = list.getChildAt(i);
                if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                    return findSwipeLayout(child);
                }
            }
            return null;
        }

        /**
         * A depth-first search that returns the first SwipeItemLayout found, checking the view
         * itself before its descendants.
         */
        private SwipeItemLayout findSwipeLayout(View view) {
            if (view instanceof SwipeItemLayout) {
                return (SwipeItemLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout found = findSwipeLayout(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        @Override
        public boolean onInterceptTouchEvent(android.support.v7.widget.RecyclerView rv, MotionEvent e) {
            return intercept(rv, e);
        }

        @Override
        public void onTouchEvent(android.support.v7.widget.RecyclerView rv, MotionEvent e) {
            touch(e);
        }

        @Override
        public boolean onInterceptTouchEvent(androidx.recyclerview.widget.RecyclerView rv, MotionEvent e) {
            return intercept(rv, e);
        }

        @Override
        public void onTouchEvent(androidx.recyclerview.widget.RecyclerView rv, MotionEvent e) {
            touch(e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            // 子 View 禁止拦截时结束本次横向滑动
            mDragging = false;
        }
    }
}
