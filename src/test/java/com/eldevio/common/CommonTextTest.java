/*
 * Checks three text helpers on their own: the emoji round trip between server form and display
 * form, the grouping of the phone field, and calendar-month and year spans between date strings.
 */
package com.eldevio.common;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.eldevio.common.utils.DateUtils;
import com.eldevio.common.widget.txt.PhoneNumberTextWatcher;
import com.eldevio.common.widget.txt.emoji.EmojiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Text rules the screens rely on: emoji sent to the server, the phone field, month spans. */
@RunWith(RobolectricTestRunner.class)
public class CommonTextTest {

    @Test
    public void emojiIsEncodedForTheServerAndDecodedForDisplay() {
        // Only the emoji's surrogate pair becomes percent-encoded UTF-8 bytes; the Chinese
        // characters and "!" pass through unchanged.
        String encoded = EmojiUtils.getEncodeEmojiStr("好棒\uD83D\uDE00!");
        assertEquals("好棒%F0%9F%98%80!", encoded);
        assertEquals("好棒\uD83D\uDE00!", EmojiUtils.getDecodeEmojiStr(encoded));
        // A lone "%" with no hex digits after it must come back as it was.
        assertEquals("100%", EmojiUtils.getDecodeEmojiStr("100%"));
    }

    @Test
    public void phoneFieldIsGroupedThreeFourFour() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.addTextChangedListener(new PhoneNumberTextWatcher(editText));
        // The letter is dropped and the digits are cut to eleven: 13800000001, then grouped 3-4-4.
        editText.setText("1380000a00012345");
        assertEquals("138 0000 0001", editText.getText().toString());
    }

    @Test
    public void monthAndYearSpansCountCalendarMonths() {
        // The span is (2021 - 2020) * 12 + (2 - 11) = 3; the days and the time are ignored.
        assertEquals(3, DateUtils.getMonthSub("2020-11-30 10:00:00", "2021-02-01"));
        // One day across New Year counts as a year, because only the year parts are compared.
        assertEquals(1, DateUtils.yearDiff("2020-12-31", "2021-01-01"));
        // 95 is split into 1 and 35, each padded to two digits.
        assertEquals("01:35", DateUtils.cal(95));
    }
}
