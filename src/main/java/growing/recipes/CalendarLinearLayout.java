/*
 * Tells the calendar library's CalendarLayout whether the content under the calendar is scrolled
 * to the top. It does this by checking a RecyclerView that must be the first child of a
 * FrameLayout, which in turn must be this layout's second child.
 */
package growing.recipes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.feima.calendar.CalendarLayout;

public class CalendarLinearLayout extends LinearLayout implements CalendarLayout.CalendarScrollView {
    public CalendarLinearLayout(Context context) {
        super(context);
    }

    public CalendarLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isScrollToTop() {
        // Returns true only when that exact nesting exists and the RecyclerView's vertical scroll
        // offset is 0. Any other layout returns false: for example, a single child, a
        // non-FrameLayout second child, or an empty FrameLayout.
        int childCount = getChildCount();
        boolean isScrollTop = false;

        if (childCount > 1) {
            FrameLayout view = null;
            if (getChildAt(1) instanceof FrameLayout) {
                view = (FrameLayout) getChildAt(1);
                if (view.getChildCount() > 0 && view.getChildAt(0) instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) view.getChildAt(0);
                    if (recyclerView != null) {
                        if (recyclerView.computeVerticalScrollOffset() == 0) {
                            //recycler view到顶部
                            isScrollTop = true;
                        }
                    }
                }
            }
        }

        return isScrollTop;
    }
}
