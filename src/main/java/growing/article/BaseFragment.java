/*
 * Keeps isVisible in step with the visibility hint that pages receive, and calls lazyLoad each
 * time a page becomes visible; onInvisible is an empty hook for subclasses. The hint can arrive
 * before the view exists, so subclasses must check their own readiness inside lazyLoad.
 */
package growing.article;

import android.support.v4.app.Fragment;

/**
 * 懒加载的 Fragment：ViewPager 中的页面对用户可见时才加载数据。
 * 可见状态由 setUserVisibleHint 记入 isVisible，可见时调用 lazyLoad()；
 * 子类在视图建好后（isPrepared）自己也调用一次 lazyLoad()。
 */
public abstract class BaseFragment extends Fragment {

    /** Fragment 当前是否对用户可见 */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /** 可见时加载数据 */
    protected void onVisible() {
        lazyLoad();
    }

    /** 不可见时，子类按需重写 */
    protected void onInvisible() {
    }

    /** 懒加载数据：子类判断视图是否建好、是否可见、是否已加载过 */
    protected abstract void lazyLoad();
}
