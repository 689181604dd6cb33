/*
 * Checks that both screens holding the support number start a dial intent with it. The feedback
 * screen does this through a dialog opened from its toolbar, and the About screen from its phone
 * row.
 */
package growing.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The support hotline, dialled from the feedback screen's phone button and from the About screen. */
@RunWith(RobolectricTestRunner.class)
public class HotlineJobTest extends JobRun {

    @Test
    public void theHotlineIsDialledFromTheFeedbackScreen() throws Exception {
        apiserver.AppServer.signIn(server);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The phone button is the last child of the private toolbar group.
        ViewGroup toolbarEnd = ReflectionHelpers.getField(screen, "mLlEdit");
        toolbarEnd.getChildAt(toolbarEnd.getChildCount() - 1).performClick();
        // Idling the main looper lets the dialog show before its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        JobRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "客服热线：400-000-0000").performClick();

        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The feedback dialog dials the digits without dashes, while the About screen keeps them.
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void theAboutScreenDialsTheNumberItShows() {
        // This test does not call AppServer.signIn, although JobRun's set-up still runs.
        AboutGrowingActivity about = Robolectric.buildActivity(AboutGrowingActivity.class).setup().get();
        about.findViewById(com.norrovio.R.id.rt_about_growing_phone).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
