/*
 * Turns vertical drags over its content view into refresh or load-more requests.
 * onInterceptTouchEvent picks a drag direction once the finger passes the touch slop while the
 * content sits at its top or bottom edge. onTouchEvent then moves the content by half the finger
 * travel. On release past the trigger offset it calls setRefreshing(true) or setLoadingMore(true),
 * which show a spinner, hold the content shifted and call the listener. While either state is on,
 * touches pass straight through. dragDirection, downY and offset carry the gesture state between
 * the two touch callbacks.
 */
package growing.swipetoloadlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.norrovio.R;

/**
 * Pull to refresh and pull to load more around one scrolling child (the child with id
 * swipe_target, else the first child). Pulled down while the child is at its top, past the
 * trigger distance, it starts refreshing; pulled up while the child is at its bottom, it starts
 * loading more. While refreshing or loading, a spinner shows above or below the child; the
 * screen ends it with setRefreshing(false) / setLoadingMore(false).
 */
public class SwipeToLoadLayout extends FrameLayout {

    /**
     * The content moves by half the finger travel, so a trigger takes twice triggerOffset of
     * finger movement (128dp).
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int TRIGGER_DP = 64;

    private final int touchSlop;
    private final int triggerOffset;
    private final ProgressBar headerView;
    private final ProgressBar footerView;
    private View target;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private float offset;
    private int dragDirection; // 1 pulling down, -1 pulling up, 0 none

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64dp in pixels, for example 192 px at density 3.0. Each spinner is half that size.
        triggerOffset = (int) (TRIGGER_DP * getResources().getDisplayMetrics().density);
        int size = triggerOffset / 2;
        headerView = new ProgressBar(context);
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        footerView = new ProgressBar(context);
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * The target is looked up once and cached. A child with id swipe_target wins; otherwise the
     * first child that is not one of the two spinners added in the constructor is used. It stays
     * null if no such child exists.
     */
    private View getTarget() {
        if (target == null) {
            target = findViewById(R.id.swipe_target);
            for (int i = 0; target == null && i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                }
            }
        }
        return target;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Starts (calling onRefresh) or ends refreshing
     */
    public void setRefreshing(boolean refreshing) {
        // A repeated call with the same value does nothing, so onRefresh fires once per start and
        // the layout is not reset twice.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        headerView.setVisibility(refreshing ? VISIBLE : GONE);
        // Holds the content pushed down by triggerOffset so the header spinner has room while
        // refreshing.
        moveTarget(refreshing ? triggerOffset : 0);
        if (refreshing && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Starts (calling onLoadMore) or ends loading more
     */
    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        footerView.setVisibility(loadingMore ? VISIBLE : GONE);
        // A negative offset shifts the content up to uncover the footer spinner.
        moveTarget(loadingMore ? -triggerOffset : 0);
        if (loadingMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private void moveTarget(float y) {
        // offset mirrors the current translation, and onTouchEvent compares it with triggerOffset
        // on release.
        offset = y;
        if (getTarget() != null) {
            getTarget().setTranslationY(y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No drag starts while disabled, while a refresh or load is running, or when there is no
        // content view. Returning false here leaves the gesture with the child.
        if (!isEnabled() || refreshing || loadingMore || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A pull down counts only when a refresh listener is set and the content cannot
                // scroll further up. downY is reset so the drag starts from zero and does not jump
                // by the slop.
                if (dy > touchSlop && refreshListener != null && !getTarget().canScrollVertically(-1)) {
                    dragDirection = 1;
                    downY = ev.getY();
                } else if (dy < -touchSlop && loadMoreListener != null && !getTarget().canScrollVertically(1)) {
                    // A pull up works the same way, but it needs a load-more listener and the
                    // content already at its bottom.
                    dragDirection = -1;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Once a direction is set, returning true takes the rest of the gesture away from the
        // child.
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no drag in progress, the event gets the default FrameLayout handling.
        if (dragDirection == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The value is clamped so that a pull down never moves the content up (and the
                // reverse) if the finger turns back. For example, the finger 300 px below downY
                // gives an offset of 150.
                float dy = (ev.getY() - downY) * DRAG_RATE;
                moveTarget(dragDirection > 0 ? Math.max(0, dy) : Math.min(0, dy));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real lift can trigger; a cancel just snaps the content back. With
                // triggerOffset at 192 px, a release at offset 200 triggers and a release at 150
                // does not.
                boolean triggered = Math.abs(offset) >= triggerOffset && ev.getActionMasked() == MotionEvent.ACTION_UP;
                int direction = dragDirection;
                dragDirection = 0;
                // The drag state is cleared and the content reset first; the setters below then
                // move the content to its held position.
                moveTarget(0);
                if (triggered && direction > 0) {
                    setRefreshing(true);
                } else if (triggered) {
                    setLoadingMore(true);
                }
                return true;
            default:
                return true;
        }
    }
}
