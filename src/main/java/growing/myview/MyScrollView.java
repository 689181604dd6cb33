/*
 * Forwards each scroll change to up to three optional listeners. A plain scroll listener gets the
 * offsets. A second listener gets a bottom/not-bottom flag every time. A third gets a single call
 * each time the view arrives at the bottom, which the atBottom field detects by remembering the
 * previous state.
 */
package growing.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolling (onScrollListener), whether it has reached the bottom on
 * each scroll (BottomScrollBottom) and, once per arrival, that the bottom was reached
 * (BottomListener) so the screen can load more.
 */
public class MyScrollView extends ScrollView {

    private onScrollListener scrollListener;
    private BottomScrollBottom scrollBottomListener;
    private BottomListener bottomListener;
    /**
     * Whether the previous scroll ended at the bottom; it holds the last state for the arrival
     * check.
     */
    private boolean atBottom;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(onScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setScrollBottomLinstener(BottomScrollBottom listener) {
        this.scrollBottomListener = listener;
    }

    public void setBottomListener(BottomListener listener) {
        this.bottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
        // At the bottom when the top offset plus the visible height reaches the child's height.
        // For example, with a 2000px child, an 800px view and t=1200, the sum is 2000, which
        // counts as the bottom. With no child the result is always false.
        boolean bottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight();
        if (scrollBottomListener != null) {
            scrollBottomListener.onBottom(bottom);
        }
        // Only fires on the change from not-bottom to bottom, so further scrolls at the bottom do
        // not reload.
        if (bottom && !atBottom && bottomListener != null) {
            bottomListener.onBottom();
        }
        // Updated after the checks, so the next scroll compares against this one.
        atBottom = bottom;
    }

    public interface onScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface BottomScrollBottom {
        void onBottom(boolean isBottom);
    }

    public interface BottomListener {
        void onBottom();
    }
}
