/*
 * An InputFilter that caps the field at mMax characters, trimming an insertion to whatever still
 * fits and showing a toast each time it has to cut.
 */
package growing.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Length limit that tells the user when the text would grow past it ("最多输入N个字").
 */
public class MyLengthFilter implements InputFilter {

    private final int mMax;
    private final Context mContext;

    public MyLengthFilter(int max, Context context) {
        mMax = max;
        mContext = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // keep is the room left once the replaced range is removed, e.g. max 10, text length 8,
        // replacing 2 chars gives 10 - (8 - 2) = 4.
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        Toast.makeText(mContext, "最多输入" + mMax + "个字", Toast.LENGTH_SHORT).show();
        if (keep <= 0) {
            return "";
        }
        keep += start;
        // The cut steps back before a high surrogate, so a surrogate pair is never split.
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            --keep;
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }
}
