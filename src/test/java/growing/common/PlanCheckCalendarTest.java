/*
 * Starts the local API server and signs in before each test, then opens the plan check-in calendar
 * with a plan id and a date range in its intent. Once the server's check-ins have arrived, the
 * test reads the activity's private day list by reflection. The first test compares each shown
 * day's mark with the days counted back from today, then follows the send button to the sign-in
 * screen. The second test uses a range that crosses the year boundary. The server is stopped after
 * each test, so the next test starts fresh.
 */
package growing.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dsw.calendar.entity.CalendarInfo;
import com.norrovio.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

/** The baby-plan calendar marks the days the child signed, up to today, and leads to the check-in. */
@RunWith(RobolectricTestRunner.class)
public class PlanCheckCalendarTest {

    /**
     * One server per test: it is created in setUp and stopped in tearDown.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // signIn takes the started server, so start must come first.
        AppServer.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedDaysAreMarkedUpToToday() throws Exception {
        Calendar today = Calendar.getInstance();
        // The range starts on the first of the current month. For example, on the 20th it begins
        // at day 01, so the expected list covers days 1 to 20.
        String firstDay = new SimpleDateFormat("yyyy-MM-01").format(today.getTime());
        // 李小雨 checked in to the seeded reading plan three and two days ago
        Set<Integer> signed = new HashSet<>();
        // Only check-ins that fall in the current month can be shown. When today is the 1st or
        // 2nd, the days three and two back lie in the previous month and are skipped, so the
        // signed set is smaller or empty.
        for (int daysAgo = 3; daysAgo >= 2; daysAgo--) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -daysAgo);
            if (day.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
                signed.add(day.get(Calendar.DAY_OF_MONTH));
            }
        }
        // The end date lies at the close of next year, far past today, so the size check below
        // expects the list to stop at today rather than at the plan's end.
        PlanCheckCalendarDateDialogActivity dialog = openCalendar(firstDay, (today.get(Calendar.YEAR) + 1) + "-12-31");
        List<CalendarInfo> days = shownDays(dialog);
        assertEquals(today.get(Calendar.DAY_OF_MONTH), days.size());
        for (int day = 1; day <= days.size(); day++) {
            // A signed day carries rest 1 and an empty des. Every other day carries rest 0 and the
            // unsigned label.
            assertEquals("day " + day, signed.contains(day) ? 1 : 0, days.get(day - 1).rest);
            assertEquals(signed.contains(day) ? "" : "未签到", days.get(day - 1).des);
        }

        dialog.findViewById(R.id.btn_send).performClick();
        // The send button starts the child's sign-in screen and passes on the same plan id the
        // calendar was opened with.
        Intent sign = shadowOf(dialog).getNextStartedActivity();
        assertEquals(BabySignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("cp01", sign.getStringExtra("class_plan_id"));
    }

    @Test
    public void aPlanAcrossNewYearMarksItsDays() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<CalendarInfo> days = shownDays(openCalendar((year - 1) + "-12-07", year + "-01-01"));
        // 12-07 to 12-31 and 01-01: every day of the plan has its mark
        assertEquals(26, days.size());
        // Index 25 is the one January day. Its month and day read 1, not 01, because the fields
        // are joined without padding.
        CalendarInfo last = days.get(25);
        assertEquals(year + "-1-1 未签到", last.year + "-" + last.month + "-" + last.day + " " + last.des);
    }

    /** The check-in calendar of plan cp01, running from start to end. */
    private static PlanCheckCalendarDateDialogActivity openCalendar(String start, String end) {
        // These three extras are all the activity gets: the plan id and the range as yyyy-MM-dd
        // strings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanCheckCalendarDateDialogActivity.class)
                .putExtra(PlanCheckCalendarDateDialogActivity.PLAN_CLASS_ID, "cp01")
                .putExtra(PlanCheckCalendarDateDialogActivity.PLAN_START_DATE, start)
                .putExtra(PlanCheckCalendarDateDialogActivity.PLAN_ENDDATE, end);
        // setup() drives the activity to resumed. The day list fills in later, and shownDays waits
        // for that.
        return Robolectric.buildActivity(PlanCheckCalendarDateDialogActivity.class, intent).setup().get();
    }

    /** The days the calendar shows, once its check-ins have come. */
    @SuppressWarnings("unchecked")
    private static List<CalendarInfo> shownDays(PlanCheckCalendarDateDialogActivity dialog) throws Exception {
        Field shown = PlanCheckCalendarDateDialogActivity.class.getDeclaredField("mList");
        shown.setAccessible(true);
        // mList stays null until the check-ins arrive. runUntil turns the main looper until it is
        // set and fails after 20 seconds.
        Jobs.runUntil(() -> shown.get(dialog) != null, 20);
        return (List<CalendarInfo>) shown.get(dialog);
    }
}
