/*
 * Draws one calendar day cell: the day number (or a fixed label for today), a background shown
 * only when the day is selected, and a marker for dates that have an entry in the calendar's mark
 * data. refreshContent runs the three render steps in a fixed order. renderToday always makes the
 * background visible, and renderSelect then hides it for any unselected day, so swapping them
 * would leave every background showing.
 */
package growing.parentchildtask.dateutils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.DayView;

public class CustomDayView extends DayView {

    private TextView dateTv;

    private ImageView marker;

    private View selectedBackground;

    /**
     * Captured once at construction, so a cell kept past midnight still treats the earlier date as
     * today.
     */
    private final CalendarDate today;

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        today = new CalendarDate();
        dateTv = (TextView) findViewById(R.id.date);
        marker = (ImageView)findViewById(R.id.maker);
        selectedBackground = findViewById(R.id.selected_background);
    }


    @Override
    public void refreshContent() {
        renderToday(day.getDate(), day.getState());
        renderSelect(day.getState());
        renderMarker(day.getDate(), day.getState());
        super.refreshContent();
    }

    private void renderMarker(CalendarDate date, State state) {
        // Mark data is keyed by CalendarDate.toString(). The marker is hidden for selected days
        // and for today, which are compared here by that string.
        if (Utils.loadMarkData().containsKey(date.toString())) {
            if (state != State.SELECT && !date.toString().equals(today.toString())) {
                marker.setVisibility(View.VISIBLE);
                // A value of "0" leaves the marker enabled and any other value disables it, so the
                // two cases differ only in the view's enabled state.
                if (Utils.loadMarkData().get(date.toString()).equals("0")) {
                    marker.setEnabled(true);
                } else {
                    marker.setEnabled(false);
                }
            } else {
                marker.setVisibility(View.GONE);
            }
        } else {
            marker.setVisibility(View.GONE);
        }
    }


    private void renderSelect(State state) {
        if (state == State.SELECT) {
            selectedBackground.setVisibility(View.VISIBLE);
            dateTv.setTextColor(Color.WHITE);
        } else if (state == State.NEXT_MONTH || state == State.PAST_MONTH) {
            selectedBackground.setVisibility(View.GONE);
            dateTv.setTextColor(Color.parseColor("#d5d5d5"));
        } else {
            selectedBackground.setVisibility(View.GONE);
            dateTv.setTextColor(Color.parseColor("#111111"));
        }
    }

    private void renderToday(CalendarDate date, State state) {
        if (date != null) {
            if (date.equals(today)) {
                dateTv.setText("今");
                selectedBackground.setVisibility(View.VISIBLE);
                // Today uses its own background drawable, which stays visible only if renderSelect
                // finds the day selected.
                selectedBackground.setBackgroundResource(R.drawable.read_today);
            } else {
                dateTv.setText(date.day + "");
                selectedBackground.setVisibility(View.VISIBLE);
                selectedBackground.setBackgroundResource(R.drawable.selected_background);
            }
        }
    }

    @Override
    public IDayRenderer copy() {
        return new CustomDayView(context, layoutResource);
    }
}
