package growing.common;

import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;

/**
 * Base of the growing tab and list fragments: reports each fragment as a page to the statistics
 * service (activities are traced by BaseApplication's StatService.autoTrace; fragments are not).
 */
public class BaseFragment extends Fragment {

    /**
     * 页面是否对用户可见（ViewPager 中切换到该页时为 true）
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * 页面变为可见时调用，懒加载的页面在这里第一次加载数据
     */
    protected void lazyLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), getClass().getSimpleName());
    }
}
