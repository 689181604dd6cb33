package growing.parentaldiary.ui;

import static growing.FeatureRun.map;
import static growing.FeatureRun.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrovio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import growing.FeatureRun;

/** Jobs of the parent-child diary: browse my diary, read a letter and delete it (the list reloads). */
@RunWith(RobolectricTestRunner.class)
public class ParentalDiaryJobsTest {

    private ApiServer server;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        FeatureRun.signIn();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        server = FeatureRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browseReadAndDeleteALetter() throws Exception {
        server.on("/api/Letter/GetLetterList", (method, query, body) -> {
            calls.add("list " + query.get("userid") + " " + query.get("studentid"));
            return Arrays.asList(map("Id", "l1", "Content", "今天去了公园", "AddDate", "2026-05-01 18:30", "PhotoPath", "about:blank"));
        });
        server.on("/api/Letter/DelLetter", (method, query, body) -> {
            calls.add(method + " del " + query.get("letterid"));
            return "true";
        });
        final ParentalDiaryListActivity list = Robolectric.buildActivity(ParentalDiaryListActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.swipe_target);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("list " + FeatureRun.USER + " " + FeatureRun.CHILD, calls.get(0));
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("今天去了公园", ((TextView) row.findViewById(R.id.txt_diary_infor)).getText().toString());
        assertEquals("2026-05-01 18:30", ((TextView) row.findViewById(R.id.txt_diary_time)).getText().toString());

        row.findViewById(R.id.re_sel).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(LetterInforMationActivity.class.getName(), open.getComponent().getClassName());
        final LetterInforMationActivity letter = Robolectric.buildActivity(LetterInforMationActivity.class, open).setup().get();
        letter.findViewById(R.id.img_del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(letter::isFinishing);
        assertEquals("POST del l1", calls.get(1));
        until(() -> calls.size() == 3);
        assertEquals("list " + FeatureRun.USER + " " + FeatureRun.CHILD, calls.get(2));
    }
}
