/*
 * Gives each screen one presenter, built by the subclass's createPresenter right after the
 * superclass onCreate. In onDestroy the presenter is detached from its view if one was made.
 * Subclasses can use mPresenter only after super.onCreate returns.
 */
package growing.check_in_out_duty.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import growing.check_in_out_duty.mvp.presenter.BasePresenter;

/**
 * MVP 基类：onCreate 时由子类创建 Presenter（子类在 createPresenter 中绑定 View），onDestroy 时解绑。
 */
public abstract class MVPBaseActivity<V, T extends BasePresenter<V>> extends AppCompatActivity {
    protected T mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    protected abstract T createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
