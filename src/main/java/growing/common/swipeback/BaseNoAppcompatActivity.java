package growing.common.swipeback;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * The swipe-back base for screens that are a plain Activity (no AppCompat theme or action bar).
 */
public class BaseNoAppcompatActivity extends Activity {

    private final SwipeBackHelper swipeBackHelper = new SwipeBackHelper(this);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        swipeBackHelper.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
