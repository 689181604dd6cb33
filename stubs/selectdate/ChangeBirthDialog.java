// Stand-in for the selectdate library (selectdate.ChangeBirthDialog): a dialog at the bottom of the screen with three
// number wheels (year, month, day) from the earliest month given to the constructor up to the end of this year, and
// 取消 / 确定; 确定 hands the chosen year, month and day (plain numbers, e.g. "2024", "8", "1") to the listener.
package selectdate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

public class ChangeBirthDialog extends Dialog {

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    private final int minYear;
    private final int minMonth;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private OnBirthListener birthListener;

    /** The wheels start at month minMonth (1-12) of minYear. */
    public ChangeBirthDialog(Context context, int minMonth, int minYear) {
        super(context);
        this.minYear = minYear;
        this.minMonth = minMonth;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消");
        TextView ok = button(context, "确定");
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        yearPicker = new NumberPicker(context);
        monthPicker = new NumberPicker(context);
        dayPicker = new NumberPicker(context);
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker}) {
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(wheels);
        setContentView(content);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }

        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(Math.max(minYear, Calendar.getInstance().get(Calendar.YEAR)));
        NumberPicker.OnValueChangeListener rangeUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        yearPicker.setOnValueChangedListener(rangeUpdater);
        monthPicker.setOnValueChangedListener(rangeUpdater);
        Calendar today = Calendar.getInstance();
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (birthListener != null) {
                    birthListener.onClick(String.valueOf(yearPicker.getValue()), String.valueOf(monthPicker.getValue()),
                            String.valueOf(dayPicker.getValue()));
                }
                dismiss();
            }
        });
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** Month and day wheels follow the chosen year and month (no month before the earliest one). */
    private void updateRanges() {
        monthPicker.setMinValue(yearPicker.getValue() == minYear ? Math.max(1, Math.min(12, minMonth)) : 1);
        monthPicker.setMaxValue(12);
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Turns the wheels to the day (month 1-12). */
    public void setDate(int year, int month, int day) {
        yearPicker.setValue(year);
        updateRanges();
        monthPicker.setValue(month);
        updateRanges();
        dayPicker.setValue(day);
    }

    public void setBirthdayListener(OnBirthListener listener) {
        birthListener = listener;
    }
}
