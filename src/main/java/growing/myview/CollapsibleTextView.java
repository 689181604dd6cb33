/*
 * A vertical layout of two TextViews built in code. setDesc first shows the whole text, then, once
 * layout has run, counts the lines and shows the switch and folds the text only if it is longer
 * than MAX_LINES. mExpanded is flipped by the switch and applied by applyState. Taps on the text
 * go to the listener as a plain string.
 */
package growing.myview;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that folds after MAX_LINES lines, with a "全文" / "收起" switch under it that shows only when
 * the text is longer than that.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    /** Lines shown while folded */
    private static final int MAX_LINES = 6;

    /** The text itself */
    public final TextView mTvContent;
    /**
     * Stays GONE unless the latest text was measured as longer than MAX_LINES.
     */
    private final TextView mSwitch;
    /**
     * Goes back to false on every setDesc, so new text always starts folded.
     */
    private boolean mExpanded;
    private onClickColorTextListener mTextListener;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTvContent = new TextView(context);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvContent.setTextColor(Color.parseColor("#333333"));
        // LinkMovementMethod makes clickable spans in the text respond to taps.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setOnClickListener(this);
        addView(mTvContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSwitch = new TextView(context);
        mSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mSwitch.setTextColor(Color.parseColor("#576B95"));
        mSwitch.setVisibility(GONE);
        mSwitch.setOnClickListener(this);
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the text folded; the switch appears once the text is laid out and found longer than
     * MAX_LINES lines
     */
    public void setDesc(CharSequence desc) {
        mExpanded = false;
        mTvContent.setText(desc);
        // The limit is lifted before measuring so getLineCount reports the real count; a view
        // folded earlier would otherwise report at most MAX_LINES.
        mTvContent.setMaxLines(Integer.MAX_VALUE);
        mSwitch.setVisibility(GONE);
        // Posting waits for layout, since getLineCount returns 0 before the text has been laid
        // out.
        mTvContent.post(new Runnable() {
            @Override
            public void run() {
                // Text of exactly 6 lines gets no switch and stays whole. Seven lines show "全文"
                // and fold to 6.
                if (mTvContent.getLineCount() > MAX_LINES) {
                    mSwitch.setVisibility(VISIBLE);
                    applyState();
                }
            }
        });
    }

    public void setOnClickTextListener(onClickColorTextListener listener) {
        mTextListener = listener;
    }

    private void applyState() {
        mTvContent.setMaxLines(mExpanded ? Integer.MAX_VALUE : MAX_LINES);
        mSwitch.setText(mExpanded ? "收起" : "全文");
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by their source view: the switch toggles folding, and anything else
        // reaches the text listener.
        if (v == mSwitch) {
            mExpanded = !mExpanded;
            applyState();
        } else if (mTextListener != null) {
            // The listener gets the whole text as a string, with any spans dropped.
            mTextListener.onClickText(mTvContent.getText().toString());
        }
    }

    /**
     * A tap on the text
     */
    public interface onClickColorTextListener {
        void onClickText(String clickText);
    }
}
