/*
 * Handles touches on ClickableSpan text inside the view itself, without a movement method. When a
 * touch lands on a span, the view consumes it and clicks the span on release; any other touch goes
 * to the normal TextView handling.
 */
package com.eldevio.common.widget.txt;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文字中的可点击片段（链接、话题等）响应点击，点在其他位置时按普通 TextView 处理（交给整行的点击）
 */
public class FlowTextView extends AppCompatTextView {

    public FlowTextView(Context context) {
        super(context);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = findSpan(event);
        if (span != null) {
            // Every event over a span, including ACTION_DOWN, returns true so that the later
            // ACTION_UP reaches this view.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                span.onClick(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private ClickableSpan findSpan(MotionEvent event) {
        Layout layout = getLayout();
        if (!(getText() instanceof Spanned) || layout == null) {
            return null;
        }
        // Touch coordinates become layout coordinates by removing the padding and adding the
        // scroll.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        // Beyond a line's text, the nearest-offset lookup would still land on an edge character,
        // so taps in the blank part of a line are ignored.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        // When spans overlap, the first one returned wins.
        return spans.length > 0 ? spans[0] : null;
    }
}
