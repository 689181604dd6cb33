/*
 * Base fragment that calls initLazyData once per view lifetime, the first time it is resumed, not
 * hidden and marked visible. onResume, onHiddenChanged and setUserVisibleHint each lead into
 * lazyLoadIfVisible, which checks those conditions and the isLazyLoaded flag.
 */
package com.eldevio.common.base;

import androidx.fragment.app.Fragment;

/**
 * 基础 Fragment：懒加载
 * 第一次对用户可见（onResume 且未隐藏）时调用一次 initLazyData()
 */
public class BaseFragment extends Fragment {

    private boolean isLazyLoaded;

    @Override
    public void onResume() {
        super.onResume();
        lazyLoadIfVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            lazyLoadIfVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only when resumed, so a hint set before onResume leaves loading to onResume.
        if (isVisibleToUser && isResumed()) lazyLoadIfVisible();
    }

    private void lazyLoadIfVisible() {
        if (!isLazyLoaded && !isHidden() && getUserVisibleHint()) {
            isLazyLoaded = true;
            initLazyData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图重建后再次可见时重新加载
        isLazyLoaded = false;
    }

    /**
     * 懒加载数据，子类按需重写
     */
    protected void initLazyData() {
    }
}
