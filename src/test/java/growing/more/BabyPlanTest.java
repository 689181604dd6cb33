/*
 * Tests the baby plan list, a plan's details and paging against an API server that is started for
 * each test as the seeded mother. Each test builds its activity and waits through
 * MoreJobs.runUntil, with a limit of 15, until the rows or text have loaded. Row views are built
 * straight from the adapter rather than found on screen. The paging test enlarges the server's
 * stored plans before the screen opens, then fires the last-item callback by hand.
 */
package growing.more;

import static growing.more.JobRun.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrovio.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.TaskApi;

/** My child's baby plans, the honours, and a plan's details. */
@RunWith(RobolectricTestRunner.class)
public class BabyPlanTest {

    /**
     * logIn starts a new server before every test, and stopServer stops it afterwards.
     */
    private ApiServer server;

    @Before
    public void logIn() throws Exception {
        server = MoreJobs.startAsMother();
        AppServer.signIn(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A day counted from today, as the plan screens show it (MM-dd). */
    private static String day(int fromToday) {
        // The date comes from the current clock, so the expected plan range moves with the day the
        // test runs. day(-10) through day(20) counts 31 days when both ends are included, which
        // matches the length the details screen shows.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        // Locale.ROOT keeps the formatted month and day independent of the default locale.
        return new SimpleDateFormat("MM-dd", Locale.ROOT).format(day.getTime());
    }

    @Test
    public void listsThePlansAndOpensTheirScreens() throws Exception {
        BabyPlanActivity plans = Robolectric.buildActivity(BabyPlanActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) plans.findViewById(R.id.pull_list)).getRefreshableView();
        MoreJobs.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 3;
            }
        }, 15);
        // newest first: the plan still to begin (no check-in yet), then the reading plan under way since ten days
        View coming = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("自己整理书包", ((TextView) coming.findViewById(R.id.txt_plan_name)).getText().toString());
        assertEquals(View.GONE, coming.findViewById(R.id.btn_check).getVisibility());
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("每天读一本绘本", ((TextView) row.findViewById(R.id.txt_plan_name)).getText().toString());
        // A start ten days back makes today day 11 of the plan when the first day counts as day 1.
        assertEquals("计划第11天, 已坚持2天", ((TextView) row.findViewById(R.id.txt_plan_schedule)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_check).getVisibility());

        // today's check-ins of the class, the check-in and the plan's details each get the plan
        row.findViewById(R.id.txt_add_plan_child).performClick();
        // Each click records an intent on the activity's shadow, and getNextStartedActivity takes
        // them in click order; every target screen reads the plan id under its own extra key.
        assertEquals("cp01", shadowOf(plans).getNextStartedActivity().getStringExtra("BABY_PLAN_ID"));
        row.findViewById(R.id.btn_check).performClick();
        assertEquals("cp01", shadowOf(plans).getNextStartedActivity().getStringExtra("class_plan_id"));
        row.findViewById(R.id.ll_plan_ui).performClick();
        Intent details = shadowOf(plans).getNextStartedActivity();
        assertEquals(BabyPlanDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("cp01", details.getStringExtra("CLASS_PLAN_ID"));

        // the honours, from the top-right of the list (李小雨 has two)
        plans.mLlEdit.performClick();
        HistoricalHonorActivity honours = (HistoricalHonorActivity) MoreJobs.open(plans);
        final ListView honourList = ((PullToRefreshListView) honours.findViewById(R.id.plan_honor_list)).getRefreshableView();
        MoreJobs.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(honourList) == 2;
            }
        }, 15);
    }

    @Test
    public void showsAPlansDetails() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyPlanDetailsActivity.class).putExtra("CLASS_PLAN_ID", "cp01");
        final BabyPlanDetailsActivity details = Robolectric.buildActivity(BabyPlanDetailsActivity.class, intent).setup().get();
        MoreJobs.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) details.findViewById(R.id.txt_plan_name)).getText().toString().equals("每天读一本绘本");
            }
        }, 15);
        assertEquals("计划第11天, 已坚持2天", ((TextView) details.findViewById(R.id.txt_plan_schedule)).getText().toString());
        assertEquals("计划时间: " + day(-10) + "-" + day(20) + " ,共31天", ((TextView) details.findViewById(R.id.txt_plan_s_e)).getText().toString());
    }

    @Test
    public void theNextPlansAreAddedBelowTheFirstTwenty() throws Exception {
        // Twenty copies of the first plan, each with its own ClassPlanId, are added to the
        // server's stored list: 3 seeded plus 20 makes 23, so the first page fills to 20 and 3
        // remain.
        List<JsonObject> seeded = server.part(TaskApi.class).stored("Plans");
        for (int i = 0; i < 20; i++) {
            // Each copy is reparsed from the original's JSON text, so setting its id does not
            // change the seeded object.
            JsonObject copy = new JsonParser().parse(seeded.get(0).toString()).getAsJsonObject();
            copy.addProperty("ClassPlanId", "cpx" + i);
            seeded.add(copy);
        }
        BabyPlanActivity plans = Robolectric.buildActivity(BabyPlanActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) plans.findViewById(R.id.pull_list);
        final ListView list = pull.getRefreshableView();
        MoreJobs.runUntil(() -> rows(list) == 20, 15);
        // The listener is read from the pull view's field by reflection and called directly, in
        // place of scrolling to the last row.
        ReflectionHelpers.<PullToRefreshBase.OnLastItemVisibleListener>getField(pull, "mOnLastItemVisibleListener").onLastItemVisible();
        // 23 rows are the 20 from the first page plus the 3 left over.
        MoreJobs.runUntil(() -> rows(list) == 23, 15);
    }
}
