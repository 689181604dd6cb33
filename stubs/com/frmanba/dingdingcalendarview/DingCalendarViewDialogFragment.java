// Stand-in for dingdingcalendarview (com.frmanba.dingdingcalendarview.DingCalendarViewDialogFragment): an
// android.support dialog fragment to pick a day and a half day. It shows Android's CalendarView on the selected day and
// a 上午 / 下午 choice; 确定 hands the day as "yyyy年MM月dd日" and the half day (0 morning, 1 afternoon) to the listener.
package com.frmanba.dingdingcalendarview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DingCalendarViewDialogFragment extends DialogFragment {

    public interface OnSelTimeListener {
        void selTimeCallBack(String time, int timeType);
    }

    private Calendar selectedCalendar = Calendar.getInstance();
    private int typePm;
    private OnSelTimeListener selTimeListener;

    public void setSelectedCalender(Calendar calendar) {
        selectedCalendar = (Calendar) calendar.clone();
    }

    /** 0 preselects the morning, 1 the afternoon. */
    public void setTypePm(int typePm) {
        this.typePm = typePm;
    }

    public void setSelTimeListener(OnSelTimeListener listener) {
        selTimeListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        CalendarView calendarView = new CalendarView(getActivity());
        calendarView.setDate(selectedCalendar.getTimeInMillis());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                selectedCalendar.set(year, month, dayOfMonth);
            }
        });
        content.addView(calendarView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final RadioGroup halfDay = new RadioGroup(getActivity());
        halfDay.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton morning = new RadioButton(getActivity());
        morning.setText("上午");
        morning.setId(android.R.id.button1);
        RadioButton afternoon = new RadioButton(getActivity());
        afternoon.setText("下午");
        afternoon.setId(android.R.id.button2);
        halfDay.addView(morning);
        halfDay.addView(afternoon);
        halfDay.check(typePm == 1 ? android.R.id.button2 : android.R.id.button1);
        content.addView(halfDay);

        return new AlertDialog.Builder(getActivity())
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selTimeListener != null) {
                            String time = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(selectedCalendar.getTime());
                            selTimeListener.selTimeCallBack(time, halfDay.getCheckedRadioButtonId() == android.R.id.button2 ? 1 : 0);
                        }
                    }
                })
                .create();
    }
}
