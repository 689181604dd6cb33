/*
 * Lets links inside a TextView be tapped while the text itself keeps handling touches. On a down
 * or up touch it turns the touch point into a character offset and looks for a ClickableSpan
 * there. If one is found, a down touch selects the span and an up touch runs its onClick; the
 * event is consumed and the CSSTextView flag is set. Touches that miss a span clear the selection
 * and go to the base class, and getInstance hands out one shared instance.
 */
package growing.common.ccstextview;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * *修复textview 和 超链接共存的SPAN异常问题
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
	private static CustomLinkMovementMethod sInstance;

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Converts view coordinates to layout coordinates by removing padding and adding
			// scroll; e.g. touch x=120, left padding 20, scrollX 0 gives x=100 within the text
			// layout.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();
			x += widget.getScrollX();
			y += widget.getScrollY();
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			// A zero-width range returns every clickable span covering that offset; only the first
			// is used below.
			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					link[0].onClick(widget);
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
				}
				if (widget instanceof CSSTextView) {
					CSSTextView unSafaTextView=(CSSTextView)widget;
					// Sets the isClickSpan flag on the widget whenever a span was hit on down or
					// up.
					unSafaTextView.isClickSpan=true;
				}
				
				return true;
			} else {
				Selection.removeSelection(buffer);
				super.onTouchEvent(widget, buffer, event);
				// Reports the touch as unhandled even though the base class has already processed
				// it.
				return false;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}

	public static CustomLinkMovementMethod getInstance() {
		// Created on the first call and reused by every later call.
		if (sInstance == null)
			sInstance = new CustomLinkMovementMethod();

		return sInstance;
	}
}
