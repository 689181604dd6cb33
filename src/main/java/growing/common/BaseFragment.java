package growing.common;

import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;

/**
 * Base of the growing tab and list fragments: reports each fragment as a page to the statistics
 * service (activities are traced by BaseApplication's StatService.autoTrace; fragments are not).
 */
public class BaseFragment extends Fragment {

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
