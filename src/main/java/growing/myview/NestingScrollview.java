package growing.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * The outer ScrollView of a page with lists inside it: it takes a drag that is mostly vertical for
 * itself, and leaves sideways drags to the children (horizontal lists, pagers).
 */
public class NestingScrollview extends ScrollView {

    private final int touchSlop;
    private float downX;
    private float downY;

    public NestingScrollview(Context context) {
        this(context, null);
    }

    public NestingScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                super.onInterceptTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                return dy > touchSlop && dy > dx;
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
}
