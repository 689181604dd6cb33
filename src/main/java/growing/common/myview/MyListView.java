/*
 * Adds no behaviour; each constructor hands its arguments unchanged to the parent class.
 */
package growing.common.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The growing.common.myview name of growing.myview.MyListView.
 */
public class MyListView extends growing.myview.MyListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
