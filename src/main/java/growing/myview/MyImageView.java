/*
 * An ImageView that takes no touch events, so touches fall through to the views behind or around
 * it.
 */
package growing.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MyImageView extends ImageView {
	
	
	
	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public MyImageView(Context context) {
		super(context);
		
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves each touch unconsumed, so click handling on the image does not
		// run and a parent can handle the touch.
		return false;
	}
	
	
	
	
}
