/*
 * Fragment form of the MVP base: the presenter is made in onCreate, before the fragment's view
 * exists, and its view reference is cleared in onDestroy.
 */
package com.eldevio.common.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.eldevio.common.base.BaseFragment;

/**
 * MVP Fragment 基类：onCreate 时创建 Presenter，onDestroy 时解绑 View
 */
public abstract class MVPBaseFragment<V, T extends BasePresenter<V>> extends BaseFragment {

    protected T mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    /**
     * 创建 Presenter（子类在这里 attachView）
     */
    protected abstract T createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against createPresenter returning null.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
