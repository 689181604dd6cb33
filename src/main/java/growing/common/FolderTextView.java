/*
 * Shows text cut to foldLine lines and ending in a tappable tail, or shows it in full. setText
 * stores the whole text and displays it, then posts fold so it runs after layout, when the line
 * breaks are known. The clickable span either restores the full text and marks it unfolded, or
 * passes the tap to the listener when opening is off.
 */
package growing.common;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text folded to foldLine lines, ending in "…全文". A tap on "全文" unfolds the text when opening is
 * allowed; otherwise it is reported to the AllClickListener (the screen opens the full text itself).
 */
public class FolderTextView extends TextView {

    private static final String ELLIPSIS = "…";
    private static final String FOLD_TEXT = "全文";

    private String fullText = "";
    /**
     * The default never folds. The value is read when the posted fold runs, not when setText is
     * called.
     */
    private int foldLine = Integer.MAX_VALUE;
    private boolean isAllowOpen = true;
    /**
     * Set by the tap so a later fold does not shorten the text again; each setText resets it.
     */
    private boolean unfolded;
    private AllClickListener allClickListener;

    public FolderTextView(Context context) {
        super(context);
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFoldLine(int foldLine) {
        this.foldLine = foldLine;
    }

    public void setIsAllowOpen(boolean isAllowOpen) {
        this.isAllowOpen = isAllowOpen;
    }

    public void setAllClickListener(AllClickListener listener) {
        this.allClickListener = listener;
    }

    /**
     * Shows the text, folded once it is laid out
     */
    public void setText(String text) {
        fullText = text == null ? "" : text;
        unfolded = false;
        super.setText(fullText);
        post(new Runnable() {
            @Override
            public void run() {
                fold();
            }
        });
    }

    private void fold() {
        Layout layout = getLayout();
        // getLayout is null until the view is laid out, and text that fits in foldLine lines stays
        // as it is.
        if (unfolded || layout == null || layout.getLineCount() <= foldLine) {
            return;
        }
        // end is the offset just past the last kept line. For example, end 60 gives cut = 60 - 3 -
        // 1 = 56, so 56 characters plus the three-character tail fit in the same lines.
        int end = layout.getLineEnd(foldLine - 1);
        String tail = ELLIPSIS + FOLD_TEXT;
        int cut = Math.max(0, end - tail.length() - 1);
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText.substring(0, cut)).append(ELLIPSIS);
        int start = builder.length();
        builder.append(FOLD_TEXT);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (isAllowOpen) {
                    unfolded = true;
                    // Calling the superclass setText skips this class's setText, so fullText and
                    // unfolded are kept and no new fold is posted.
                    FolderTextView.super.setText(fullText);
                } else if (allClickListener != null) {
                    allClickListener.allClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#576B95"));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        super.setText(builder);
    }

    /**
     * A tap on "全文" while opening is not allowed
     */
    public interface AllClickListener {
        void allClick();
    }
}
