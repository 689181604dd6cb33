/*
 * Draws one calendar day cell whose marked dates show a WaterView filled according to task status
 * and progress. refreshContent first sets the day number in light gray. renderSelect then sets the
 * colour and background by selection state, and renderMarker runs last so that a status of 2 can
 * turn the text white over the full fill that WaterView draws for that status. Unlike
 * CustomDayView, today gets no special label or background.
 */
package growing.parentchildtask.dateutils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.norrovio.R;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.DayView;

public class CustomFamilyDayView extends DayView {
    private TextView dateTv;
    private CalendarDate today;
    private WaterView mWaterView;
    private View selectedBackground;

    public CustomFamilyDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        today = new CalendarDate();
        dateTv = (TextView) findViewById(R.id.date);
        mWaterView = (WaterView) findViewById(R.id.water_view);
        selectedBackground = findViewById(R.id.selected_background);
    }

    @Override
    public void refreshContent() {

        renderToday(day.getDate(), day.getState());
        renderSelect(day.getState());
        renderMarker(day.getDate(), day.getState());

        super.refreshContent();
    }

    private void renderMarker(CalendarDate date, com.ldf.calendar.component.State state) {
        // Each marked date needs an integer string in the mark data, or Integer.parseInt throws.
        // It also needs an entry in the progress map, whose Float is unboxed into
        // setComplateProgress's float parameter.
        if (Utils.loadMarkData().containsKey(date.toString())) {
            mWaterView.setVisibility(View.VISIBLE);
            // Status is set before progress because only setComplateProgress schedules the
            // WaterView redraw, which then uses both values.
            mWaterView.setTaskStaus(Integer.parseInt(Utils.loadMarkData().get(date.toString())));
            mWaterView.setComplateProgress(Utils.loadMarkProgress().get(date.toString()));
            if (Integer.parseInt(Utils.loadMarkData().get(date.toString())) == 2) {
                dateTv.setTextColor(Color.WHITE);
            }
        } else {
            mWaterView.setVisibility(View.GONE);
        }

    }

    private void renderSelect(com.ldf.calendar.component.State state) {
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

    private void renderToday(CalendarDate date, com.ldf.calendar.component.State state) {
        if (date != null) {
            dateTv.setText(date.day + "");
            // renderSelect overwrites this colour on every refresh.
            dateTv.setTextColor(Color.parseColor("#d5d5d5"));
        }
    }

    @Override
    public IDayRenderer copy() {
        return new CustomFamilyDayView(context, layoutResource);
    }

}
