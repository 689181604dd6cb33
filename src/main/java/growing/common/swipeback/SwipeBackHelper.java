package growing.common.swipeback;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Swipe back: a swipe to the right that starts at the left edge of the screen (within EDGE_DP)
 * and runs at least a third of the screen width, more sideways than up or down, goes back as the
 * back key does.
 */
class SwipeBackHelper {

    private static final int EDGE_DP = 24;

    private final Activity activity;
    private float downX;
    private float downY;
    private boolean tracking;

    SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    void onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = downX <= EDGE_DP * activity.getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    float dx = ev.getX() - downX;
                    float dy = Math.abs(ev.getY() - downY);
                    int width = activity.getResources().getDisplayMetrics().widthPixels;
                    if (dx >= width / 3f && dx > dy) {
                        activity.onBackPressed();
                    }
                }
                tracking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
    }
}
