/*
 * Renders text in blue at 16 sp into a transparent bitmap just large enough to hold it.
 */
package growing.interflow.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * 把文字画成图片，用于输入框里的 @成员（整体删除）
 */
public class StringTransformationBitmapUtils {

    /**
     * @param text 要显示的文字，如 " @张三"
     * @return 文字图片，文字为空时返回 null
     */
    public static Bitmap createBitmap(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(16 * density);
        paint.setColor(Color.parseColor("#2B92F9"));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text));
        // Ascent is negative, so with an ascent of -15 and a descent of 4 the height is 19, and
        // drawing at baseline y 15 puts the top of the text at 0.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        // The minimum of 1 keeps createBitmap from getting a zero size, which it rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
