/*
 * A CheckBox whose own touch handling is turned off, so a tap does not toggle it and its state is
 * meant to be set from code.
 */
package growing.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

public class MyCheckBox extends CheckBox {

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public MyCheckBox(Context context) {
		super(context);
		
	}
	
	// 禁用checkbox自带监听事件
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the event passes on to the parent views.
        return false;
    }
	
}
