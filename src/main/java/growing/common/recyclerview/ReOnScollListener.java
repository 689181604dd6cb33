/*
 * Gives empty bodies to six BaseOnScrollListener hooks, so a subclass overrides only the hooks it
 * needs and the rest do nothing.
 */
package growing.common.recyclerview;

/**
 * 需要修改的方法直接重写
 */

public class ReOnScollListener extends BaseOnScrollListener {

    @Override
    protected void onScrolledUp() {

    }

    @Override
    protected void onScrolledDown() {

    }

    @Override
    protected void onScrolledToBottom() {

    }

    @Override
    protected void onScrolledToTop() {

    }

    @Override
    protected void CompletelyVisibleItemPosition() {

    }

    @Override
    protected void findFirstCompletelyVisibleItemPosition() {

    }

}
