/*
 * Formats and parses dates with a new SimpleDateFormat in Locale.CHINA on each call, and works out
 * month, year and month differences. Server strings go through parse, which tries the full
 * date-time pattern and then the date-only one. On a string that neither pattern reads,
 * getConversionTime returns "", while yearDiff and getMonthSub throw IllegalArgumentException from
 * getField.
 */
package com.eldevio.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 秒数转成时长显示：95 → "01:35"，3725 → "01:02:05"
     */
    public static String cal(int second) {
        // Minutes come from the remainder after whole hours, so they stay below 60 when hours are
        // shown; under an hour the output has no hour field.
        int h = second / 3600;
        int m = second % 3600 / 60;
        int s = second % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    /**
     * 字符串转日期，失败返回 null
     */
    public static Date stringtoDate(String dateStr, String pattern) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        try {
            // A "T" between date and time, as in ISO-style server values, becomes a space so that
            // the pattern's space matches it.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr.replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 日期转字符串，日期为空返回 ""
     */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getCurrDate(String pattern) {
        return dateToString(new Date(), pattern);
    }

    public static String getCurrentTime() {
        return getCurrDate(DEFAULT_PATTERN);
    }

    /**
     * 月份 1～12
     */
    public static int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, hence the + 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 年份差：endDate 的年份减去 startDate 的年份（yyyy-MM-dd）
     */
    public static int yearDiff(String startDate, String endDate) {
        return getField(endDate, Calendar.YEAR) - getField(startDate, Calendar.YEAR);
    }

    /**
     * 两个日期相差的月数（不算日）
     */
    public static int getMonthSub(String startDate, String endDate) {
        int years = getField(endDate, Calendar.YEAR) - getField(startDate, Calendar.YEAR);
        // Calendar.MONTH is 0-based at both ends, so the offset cancels; e.g. 2019-11-20 to
        // 2020-02-01 gives 1 * 12 + 1 - 10 = 3.
        return years * 12 + getField(endDate, Calendar.MONTH) - getField(startDate, Calendar.MONTH);
    }

    /**
     * 服务器时间（yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd）转成指定格式，失败返回 ""
     */
    public static String getConversionTime(String dateStr, String pattern) {
        return dateToString(parse(dateStr), pattern);
    }

    private static Date parse(String dateStr) {
        // The full pattern goes first because SimpleDateFormat.parse ignores text after the
        // pattern ends, so the date-only pattern would also accept a date-time string and drop its
        // time.
        Date date = stringtoDate(dateStr, DEFAULT_PATTERN);
        if (date == null) {
            date = stringtoDate(dateStr, "yyyy-MM-dd");
        }
        return date;
    }

    private static int getField(String dateStr, int field) {
        Date date = parse(dateStr);
        if (date == null) {
            throw new IllegalArgumentException("date: " + dateStr);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }
}
