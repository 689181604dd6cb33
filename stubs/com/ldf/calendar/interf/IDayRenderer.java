// Stand-in for SuperCalendar (com.ldf.calendar.interf.IDayRenderer): draws one day cell of a month page.
package com.ldf.calendar.interf;

import android.graphics.Canvas;

import com.ldf.calendar.view.Day;

public interface IDayRenderer {

    /** Shows the current day (state, date) in the cell's views. */
    void refreshContent();

    /** Draws the day into its cell of the page's canvas. */
    void drawDay(Canvas canvas, Day day, int cellWidth, int cellHeight);

    /** A renderer of the same kind for another page. */
    IDayRenderer copy();
}
