/*
 * Opens the stationery screen with TYPE_INDEX 3 and lays out its grid of seven papers. It checks
 * that only the paper at that index shows the selection marker, then taps the sixth paper and
 * reads the result the screen finishes with.
 */
package growing.parentaldiary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.parentaldiary.model.LetterStyleModel;

/**
 * Job "Write a diary letter on stationery": the stationery screen marks the paper in use and hands
 * back the one the parent taps.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentDiarySelTemplateActivityTest {

    @Test
    public void marksThePaperInUseAndReturnsTheTappedOne() {
        // the app's start configures the image loader before any screen shows
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        Intent intent = new Intent().putExtra(ParentDiarySelTemplateActivity.TYPE_INDEX, 3);
        ParentDiarySelTemplateActivity activity = Robolectric.buildActivity(ParentDiarySelTemplateActivity.class, intent).setup().get();

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The grid is measured and laid out by hand, 4000 pixels tall, so that all seven holders
        // exist; findViewHolderForAdapterPosition returns null for rows that are not laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        assertEquals(7, grid.getAdapter().getItemCount());
        for (int i = 0; i < 7; i++) {
            View marker = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.re_sel);
            // Unselected markers are INVISIBLE rather than GONE, so they still take up their
            // space.
            assertEquals(i == 3 ? View.VISIBLE : View.INVISIBLE, marker.getVisibility());
        }

        // Position 5 is the sixth paper, counting from zero. It maps to letter_style_six, the same
        // name the template page gives paper index 5.
        grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.img_sel_template_bg).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LetterStyleModel chosen = (LetterStyleModel) shadowOf(activity).getResultIntent().getSerializableExtra("letterStyle");
        assertEquals("assets://letter/letter_style_six.png", chosen.getStylePath());
    }
}
