package growing.common.ccstextview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose text is styled piece by piece after setText: each setTextArrColor* call colours
 * (and sizes or styles) the first occurrence of the given piece, setTextArrColorLast the last one.
 * Spans set earlier stay. With CustomLinkMovementMethod, a tap on a link span sets isClickSpan,
 * and that tap does not also click the view.
 */
public class CSSTextView extends TextView {

    /** Set by CustomLinkMovementMethod when the current touch hit a link span */
    public boolean isClickSpan;

    public CSSTextView(Context context) {
        super(context);
    }

    public CSSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CSSTextView setTextArrColor(String text, int color) {
        return applySpans(text, false, new ForegroundColorSpan(color));
    }

    public CSSTextView setTextArrColorLast(String text, int color) {
        return applySpans(text, true, new ForegroundColorSpan(color));
    }

    /**
     * @param size text size in sp
     */
    public CSSTextView setTextArrColorSize(String text, int color, int size) {
        return applySpans(text, false, new ForegroundColorSpan(color), new AbsoluteSizeSpan(size, true));
    }

    /**
     * @param style a Typeface style, e.g. Typeface.BOLD (1)
     */
    public CSSTextView setTextArrColorStyle(String text, int color, int style) {
        return applySpans(text, false, new ForegroundColorSpan(color), new StyleSpan(style));
    }

    private CSSTextView applySpans(String text, boolean last, Object... spans) {
        CharSequence current = getText();
        if (text == null || text.length() == 0 || current == null) {
            return this;
        }
        String content = current.toString();
        int start = last ? content.lastIndexOf(text) : content.indexOf(text);
        if (start < 0) {
            return this;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(current);
        for (Object span : spans) {
            builder.setSpan(span, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isClickSpan = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (isClickSpan) {
            return true;
        }
        return super.performClick();
    }
}
