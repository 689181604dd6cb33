/*
 * Puts a ReportAdapter in a RecyclerView of a bare activity and checks that tapping a report type
 * opens its reports beneath it and a second tap closes them. Two types are parsed from JSON with
 * Gson and handed to the adapter. A data observer keeps a running row count from the insert and
 * remove notifications, so the test also checks that the adapter tells the list exactly what
 * changed. `shown` lays the list out at a fixed size and reads each row's text top to bottom.
 */
package growing.interflow.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import growing.interflow.model.ReportTypeModel;

/** The report list: a tap on a type shows its reports under it, a second tap hides them. */
@RunWith(RobolectricTestRunner.class)
public class ReportAdapterTest {

    @Test
    public void tappingATypeShowsAndHidesItsReportsUnderIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ReportAdapter adapter = new ReportAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Gson fills the models from these keys: 广告 with two reports and 辱骂 with one.
        ArrayList<ReportTypeModel> types = new Gson().fromJson("[{\"ReportTypeInfo\":\"广告\",\"ReportInfoSet\":[{\"ReportInfo\":\"推销\"},{\"ReportInfo\":\"链接\"}]},"
                + "{\"ReportTypeInfo\":\"辱骂\",\"ReportInfoSet\":[{\"ReportInfo\":\"脏话\"}]}]", new TypeToken<ArrayList<ReportTypeModel>>() {}.getType());
        adapter.initMDatas(types);
        assertEquals(Arrays.asList("广告", "辱骂"), shown(list));
        // the rows the list is told of: it animates and keeps its positions by these
        final int[] told = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told[0] -= itemCount;
            }
        });

        tap(list, "广告");
        // Opening 广告 inserts its two reports: 2 + 2 = 4 rows told.
        assertEquals(Arrays.asList("广告", "推销", "链接", "辱骂"), shown(list));
        assertEquals(4, told[0]);
        tap(list, "辱骂");
        assertEquals(Arrays.asList("广告", "推销", "链接", "辱骂", "脏话"), shown(list));
        tap(list, "广告");
        // Closing 广告 removes its two reports while 辱骂 stays open: 5 − 2 = 3 rows told.
        assertEquals(Arrays.asList("广告", "辱骂", "脏话"), shown(list));
        assertEquals(3, told[0]);
    }

    /**
     * Only looks through rows currently laid out as children, so it needs a prior `shown` call.
     */
    private static void tap(RecyclerView list, String type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_report_type);
            if (name != null && name.getText().toString().equals(type)) {
                list.getChildAt(i).findViewById(R.id.c_widget).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + type);
    }

    /** The rows as laid out, top to bottom, once the list has settled. */
    private static List<String> shown(RecyclerView list) {
        // Idling for two seconds lets pending item animations and updates finish before measuring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A height of 4000 px is enough for every row to be laid out as a child, so none is left
        // off-screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.tv_report_type);
            // Type rows carry tv_report_type; report rows lack it, so their text is read from
            // tv_report.
            rows.add((text != null ? text : (TextView) row.findViewById(R.id.tv_report)).getText().toString());
        }
        return rows;
    }
}
