// Stand-in for the dsw calendar library (com.dsw.calendar.entity.CalendarInfo): what PlanCalendarView shows on one day
// (month 1-12): a short text under the day number and a status (1 draws the day as done, 0 as not).
package com.dsw.calendar.entity;

public class CalendarInfo {

    public int year;
    public int month;
    public int day;
    public String des;
    public int rest;

    public CalendarInfo(int year, int month, int day, String des, int rest) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.des = des;
        this.rest = rest;
    }
}
