// Stand-in for SuperCalendar (com.ldf.calendar.component.CalendarAttr): the layout of the calendar pages (the app
// shows whole months).
package com.ldf.calendar.component;

public class CalendarAttr {

    public enum CalendayType {
        MONTH
    }
}
