/*
 * Draws an ImageSpan's image so that its vertical middle lines up with the middle of the text,
 * keeping the span size inherited from ImageSpan.
 */
package com.eldevio.common.widget.txt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 与文字垂直居中对齐的图片
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        // y is the baseline and ascent is negative, so (descent + ascent) / 2 is the text's middle
        // relative to it; with ascent -28, descent 8 and an image 40 px tall, transY is y - 10 -
        // 20 = y - 30.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 文字中线与图片中线对齐
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
