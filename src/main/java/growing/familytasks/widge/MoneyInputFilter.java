/*
 * An input filter for numeric fields that checks what the text would be after each edit, and
 * refuses the edit when that text breaks the rules.
 */
package growing.familytasks.widge;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 数值输入限制：只能输入数字和一个小数点，小数点后最多 decimalLength 位，不能以小数点开头。
 */
public class MoneyInputFilter implements InputFilter {

    private static final String POINTER = ".";
    private int decimalLength = 2;

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would be after the edit: the part before the change, the new
        // characters, then the rest. Returning null keeps the edit; returning "" drops the typed
        // characters.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (result.startsWith(POINTER) || !result.matches("[0-9]*\\.?[0-9]*")) {
            return "";
        }
        int pointIndex = result.indexOf(POINTER);
        // Example with decimalLength 2: "12.34" has length 5 and the point at 2, so 5-2-1 = 2
        // digits and the edit is kept; "12.345" gives 3, so it is refused.
        if (pointIndex >= 0 && result.length() - pointIndex - 1 > decimalLength) {
            return "";
        }
        return null;
    }
}
