/*
 * Runs the upload progress screen through its whole lifecycle, from setup to destroy, then reads
 * the ClientTransmission singleton's private uploadListener field by reflection to check that
 * closing the screen left it null.
 */
package growing.home.add;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import esft.android.ClientTransmission;

/** The legacy upload progress screen follows the upload queue while it is open. */
@RunWith(RobolectricTestRunner.class)
public class UploadProgressActivityTest {

    @Test
    public void aClosedScreenNoLongerHearsTheQueue() {
        Robolectric.buildActivity(UploadProgressActivity.class).setup().pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(ClientTransmission.getInstance(), "uploadListener"));
    }
}
