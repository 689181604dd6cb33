/*
 * Builds and shows a date picker tied to one TextView. The dialog opens on the date the view
 * already holds when the view's first ten characters parse as yyyy-MM-dd, and on today otherwise.
 * Its listener writes the chosen date back into the same view in that format.
 */
package growing.common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker for a date field (birthday): opens on the date the field shows (yyyy-MM-dd, today if
 * it shows none) and writes the picked date back as yyyy-MM-dd.
 */
public class DateTimePickDialogUtil {

    private final Activity activity;

    public DateTimePickDialogUtil(Activity activity) {
        this.activity = activity;
    }

    public DatePickerDialog dateTimePicKDialog(final TextView inputDate) {
        Calendar calendar = Calendar.getInstance();
        String text = inputDate.getText() == null ? "" : inputDate.getText().toString().trim();
        // Only the first ten characters are parsed, so "2019-05-03 08:30" opens on 3 May 2019.
        // Shorter text, or text that fails to parse, leaves the calendar at the current time.
        if (text.length() >= 10) {
            Date date = DateUtil.stringtoDate(text.substring(0, 10), "yyyy-MM-dd");
            if (date != null) {
                calendar.setTime(date);
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they pass through
                // unchanged.
                picked.set(year, month, dayOfMonth);
                inputDate.setText(DateUtil.dateToString(picked.getTime(), "yyyy-MM-dd"));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        return dialog;
    }
}
