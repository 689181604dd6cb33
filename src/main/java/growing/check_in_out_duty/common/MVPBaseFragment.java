/*
 * Same presenter lifecycle as the activity base, tied to the fragment's onCreate and onDestroy
 * rather than to its view. The presenter is therefore kept when the fragment's view is recreated.
 */
package growing.check_in_out_duty.common;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import growing.check_in_out_duty.mvp.presenter.BasePresenter;

/**
 * MVP 基类：onCreate 时由子类创建 Presenter（子类在 createPresenter 中绑定 View），onDestroy 时解绑。
 */
public abstract class MVPBaseFragment<V, T extends BasePresenter<V>> extends Fragment {
    protected T mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    protected abstract T createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
