/*
 * Converts between strings and dates, does month and week arithmetic, and formats times for lists,
 * chat and ages. Most output goes through dateToString. Most server strings go through
 * parseServerDate, which tries three patterns strictly, longest first. startOfDay truncates to
 * local midnight so that day counts compare calendar days rather than elapsed hours. No formatter
 * or calendar is kept in a field, so calls share no state, and every result uses the device's
 * default time zone and locale.
 */
package growing.common;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：字符串与日期互转、月份与周的计算、聊天和动态列表的时间显示。
 * Dates the server sends look like "2019-05-03T08:30:00"; the parsers here accept the "T" as well.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

    /**
     * DAY is a fixed 24 hours; dayDiff rounds so that 23- or 25-hour daylight-saving days still
     * count as one.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 字符串转日期，格式不符时返回 null
     */
    public static Date stringtoDate(String dateStr, String format) {
        if (dateStr == null) {
            return null;
        }
        try {
            // This formatter is lenient by default, unlike parseServerDate. Out-of-range fields
            // roll over, so "2019-02-30" with yyyy-MM-dd gives 2 March, and text after a matching
            // prefix is ignored.
            return new SimpleDateFormat(format).parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 日期转字符串
     */
    public static String dateToString(Date date, String format) {
        // A null date gives an empty string instead of an exception, so display code can show a
        // blank.
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 当前时间按格式输出
     */
    public static String getCurrDate(String format) {
        return dateToString(new Date(), format);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getNow() {
        return getCurrDate("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 两个日期相差的天数（end - start），只按日历日计算
     */
    public static long dayDiff(Date start, Date end) {
        // Both ends are truncated to midnight first, so 23:59 and 00:01 the next day count as 1.
        // Dividing by DAY and rounding absorbs daylight-saving days: a 23-hour day gives 0.958,
        // which rounds to 1. The result is negative when end is before start.
        return Math.round((startOfDay(end).getTimeInMillis() - startOfDay(start).getTimeInMillis()) / (double) DAY);
    }

    /**
     * 把服务器时间（可带 T）转成给定格式，无法解析时原样返回
     */
    public static String getConversionTime(String dateStr, String format) {
        Date date = parseServerDate(dateStr);
        // An unparseable value is returned as it came, so a bad server string shows raw rather
        // than blank.
        return date == null ? dateStr : dateToString(date, format);
    }

    /**
     * 服务器时间转成列表显示的时间（刚刚、几分钟前、昨天…）
     */
    public static String getAccurateTime(String dateStr) {
        Date date = parseServerDate(dateStr);
        return date == null ? dateStr : getNewChatTime(date.getTime());
    }

    /**
     * 聊天/动态时间：一分钟内“刚刚”，一小时内“x分钟前”，今天“HH:mm”，昨天“昨天 HH:mm”，
     * 今年“MM-dd HH:mm”，更早“yyyy-MM-dd HH:mm”
     */
    public static String getNewChatTime(long timesamp) {
        long now = System.currentTimeMillis();
        // diff is negative for a future timestamp. The diff >= 0 guards send such times past the
        // minute checks to the calendar-day checks. Examples: 30 s ago gives "刚刚", and 90 s ago
        // gives 90000 / 60000 = 1, so "1分钟前".
        long diff = now - timesamp;
        Calendar today = startOfDay(new Date(now));
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(timesamp);
        Date date = new Date(timesamp);
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        }
        if (diff >= 0 && diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        // Today is the span from local midnight to midnight plus DAY. Times within the last hour
        // have already returned, so this branch covers older times today and future times today.
        if (timesamp >= today.getTimeInMillis() && timesamp < today.getTimeInMillis() + DAY) {
            return dateToString(date, "HH:mm");
        }
        // Yesterday is the DAY before today's midnight, so 23:50 yesterday shows "昨天 23:50" even
        // if only 20 minutes have passed.
        if (timesamp >= today.getTimeInMillis() - DAY && timesamp < today.getTimeInMillis()) {
            return "昨天 " + dateToString(date, "HH:mm");
        }
        // Compares only the year field, so a date from last December shows without its year until
        // the new year begins.
        if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return dateToString(date, "MM-dd HH:mm");
        }
        return dateToString(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * 距离现在多久（currentTime 与 yyyy-MM-dd HH:mm:ss 格式的时间相比）
     */
    public static String getLastUpdateTime(long currentTime, String lastTime) {
        Date date = parseServerDate(lastTime);
        if (date == null) {
            return lastTime;
        }
        // There is no future guard here: a lastTime after currentTime gives a negative diff, which
        // is below MINUTE and so gives "刚刚". Examples: 3 h 20 m gives 3 and "3小时前", while 45 days
        // falls through to the plain date.
        long diff = currentTime - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return dateToString(date, "yyyy-MM-dd");
    }

    /**
     * 两个时间之间的时长，如 “1天3小时”、“2小时30分钟”
     */
    public static String getTransfromationTime(long startTime, long endTime) {
        // A negative span is clamped to 0, and remainders split the rest. For example, 97540000 ms
        // (1 day 3 h 5 min 40 s) gives 1, 3 and 5, so "1天3小时5分钟"; seconds are dropped.
        long diff = Math.max(0, endTime - startTime);
        long days = diff / DAY;
        long hours = diff % DAY / HOUR;
        long minutes = diff % HOUR / MINUTE;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        // A span under a minute still prints "0分钟", so the result is never empty. Exactly 2 h
        // gives "2小时" with no minutes part.
        if (minutes > 0 || sb.length() == 0) {
            sb.append(minutes).append("分钟");
        }
        return sb.toString();
    }

    public static int getYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    /**
     * 月份，从 1 开始
     */
    public static int getMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH is zero-based, hence the +1.
        return c.get(Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    public static int getToYear() {
        return getYear(new Date());
    }

    public static int getToMonth() {
        return getMonth(new Date());
    }

    public static int getToday() {
        return getDay(new Date());
    }

    /**
     * 某年某月的天数（month 从 1 开始）
     */
    public static int getDaysOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the time of day and any other fields, so set builds exactly the first of
        // the month. month - 1 converts to Calendar's zero-based month; for example, 2020 and 2
        // gives 29.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String getDaysOfMonth(String year, String month) {
        // Integer.parseInt throws NumberFormatException for non-numeric year or month strings.
        return String.valueOf(getDaysOfMonth(Integer.parseInt(year), Integer.parseInt(month)));
    }

    /**
     * 本月第一天
     */
    public static String getFirstDayOfMonth(String format) {
        return getFirstDayOfMonth(new Date(), format);
    }

    public static String getFirstDayOfMonth(Date date, String format) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Only the day is changed; the time of day of the given date is kept in the output if the
        // format shows it.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return dateToString(c.getTime(), format);
    }

    /**
     * 本月最后一天
     */
    public static String getLastDayOfMonth(String format) {
        return getLastDayOfMonth(new Date(), format);
    }

    public static String getLastDayOfMonth(Date date, String format) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return dateToString(c.getTime(), format);
    }

    /**
     * 上个月，格式 yyyy年MM月
     */
    public static String getLastMonth(Date date) {
        return addMonth(date, -1);
    }

    /**
     * 下个月，格式 yyyy年MM月
     */
    public static String getNextMonth(Date date) {
        return addMonth(date, 1);
    }

    private static String addMonth(Date date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        return dateToString(c.getTime(), "yyyy年MM月");
    }

    /**
     * date 之后第 days 天
     */
    public static Date nextDay(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add carries over month and year boundaries, and negative days move backwards.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /**
     * 星期几：0 表示星期日，1..6 表示星期一到星期六
     */
    public static int getWeekOfDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0..6.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * date 所在周的星期一，格式 yyyy-MM-dd
     */
    public static String getWeekMonday(Date date) {
        Calendar c = startOfDay(date);
        // (DAY_OF_WEEK + 5) % 7 is the number of days since Monday. Monday (2) gives 0, Saturday
        // (7) gives 5 and Sunday (1) gives 6, so a week runs Monday to Sunday.
        int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -offset);
        return dateToString(c.getTime(), "yyyy-MM-dd");
    }

    /**
     * 从 start 所在周到 end 所在周共有几周（按星期一到星期日计）
     */
    public static int getWeek(Date start, Date end) {
        // Round-tripping through yyyy-MM-dd puts both Mondays at midnight, so their dayDiff is a
        // multiple of 7. Adding 1 counts both weeks inclusively: the same week gives 1 and the
        // next week gives 2, while an end one week earlier gives -1 + 1 = 0.
        Date startMonday = stringtoDate(getWeekMonday(start), "yyyy-MM-dd");
        Date endMonday = stringtoDate(getWeekMonday(end), "yyyy-MM-dd");
        return (int) (dayDiff(startMonday, endMonday) / 7) + 1;
    }

    /**
     * 今天是从 start 所在周算起的第几周（从 1 开始）
     */
    public static int getCurrentWeek(Date start) {
        return getWeek(start, new Date());
    }

    /**
     * current 是否在 [start, end] 之内，三者格式 yyyy-MM-dd（可带时间）
     */
    public static boolean isTimeQuantum(String start, String end, String current) {
        Date startDate = parseServerDate(start);
        Date endDate = parseServerDate(end);
        Date currentDate = parseServerDate(current);
        if (startDate == null || endDate == null || currentDate == null) {
            return false;
        }
        // The comparison is by calendar day, so time parts are ignored and both ends are
        // inclusive.
        return dayDiff(startDate, currentDate) >= 0 && dayDiff(currentDate, endDate) >= 0;
    }

    /**
     * 生日到今天的年龄，如 “3岁2个月”
     */
    public static String yearMonthDiffCurr(String birthday) {
        Date birth = parseServerDate(birthday);
        if (birth == null) {
            return "";
        }
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        Calendar now = Calendar.getInstance();
        // Counts whole months using zero-based months. For example, born 2019-05-20 with today
        // 2022-08-10 gives 36 + 7 - 4 = 39. Day 10 is before day 20, so this drops to 38, giving
        // "3岁2个月".
        int months = (now.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        // A birthday in the future would give a negative count, so it shows "0岁0个月".
        if (months < 0) {
            months = 0;
        }
        return months / 12 + "岁" + months % 12 + "个月";
    }

    /**
     * 解析服务器时间：yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm 或 yyyy-MM-dd，T 视同空格
     */
    private static Date parseServerDate(String dateStr) {
        if (dateStr == null) {
            return null;
        }
        // Turns ISO "2019-05-03T08:30:00" into the space form and cuts any fraction after '.',
        // such as ".123". A '.' at index 0 is left alone.
        String s = dateStr.trim().replace("T", " ");
        if (s.indexOf('.') > 0) {
            s = s.substring(0, s.indexOf('.'));
        }
        // Tried longest first. "2019-05-03 08:30" fails the seconds pattern and matches the second
        // one. Text after a full match, such as a zone suffix, is ignored by DateFormat.parse.
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String format : formats) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                // Strict parsing rejects impossible dates such as "2019-02-30" instead of rolling
                // them over.
                sdf.setLenient(false);
                return sdf.parse(s);
            } catch (ParseException ignored) {
            }
        }
        // Returned when none of the three patterns matches; callers treat null as unparseable.
        return null;
    }

    /**
     * Returns a new Calendar at local midnight of the date, leaving the given Date unchanged.
     */
    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
