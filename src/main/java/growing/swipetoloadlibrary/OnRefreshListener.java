package growing.swipetoloadlibrary;

/**
 * Called when SwipeToLoadLayout starts refreshing (pulled down at the top, or setRefreshing(true)).
 */
public interface OnRefreshListener {
    void onRefresh();
}
