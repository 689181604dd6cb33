/*
 * Generic MVP activity base whose presenter is built by the subclass right after
 * BaseActivity.onCreate sets the status bar, and whose view reference is released in onDestroy.
 */
package com.eldevio.common.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.eldevio.common.base.BaseActivity;

/**
 * MVP Activity 基类：onCreate 时创建 Presenter，onDestroy 时解绑 View
 */
public abstract class MVPBaseActivity<V, T extends BasePresenter<V>> extends BaseActivity {

    protected T mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    /**
     * 创建 Presenter（子类在这里 attachView）
     */
    protected abstract T createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against createPresenter returning null.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
