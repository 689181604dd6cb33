/*
 * A LinearLayout that, when built from XML, inflates an empty-state layout into itself and lets
 * callers set the message text.
 */
package growing.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

public class MyEmptyView extends LinearLayout {

    View view;
    TextView tv;

    /**
     * Inflates nothing, so tv stays null here; only the AttributeSet constructor builds the
     * content that setEmptyTitle needs.
     */
    public MyEmptyView(Context context) {
        super(context);
    }

    public MyEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this view, and the
        // returned view is this layout itself.
        view = LayoutInflater.from(context).inflate(R.layout.my_empty_view, this, true);
        tv = (TextView) view.findViewById(R.id.my_empty_view_tv);
    }

    /**
     * Returns the TextView so the caller can change it further, such as its style.
     */
    public TextView setEmptyTitle(String title) {
        tv.setText(title);
        return tv;
    }
}
