/*
 * A SwipeRefreshLayout that lets horizontal drags reach its children, such as a ViewPager. It
 * records the touch start on ACTION_DOWN. On ACTION_MOVE it marks the gesture as horizontal once
 * the sideways travel exceeds both the touch slop and the vertical travel. From then until
 * ACTION_UP or ACTION_CANCEL it declines to intercept; in every other case it defers to the
 * parent's interception.
 */
package growing.common.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;    //最小触发滑动距离
    private float startX, startY;
    // 用于记录正在滑动ViewPager
    private boolean mIsVpDragger;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // 记录手指按下的位置
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                // 初始化标记
                mIsVpDragger = false;
                break;
            // 横向滑动时不拦截事件
            case MotionEvent.ACTION_MOVE:
                // 如果标记为mIsVpDragger 为true，说明用户正在拖动ViewPager页面
                if (mIsVpDragger) {
                    return false;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // 如果X轴位移大于最小位移，并且X轴位移大于Y轴位移，则表示用户想拖动ViewPager页面
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 初始化标记
                mIsVpDragger = false;
                break;
        }
        // 其余情况交给父类处理
        return super.onInterceptTouchEvent(ev);
    }
}
