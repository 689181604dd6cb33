// Stand-in for SuperCalendar (com.ldf.calendar.model.CalendarDate): a day (month 1-12); toString() gives "yyyy-M-d"
// without leading zeros, the key of the marks in Utils.
package com.ldf.calendar.model;

import java.io.Serializable;

public class CalendarDate implements Serializable {

    public int year;
    public int month;
    public int day;

    /** Today. */
    public CalendarDate() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
        day = now.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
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

    /** The first day of the month that lies offset months from this one. */
    public CalendarDate modifyMonth(int offset) {
        int index = year * 12 + (month - 1) + offset;
        return new CalendarDate(index / 12, index % 12 + 1, 1);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 13 + month) * 32 + day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
