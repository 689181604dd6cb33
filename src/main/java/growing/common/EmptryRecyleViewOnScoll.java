/*
 * A scroll listener for a linear list that asks subclasses for the next page when the last item
 * comes into view. It then holds off further requests until the item count grows past the previous
 * total.
 */
package growing.common;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EmptryRecyleViewOnScoll extends RecyclerView.OnScrollListener {
    int visibleItemCount, totalItemCount, firstVisibleItem;
    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 1;
    private LinearLayoutManager mLinearLayoutManager;

    public EmptryRecyleViewOnScoll(LinearLayoutManager mLinearLayoutManager) {
        this.mLinearLayoutManager = mLinearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Triggers when the number of items not on screen is at most the first visible position;
        // for example, 20 items, 8 visible and first at 12. Pages start at 1, so the first request
        // is for page 2.
        if (!loading && ((totalItemCount - visibleItemCount) <= firstVisibleItem)) {
            currentPage += 1;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);
}
