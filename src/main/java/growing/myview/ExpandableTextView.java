package growing.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Introduction text that folds after a few lines with a "全文" / "收起" switch (the works screens);
 * it works as CollapsibleTextView.
 */
public class ExpandableTextView extends CollapsibleTextView {

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        setDesc(text);
    }
}
