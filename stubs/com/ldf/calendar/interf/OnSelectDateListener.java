// Stand-in for SuperCalendar (com.ldf.calendar.interf.OnSelectDateListener): told when a day of the shown month is
// tapped.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

public interface OnSelectDateListener {
    void onSelectDate(CalendarDate date);
}
