// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview.ProgressStyle): the names of the loading indicator styles
// that the app passes to setRefreshProgressStyle / setLoadingMoreProgressStyle (the app also passes 22 directly).
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
}
