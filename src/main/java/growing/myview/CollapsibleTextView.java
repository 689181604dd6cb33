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

    private final TextView mDesc;
    private final TextView mSwitch;
    private boolean mExpanded;
    private onClickColorTextListener mTextListener;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mDesc = new TextView(context);
        mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mDesc.setTextColor(Color.parseColor("#333333"));
        mDesc.setMovementMethod(LinkMovementMethod.getInstance());
        mDesc.setOnClickListener(this);
        addView(mDesc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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
        mDesc.setText(desc);
        mDesc.setMaxLines(Integer.MAX_VALUE);
        mSwitch.setVisibility(GONE);
        mDesc.post(new Runnable() {
            @Override
            public void run() {
                if (mDesc.getLineCount() > MAX_LINES) {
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
        mDesc.setMaxLines(mExpanded ? Integer.MAX_VALUE : MAX_LINES);
        mSwitch.setText(mExpanded ? "收起" : "全文");
    }

    @Override
    public void onClick(View v) {
        if (v == mSwitch) {
            mExpanded = !mExpanded;
            applyState();
        } else if (mTextListener != null) {
            mTextListener.onClickText(mDesc.getText().toString());
        }
    }

    /**
     * A tap on the text
     */
    public interface onClickColorTextListener {
        void onClickText(String clickText);
    }
}
