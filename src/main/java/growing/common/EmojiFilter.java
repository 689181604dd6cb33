package growing.common;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that drops emoji (and other characters outside the basic plane or in the symbol
 * blocks emoji use) as they are typed or pasted.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isEmojiChar(c)) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(c);
            }
        }
        return kept == null ? null : kept.toString();
    }

    /**
     * Surrogates (characters beyond the basic plane, where most emoji are), the dingbat and
     * symbol blocks, and the variation selector
     */
    static boolean isEmojiChar(char c) {
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0xFE0F || c == 0x200D;
    }
}
