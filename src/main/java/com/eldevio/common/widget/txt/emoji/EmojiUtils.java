package com.eldevio.common.widget.txt.emoji;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情（四字节字符）提交前编码成 UTF-8 的 %XX 形式，显示前再解码
 */
public class EmojiUtils {

    private static final Pattern ENCODED_EMOJI = Pattern.compile("%F[0-4](%[0-9A-F]{2}){3}");

    public static String getEncodeEmojiStr(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); ) {
            int codePoint = str.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            sb.append(Character.isSupplementaryCodePoint(codePoint) ? encode(ch) : ch);
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    public static String getDecodeEmojiStr(String str) {
        if (str == null) {
            return null;
        }
        Matcher matcher = ENCODED_EMOJI.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(decode(matcher.group())));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String encode(String ch) {
        try {
            return URLEncoder.encode(ch, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return ch;
        }
    }

    private static String decode(String encoded) {
        try {
            return URLDecoder.decode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return encoded;
        }
    }
}
