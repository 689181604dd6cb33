package growing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrovio.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/** Jobs 22-24: my child's baby plans, the honours, and a plan's details. */
@RunWith(RobolectricTestRunner.class)
public class BabyPlanTest {

    private ApiServer server;
    private final Map<String, String> asked = new HashMap<String, String>();

    @Before
    public void logIn() throws Exception {
        server = MoreJobs.startAsMother();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void answer(final String path, final Object data) {
        server.on(path, new ApiServer.Route() {
            @Override
            public Object answer(String method, Map<String, String> query, String body) {
                asked.put(path, query.toString());
                return data;
            }
        });
    }

    private static Map<String, Object> plan() {
        Map<String, Object> plan = new HashMap<String, Object>();
        plan.put("ClassPlanId", "cp1");
        plan.put("PlanName", "每天读一本书");
        plan.put("StartDate", "2024-09-01T00:00:00");
        plan.put("EndDate", "2024-09-30T00:00:00");
        plan.put("TotalDays", 30);
        plan.put("PlanStatus", 1);
        plan.put("IsTodaySign", 0);
        plan.put("ContinueDays", 5);
        plan.put("InsistDays", 3);
        plan.put("SignStudentNum", 12);
        plan.put("StudentHeaderList", Arrays.asList("/h1.png", "/h2.png", "/h3.png", "/h4.png"));
        return plan;
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsThePlansAndOpensTheirScreens() throws Exception {
        answer("/api/Plan/GetPlanList", Collections.singletonList(plan()));
        BabyPlanActivity plans = Robolectric.buildActivity(BabyPlanActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) plans.findViewById(R.id.pull_list)).getRefreshableView();
        MoreJobs.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 1;
            }
        }, 15);
        assertTrue(asked.get("/api/Plan/GetPlanList").contains("studentid=st01"));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("每天读一本书", ((TextView) row.findViewById(R.id.txt_plan_name)).getText().toString());
        assertEquals("计划第5天, 已坚持3天", ((TextView) row.findViewById(R.id.txt_plan_schedule)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_check).getVisibility());

        // today's check-ins of the class, the check-in and the plan's details each get the plan
        row.findViewById(R.id.txt_add_plan_child).performClick();
        assertEquals("cp1", shadowOf(plans).getNextStartedActivity().getStringExtra("BABY_PLAN_ID"));
        row.findViewById(R.id.btn_check).performClick();
        assertEquals("cp1", shadowOf(plans).getNextStartedActivity().getStringExtra("class_plan_id"));
        row.findViewById(R.id.ll_plan_ui).performClick();
        Intent details = shadowOf(plans).getNextStartedActivity();
        assertEquals(BabyPlanDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("cp1", details.getStringExtra("CLASS_PLAN_ID"));

        // job 23: the honours, from the top-right of the list
        Map<String, Object> honour = new HashMap<String, Object>();
        honour.put("PlanName", "每天读一本书");
        honour.put("ClassName", "大一班");
        honour.put("StartDate", "2024-06-01T00:00:00");
        honour.put("EndDate", "2024-06-30T00:00:00");
        honour.put("TotalDays", 30);
        answer("/api/Plan/GetHonourList", Collections.singletonList(honour));
        plans.mLlEdit.performClick();
        HistoricalHonorActivity honours = (HistoricalHonorActivity) MoreJobs.open(plans);
        final ListView honourList = ((PullToRefreshListView) honours.findViewById(R.id.plan_honor_list)).getRefreshableView();
        MoreJobs.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(honourList) == 1;
            }
        }, 15);
        assertTrue(asked.get("/api/Plan/GetHonourList").contains("studentid=st01"));
    }

    @Test
    public void showsAPlansDetails() throws Exception {
        answer("/api/Plan/GetPlanInfo", plan());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyPlanDetailsActivity.class).putExtra("CLASS_PLAN_ID", "cp1");
        final BabyPlanDetailsActivity details = Robolectric.buildActivity(BabyPlanDetailsActivity.class, intent).setup().get();
        MoreJobs.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) details.findViewById(R.id.txt_plan_name)).getText().toString().equals("每天读一本书");
            }
        }, 15);
        assertTrue(asked.get("/api/Plan/GetPlanInfo"), asked.get("/api/Plan/GetPlanInfo").contains("classplanid=cp1"));
        assertTrue(asked.get("/api/Plan/GetPlanInfo").contains("studentid=st01"));
        assertEquals("计划第5天, 已坚持3天", ((TextView) details.findViewById(R.id.txt_plan_schedule)).getText().toString());
        assertEquals("计划时间: 09-01-09-30 ,共30天", ((TextView) details.findViewById(R.id.txt_plan_s_e)).getText().toString());
    }
}
