// Stand-in for SuperCalendar (com.ldf.calendar.Utils): the marks the day cells read, keyed by CalendarDate.toString()
// ("yyyy-M-d"): a status text per day and a progress per day. CalendarViewAdapter.setMarkDataChange /
// setMarkProgressChange fill them.
package com.ldf.calendar;

import java.util.HashMap;

public final class Utils {

    private static final HashMap<String, String> markData = new HashMap<>();
    private static final HashMap<String, Float> markProgress = new HashMap<>();

    private Utils() {
    }

    public static HashMap<String, String> loadMarkData() {
        return markData;
    }

    public static HashMap<String, Float> loadMarkProgress() {
        return markProgress;
    }
}
