/*
 * Signs in as the parent whose card is bound and opens the main screen's More tab. It waits until
 * the first settings row shows the bound state. It then clicks that row and builds the card
 * details screen from the recorded intent to check the card number and the bind time.
 */
package growing.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.AppServer;

import growing.home.GrowingMainActivity;
import growing.more.safecard.CardInfoActivity;

/** The main screen's More tab shows a bound pick-up card and opens its details. */
@RunWith(RobolectricTestRunner.class)
public class CardBoundJobTest extends JobRun {

    @Test
    public void aBoundCardIsShownFromTheMoreTab() throws Exception {
        // zhangbaba's card for his son st02 is bound
        AppServer.signIn(server, "zhangbaba", AppServer.PASSWORD);
        GrowingMainActivity main = Robolectric.buildActivity(GrowingMainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_more).performClick();
        // Idling the main looper runs whatever the tab click queued, so that the settings row
        // exists before getChildAt(0) reads it.
        shadowOf(Looper.getMainLooper()).idle();
        final View cardRow = ((ViewGroup) main.findViewById(R.id.more_activity_itme_setting_ll)).getChildAt(0);
        final TextView state = (TextView) cardRow.findViewById(R.id.tv_card_bind);
        JobRun.until(() -> state.getText().toString().equals("已绑定"));

        cardRow.findViewById(R.id.more_activity_itme_rl).performClick();
        // The row's click is recorded on the main activity's shadow instead of really starting, so
        // the intent is taken from there.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CardInfoActivity.class.getName(), next.getComponent().getClassName());
        CardInfoActivity card = Robolectric.buildActivity(CardInfoActivity.class, next).setup().get();
        assertEquals("0020001", ((TextView) card.findViewById(R.id.tv_card_no)).getText().toString());
        assertEquals("2026-03-01 10:00:00", ((TextView) card.findViewById(R.id.tv_bind_date)).getText().toString());
    }
}
