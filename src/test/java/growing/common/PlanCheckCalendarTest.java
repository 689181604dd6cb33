package growing.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dsw.calendar.entity.CalendarInfo;
import com.norrovio.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.more.BabySignActivity;

/** Job 13: the baby-plan calendar marks the days the child signed, up to today, and leads to the check-in. */
@RunWith(RobolectricTestRunner.class)
public class PlanCheckCalendarTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        Jobs.logIn("u-mother", "s-child");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedDaysAreMarkedUpToToday() throws Exception {
        Calendar today = Calendar.getInstance();
        String firstDay = new SimpleDateFormat("yyyy-MM-01").format(today.getTime());
        final List<String> asked = new ArrayList<>();
        server.on("/api/Plan/GetSignDateList", (method, query, body) -> {
            asked.add(query.get("classplanid") + " " + query.get("studentid"));
            return Collections.singletonList(firstDay + "T08:10:00");
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanCheckCalendarDateDialogActivity.class)
                .putExtra(PlanCheckCalendarDateDialogActivity.PLAN_CLASS_ID, "plan-1")
                .putExtra(PlanCheckCalendarDateDialogActivity.PLAN_START_DATE, firstDay)
                .putExtra(PlanCheckCalendarDateDialogActivity.PLAN_ENDDATE, (today.get(Calendar.YEAR) + 1) + "-12-31");
        PlanCheckCalendarDateDialogActivity dialog =
                Robolectric.buildActivity(PlanCheckCalendarDateDialogActivity.class, intent).setup().get();
        Field shown = PlanCheckCalendarDateDialogActivity.class.getDeclaredField("mList");
        shown.setAccessible(true);
        Jobs.runUntil(() -> shown.get(dialog) != null, 20);

        assertEquals("plan-1 s-child", asked.get(0));
        @SuppressWarnings("unchecked")
        List<CalendarInfo> days = (List<CalendarInfo>) shown.get(dialog);
        assertEquals(today.get(Calendar.DAY_OF_MONTH), days.size());
        assertEquals(1, days.get(0).rest);
        if (days.size() > 1) {
            assertEquals("未签到", days.get(days.size() - 1).des);
        }

        dialog.findViewById(R.id.btn_send).performClick();
        Intent sign = shadowOf(dialog).getNextStartedActivity();
        assertEquals(BabySignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("plan-1", sign.getStringExtra("class_plan_id"));
    }
}
