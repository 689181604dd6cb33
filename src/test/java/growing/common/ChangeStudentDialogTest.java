/*
 * Shows ChangeStudentDialog with two rejection reasons and a callback that counts its calls. It
 * checks that the reasons are visible and joined by newlines. Tapping the update button must close
 * the dialog and run the callback once.
 */
package growing.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norrovio.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The prompt shows why the child's photo was turned down, and "change" hands on to the picker. */
@RunWith(RobolectricTestRunner.class)
public class ChangeStudentDialogTest {

    @Test
    public void changeClosesThePromptAndStartsThePick() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda raise the count while the variable itself stays
        // effectively final.
        final int[] picks = {0};
        ChangeStudentDialog dialog = new ChangeStudentDialog(home, R.style.alert_dialog, "",
                () -> picks[0]++, Arrays.asList("照片模糊", "不是正脸"));
        dialog.show();

        TextView reason = dialog.findViewById(R.id.tv_student_photo_reason);
        assertEquals(View.VISIBLE, reason.getVisibility());
        // Reasons are joined by "\n", with no newline after the last one.
        assertEquals("照片模糊\n不是正脸", reason.getText().toString());
        dialog.findViewById(R.id.re_update_photo).performClick();
        assertFalse(dialog.isShowing());
        // The callback ran exactly once.
        assertEquals(1, picks[0]);
    }
}
