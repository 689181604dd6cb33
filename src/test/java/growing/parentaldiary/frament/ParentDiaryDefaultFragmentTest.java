package growing.parentaldiary.frament;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A plain letter page made while it is off screen, as a pager makes the pages next to the shown one. */
@RunWith(RobolectricTestRunner.class)
public class ParentDiaryDefaultFragmentTest {

    @Test
    public void aPageMadeOffScreenKeepsItsLetter() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ParentDiaryDefaultFragment page = ParentDiaryDefaultFragment.getInstance("第一次自己穿鞋");
        page.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("第一次自己穿鞋", page.getEditInputString());
    }
}
