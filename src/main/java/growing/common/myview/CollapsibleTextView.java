/*
 * Adds no behaviour: both constructors pass straight to the parent, and layout inflation calls the
 * two-argument one.
 */
package growing.common.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The growing.common.myview name of growing.myview.CollapsibleTextView.
 */
public class CollapsibleTextView extends growing.myview.CollapsibleTextView {

    public CollapsibleTextView(Context context) {
        super(context);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
