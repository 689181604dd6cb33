/*
 * Checks how PushDistributeUtils.distribute handles a payload of a type and ids joined by "|" when
 * the app is not running: a numeric type is kept in GlobalVariable, a non-numeric one starts a
 * screen at once.
 */
package growing.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.common.GlobalVariable;

/** A push tapped while the app is not running is kept for the main screen to open after the start. */
@RunWith(RobolectricTestRunner.class)
public class PushDistributeUtilsTest {

    @Test
    public void anArticlePushWaitsForTheStart() {
        Context context = RuntimeEnvironment.getApplication();
        // "19|article1" splits into type 19 and ids article1.
        new PushDistributeUtils(context).distribute("19|article1");

        assertEquals(19, GlobalVariable.getGlobalVariable().getPushType());
        assertEquals("article1", GlobalVariable.getGlobalVariable().getPushIds());
    }

    @Test
    public void aPushWithANonNumericTypeOpensOneScreen() {
        Context context = RuntimeEnvironment.getApplication();
        new PushDistributeUtils(context).distribute("x|y");

        // The second lookup returning null shows exactly one activity was started.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
