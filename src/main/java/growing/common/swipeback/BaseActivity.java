package growing.common.swipeback;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

/**
 * Base of the growing screens: an AppCompatActivity that can be closed by swiping right from the
 * left edge (SwipeBackHelper).
 */
public class BaseActivity extends AppCompatActivity {

    private final SwipeBackHelper swipeBackHelper = new SwipeBackHelper(this);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        swipeBackHelper.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
