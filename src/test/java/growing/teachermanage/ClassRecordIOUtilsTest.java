/*
 * Adds nine search texts and then repeats one, and checks the order, the cap and removal in a
 * single run.
 */
package growing.teachermanage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Class-record search keeps a history: newest first, each text once, at most eight. */
@RunWith(RobolectricTestRunner.class)
public class ClassRecordIOUtilsTest {

    @Test
    public void keepsTheEightNewestSearchesOnce() {
        ClassRecordIOUtils store = ClassRecordIOUtils.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 9; i++) {
            // The texts tag1 to tag9 go in oldest first, so tag1 is the one pushed out when the
            // ninth arrives.
            store.addSearchContent("tag" + i, "2020-01-0" + i + " 10:00:00");
        }
        // Adding tag2 again moves it to the front, so it is not kept twice.
        store.addSearchContent("tag2", "2020-02-01 10:00:00");

        assertEquals(Arrays.asList("tag2", "tag9", "tag8", "tag7", "tag6", "tag5", "tag4", "tag3"), store.getSearchContent());

        store.delSeachItem("tag2");
        assertEquals("tag9", store.getSearchContent().get(0));
    }
}
