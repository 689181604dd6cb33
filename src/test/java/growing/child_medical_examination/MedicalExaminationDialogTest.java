/*
 * Opens MedicalExaminationDialog on a bare activity, with a listener that collects every value it
 * hands on. Input is typed one character at a time, so per-keystroke filtering applies. A height
 * over the limit raises a toast and hands nothing on. An over-long decimal is cut to two places
 * while typing, and the shortened text is what the listener receives.
 */
package growing.child_medical_examination;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.norrovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import growing.child_medical_examination.ui.MedicalExaminationDialog;

import java.util.ArrayList;
import java.util.List;

/** Recording a height: two decimals at most, over 200 cm refused, a real value handed on. */
@RunWith(RobolectricTestRunner.class)
public class MedicalExaminationDialogTest {

    @Test
    public void refusesAnUnrealHeightAndHandsOnAValidOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> recorded = new ArrayList<>();
        MedicalExaminationDialog dialog = new MedicalExaminationDialog(activity, android.R.style.Theme_DeviceDefault_Dialog, 0, "取消", "确定", "身高", null,
                (d, value) -> recorded.add(value));
        dialog.show();
        EditText input = dialog.findViewById(R.id.edit_input);

        // Appending one character at a time lets any input filter see each keystroke the way
        // typing would.
        for (char c : "205".toCharArray()) input.append(String.valueOf(c));
        dialog.findViewById(R.id.tv_ok).performClick();
        // 205 is above the 200 cm limit.
        assertEquals("超出限制，请录入真实数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, recorded.size());

        input.setText("");
        for (char c : "105.567".toCharArray()) input.append(String.valueOf(c));
        // The third decimal is dropped as it is typed, not rounded: "105.567" stays "105.56".
        assertEquals("105.56", input.getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        // The listener receives the text as shown, not a parsed number.
        assertEquals("105.56", recorded.get(0));
    }
}
