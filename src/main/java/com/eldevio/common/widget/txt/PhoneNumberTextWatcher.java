package com.eldevio.common.widget.txt;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号输入按 3-4-4 分段显示，如 "138 0000 0001"，最多 11 位数字
 */
public class PhoneNumberTextWatcher implements TextWatcher {

    private final EditText editText;
    private boolean isFormatting;

    public PhoneNumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * 去掉非数字，截取前 11 位，第 3、7 位后加空格
     */
    public static String format(CharSequence input) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < input.length() && digits.length() < 11; i++) {
            char c = input.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        if (digits.length() > 7) {
            digits.insert(7, ' ');
        }
        if (digits.length() > 3) {
            digits.insert(3, ' ');
        }
        return digits.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isFormatting) {
            return;
        }
        String formatted = format(s);
        if (!formatted.contentEquals(s)) {
            isFormatting = true;
            s.replace(0, s.length(), formatted);
            editText.setSelection(s.length());
            isFormatting = false;
        }
    }
}
