package growing.swipetoloadlibrary;

/**
 * Called when SwipeToLoadLayout starts loading more (pulled up at the bottom, or
 * setLoadingMore(true)).
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
