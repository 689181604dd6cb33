/*
 * Creates a letter page from text and paper index 5 and marks it not visible before adding it. The
 * checks show that the first line of the text lands in the title field, the rest in the body, and
 * that index 5 maps to letter_style_six.
 */
package growing.parentaldiary.frament;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.norrovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A letter page made while it is off screen, as a pager makes the pages next to the shown one. */
@RunWith(RobolectricTestRunner.class)
public class ParentDiaryTemplateFragmentTest {

    @Test
    public void aPageMadeOffScreenShowsItsLetterOnItsPaper() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ParentDiaryTemplateFragment page = ParentDiaryTemplateFragment.getInstance("给宝贝\n第一次自己穿鞋", 5);
        page.setUserVisibleHint(false);
        // commitNow attaches the page synchronously, so its view exists for the checks below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("给宝贝", ((EditText) page.getView().findViewById(R.id.edit_letter_title)).getText().toString());
        assertEquals("第一次自己穿鞋", ((EditText) page.getView().findViewById(R.id.edit_input)).getText().toString());
        assertEquals("letter_style_six", page.getLetterBgStyle());
    }
}
