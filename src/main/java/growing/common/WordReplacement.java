/*
 * Maps each printable ASCII character to '*' for display, leaving the stored text as typed. Both
 * arrays are built once, in the static block, and the same ones are returned on every call.
 */
package growing.common;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows a password field's characters as "*" (the text itself is unchanged).
 */
public class WordReplacement extends ReplacementTransformationMethod {

    private static final char[] ORIGINAL;
    private static final char[] REPLACEMENT;

    static {
        StringBuilder original = new StringBuilder();
        // Characters 32 (space) to 126 ('~'), 95 in all. REPLACEMENT has the same length because
        // the two arrays are matched by index.
        for (char c = 32; c < 127; c++) {
            original.append(c);
        }
        ORIGINAL = original.toString().toCharArray();
        REPLACEMENT = new char[ORIGINAL.length];
        java.util.Arrays.fill(REPLACEMENT, '*');
    }

    @Override
    protected char[] getOriginal() {
        return ORIGINAL;
    }

    @Override
    protected char[] getReplacement() {
        return REPLACEMENT;
    }
}
