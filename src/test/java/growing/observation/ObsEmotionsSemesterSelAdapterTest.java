/*
 * Binds two semesters parsed from JSON to holders that the adapter creates directly, with no
 * RecyclerView, and taps their widgets. The checks show that the selection flag on the models
 * moves as a single choice and that the listener fires only when a semester becomes selected.
 */
package growing.observation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.observation.adapter.ObsEmotionsSemesterSelAdapter;
import growing.observation.mvp.model.AvailableSemesterModel;

import java.util.ArrayList;
import java.util.List;

/** The emotion-observation month picker: one semester at a time, tapping the chosen one clears it without a callback. */
@RunWith(RobolectricTestRunner.class)
public class ObsEmotionsSemesterSelAdapterTest {

    @Test
    public void keepsOneSemesterSelected() {
        String json = "[{\"SemesterId\":\"s1\",\"SemesterName\":\"2019秋\",\"IsCurrent\":0,\"AvailableMonthList\":[]},"
                + "{\"SemesterId\":\"s2\",\"SemesterName\":\"2020春\",\"IsCurrent\":1,\"AvailableMonthList\":[]}]";
        ArrayList<AvailableSemesterModel> semesters = new Gson().fromJson(json, new TypeToken<ArrayList<AvailableSemesterModel>>() {
        }.getType());
        Context context = RuntimeEnvironment.getApplication();
        ObsEmotionsSemesterSelAdapter adapter = new ObsEmotionsSemesterSelAdapter(context, semesters);
        final List<String> chosen = new ArrayList<>();
        // Collects the id of each semester the listener reports, in order, so the final size and
        // order show which taps produced a callback.
        adapter.setOnObsSelSemesterListener(model -> chosen.add(model.getSemesterId()));
        FrameLayout parent = new FrameLayout(context);
        ObsEmotionsSemesterSelAdapter.ViewHolder first = adapter.onCreateViewHolder(parent, 0);
        ObsEmotionsSemesterSelAdapter.ViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 1);

        // The holders are not re-bound between taps, so the checks read isSel on the models rather
        // than any view state.
        second.getLlWidget().performClick();
        assertTrue(semesters.get(1).isSel());
        assertFalse(semesters.get(0).isSel());
        first.getLlWidget().performClick();
        assertTrue(semesters.get(0).isSel());
        assertFalse(semesters.get(1).isSel());
        // Tapping the selected semester again clears it. chosen ends as s2 then s1: two entries
        // for three taps.
        first.getLlWidget().performClick();
        assertFalse(semesters.get(0).isSel());
        assertEquals(2, chosen.size());
        assertEquals("s1", chosen.get(1));
    }
}
