/*
 * A GridView that measures itself to the full height of all its rows instead of scrolling, so it
 * can sit inside another scrolling container.
 */
package growing.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class  MyGridView extends GridView {
	
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure size must fit in the low 30 bits because the top two bits hold the mode.
		// Shifting MAX_VALUE right by 2 gives the largest allowed AT_MOST bound, so the grid takes
		// its full content height.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
}
