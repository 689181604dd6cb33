package growing.common.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of a RecyclerView that turns each scroll into one of: reached the top, reached
 * the bottom, moving up, moving down; and, with a LinearLayoutManager, whether the first item is
 * fully shown (findFirstCompletelyVisibleItemPosition) or not (CompletelyVisibleItemPosition).
 */
public abstract class BaseOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!recyclerView.canScrollVertically(-1)) {
            onScrolledToTop();
        } else if (!recyclerView.canScrollVertically(1)) {
            onScrolledToBottom();
        } else if (dy < 0) {
            onScrolledUp();
        } else if (dy > 0) {
            onScrolledDown();
        }
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (first == 0) {
                findFirstCompletelyVisibleItemPosition();
            } else {
                CompletelyVisibleItemPosition();
            }
        }
    }

    protected abstract void onScrolledUp();

    protected abstract void onScrolledDown();

    protected abstract void onScrolledToBottom();

    protected abstract void onScrolledToTop();

    /** The first item is not fully shown */
    protected abstract void CompletelyVisibleItemPosition();

    /** The first item is fully shown */
    protected abstract void findFirstCompletelyVisibleItemPosition();
}
