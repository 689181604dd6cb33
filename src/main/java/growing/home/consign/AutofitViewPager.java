/*
 * Sizes the pager to the tallest of the pages currently attached as children. Each child is
 * measured with unlimited height, the largest result becomes an exact height, and ViewPager then
 * measures itself with that height.
 */
package growing.home.consign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 首页功能项的分页：高度随页面内容而定（取最高的一页），可放在列表头中使用
 */
public class AutofitViewPager extends ViewPager {

    public AutofitViewPager(Context context) {
        super(context);
    }

    public AutofitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each page report its natural height. For example, pages of 180 and
            // 240 px make the pager exactly 240 px tall.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no children, or with every child at zero height, the incoming height spec is kept
        // unchanged.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
