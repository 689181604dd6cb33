// Stand-in for the feima calendar library (com.feima.calendar.Calendar): one day cell of a month or week page, with
// whether it is today and whether it belongs to the month the page shows.
package com.feima.calendar;

import java.io.Serializable;

public class Calendar implements Serializable {

    private final int year;
    private final int month;
    private final int day;
    private final boolean currentMonth;
    private final boolean currentDay;

    Calendar(int year, int month, int day, boolean currentMonth) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.currentMonth = currentMonth;
        java.util.Calendar now = java.util.Calendar.getInstance();
        this.currentDay = year == now.get(java.util.Calendar.YEAR) && month == now.get(java.util.Calendar.MONTH) + 1
                && day == now.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    /** The same day, whichever page it was taken from. */
    boolean isSameDay(Calendar other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    /** Days since 1970-01-01. */
    long toEpochDay() {
        java.util.GregorianCalendar calendar = new java.util.GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis() / 86400000L;
    }

    static Calendar ofEpochDay(long epochDay, boolean currentMonth) {
        java.util.GregorianCalendar calendar = new java.util.GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(epochDay * 86400000L);
        return new Calendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1,
                calendar.get(java.util.Calendar.DAY_OF_MONTH), currentMonth);
    }

    /** 0 for Sunday to 6 for Saturday. */
    static int dayOfWeek(long epochDay) {
        return (int) ((epochDay + 4) % 7 + 7) % 7;
    }
}
