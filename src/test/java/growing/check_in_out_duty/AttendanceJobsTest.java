/*
 * Drives the attendance and leave screens end to end under Robolectric, against a local API server
 * that each test starts, signs into and stops. Tests build activities directly, or from the intent
 * the previous screen started. They click views by id or by visible text, then use
 * JobRunner.runUntil to wait for the activity to finish, for a toast, or for a stored change.
 * Results are checked on screen and in the leave notes the server kept, read through leaves().
 * Each test gets a fresh server from setUp, so the stored notes are the seed plus whatever that
 * test sent.
 */
package growing.check_in_out_duty;

import static growing.JobRunner.showsAll;
import static growing.JobRunner.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.TaskApi;
import growing.JobRunner;
import growing.check_in_out_duty.ui.AddLeaveActivity;
import growing.check_in_out_duty.ui.CheckDutyLeaveFragment;
import growing.check_in_out_duty.ui.CheckInOutDutyMainActivity;
import growing.check_in_out_duty.ui.LeaveDetailActivity;

/** Attendance and leave jobs, from the "签到值日" screen of the home grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AttendanceJobsTest {

    /**
     * Created in setUp and stopped in tearDown, so no test sees another test's requests.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before the two sign-in steps that follow, and all three
        // happen before any activity is built.
        server = JobRunner.startServer();
        JobRunner.signIn();
        AppServer.signIn(server);
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the server is stopped either way.
        server.stop();
    }

    /** The leave notes as the replacement stores them, the newest last. */
    private List<JsonObject> leaves() {
        // Tests read the last element of this list as the note sent most recently.
        return server.part(TaskApi.class).stored("Leaves");
    }

    private static String today(String pattern) {
        // Locale.ROOT keeps the digits ASCII whatever the device locale is. With "yyyy-MM-dd" this
        // gives the date that the leave form fills in for start and end.
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    /** Asks for a leave of today as the form starts (a whole day), for the first reason of the kind. */
    private AddLeaveActivity askForLeave(boolean sick, String reason) throws Exception {
        // setup() takes the activity through create, start and resume, so the form starts loading
        // its reasons at once.
        AddLeaveActivity activity = Robolectric.buildActivity(AddLeaveActivity.class).setup().get();
        // Waiting for a reason of the default kind makes sure the first list has loaded before the
        // kind is switched.
        showsAll(activity, "走亲戚");
        if (sick) {
            // Switching to sick leave replaces the reason list, so the wait below is for the
            // chosen reason in the new list.
            activity.findViewById(R.id.btn_sick_leave).performClick();
        }
        showsAll(activity, reason);
        // Finds the reason anywhere in the window by its text, not by its position.
        withText(activity.getWindow().getDecorView(), reason).performClick();
        ((EditText) activity.findViewById(R.id.edit_leave_intro)).setText("回老家");
        // Submits and returns at once; the caller decides whether to wait for the form to finish
        // or for a refusal toast.
        activity.findViewById(R.id.re_edit).performClick();
        return activity;
    }

    @Test
    public void monthlyAttendanceShowsTheMonthsCounts() throws Exception {
        // the school days of this month so far: the seed has a record of each day, the weekends are off
        Calendar day = Calendar.getInstance();
        // Counts Monday to Friday from the 1st through today, inclusive. For example, if the 1st
        // is a Monday and today is Wednesday the 3rd, this gives 3. Only the day of month changes,
        // so month and year stay today's.
        int schoolDays = 0;
        for (int d = 1; d <= Calendar.getInstance().get(Calendar.DAY_OF_MONTH); d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                schoolDays++;
            }
        }
        CheckInOutDutyMainActivity activity = Robolectric.buildActivity(CheckInOutDutyMainActivity.class).setup().get();
        // The count must appear somewhere on the screen as plain text.
        showsAll(activity, "签到值日", String.valueOf(schoolDays));
    }

    @Test
    public void askingForLeaveSendsTheFormAndCloses() throws Exception {
        CheckInOutDutyMainActivity main = Robolectric.buildActivity(CheckInOutDutyMainActivity.class).setup().get();
        // re_edit on the main screen opens the leave form. The test builds the form from that
        // started intent, so any extras it carries reach the form.
        main.findViewById(R.id.re_edit).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        AddLeaveActivity activity = Robolectric.buildActivity(AddLeaveActivity.class, ask).setup().get();
        showsAll(activity, "走亲戚", "家中有事", "其他");
        withText(activity.getWindow().getDecorView(), "走亲戚").performClick();
        ((EditText) activity.findViewById(R.id.edit_leave_intro)).setText("回老家");
        activity.findViewById(R.id.re_edit).performClick();
        // Submitting is asynchronous; the activity finishes only after a successful answer.
        JobRunner.runUntil(activity::isFinishing, 10);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The last stored note is the one this form just sent.
        JsonObject sent = leaves().get(leaves().size() - 1);
        assertEquals("走亲戚", sent.get("LeaveReason").getAsString());
        assertEquals("回老家", sent.get("LeaveDes").getAsString());
        // Student id, user id and leave type are joined into one string, so a mismatch shows all
        // three at once; the default kind sends type 0.
        assertEquals("st01 u02 0", sent.get("StudentId").getAsString() + " " + sent.get("UserId").getAsString() + " " + sent.get("LeaveType").getAsInt());
        // Start and end are both today, with StartTime 0 and EndTime 1. This is the whole-day
        // default the helper's comment describes.
        assertEquals(today("yyyy-MM-dd") + " 0 " + today("yyyy-MM-dd") + " 1", sent.get("StartDate").getAsString() + " " + sent.get("StartTime").getAsInt()
                + " " + sent.get("EndDate").getAsString() + " " + sent.get("EndTime").getAsInt());
    }

    @Test
    public void leaveHistoryListsTheNotesAndOpensOne() throws Exception {
        CheckInOutDutyMainActivity main = Robolectric.buildActivity(CheckInOutDutyMainActivity.class).setup().get();
        // Opens the leave-management view, which is hosted in CheckDutyLeaveFragment.
        main.findViewById(R.id.re_check_duty_leave).performClick();
        // the newest note, asked for last night and not yet confirmed by the teacher
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls the month and year back as needed, so this also holds on the 1st of a
        // month.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        showsAll(main, "请假管理", "李小雨", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(yesterday.getTime()) + " 21:00", "未确认");

        RecyclerView list = null;
        // If no CheckDutyLeaveFragment is attached, list stays null and the next line fails the
        // test with a NullPointerException.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckDutyLeaveFragment) list = f.getView().findViewById(R.id.recycler_view);
        }
        // Position 0 is the newest note, the unconfirmed one from last night.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent note = shadowOf(main).getNextStartedActivity();
        // The opened detail screen receives only the note's id.
        assertEquals("lv03", note.getStringExtra("LEAVE_ID"));
    }

    @Test
    public void leaveNoteShowsTheRequestAndCallsTheParent() throws Exception {
        // Opened directly by id, without going through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveDetailActivity.class).putExtra("LEAVE_ID", "lv01");
        LeaveDetailActivity activity = Robolectric.buildActivity(LeaveDetailActivity.class, intent).setup().get();
        showsAll(activity, "李小雨", "事假: 走亲戚", "妈妈", "13800000001", "回老家看外婆");
        // Robolectric records the dial intent instead of placing a call, so the number can be read
        // back from its data URI.
        activity.findViewById(R.id.ll_leave_man_phone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:13800000001", call.getData().toString());
    }

    @Test
    public void withdrawingALeaveNoteDeletesItAfterConfirming() throws Exception {
        // the note not yet confirmed
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveDetailActivity.class).putExtra("LEAVE_ID", "lv03");
        LeaveDetailActivity activity = Robolectric.buildActivity(LeaveDetailActivity.class, intent).setup().get();
        showsAll(activity, "李小雨", "家中有事");
        activity.findViewById(R.id.re_edit).performClick();
        // menuPopWindow is private and read by reflection; renaming that field makes
        // getDeclaredField throw and the test fail.
        Field menu = LeaveDetailActivity.class.getDeclaredField("menuPopWindow");
        menu.setAccessible(true);
        withText(((PopupWindow) menu.get(activity)).getContentView(), "删除假条").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("确认删除该假条"));
        // Confirming sends the deletion; the screen closes only after the server accepts it.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobRunner.runUntil(activity::isFinishing, 10);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Checks that no remaining note has the deleted id, not just that the count dropped.
        for (JsonObject leave : leaves()) {
            assertTrue(!leave.get("LeaveId").getAsString().equals("lv03"));
        }
    }

    @Test
    public void aRefusedLeaveOrDeletionKeepsTheScreenOpen() throws Exception {
        // a second note for a day already asked for
        AddLeaveActivity first = askForLeave(false, "走亲戚");
        // The count is taken after the first note is stored, so the refusal below can be checked
        // against it.
        JobRunner.runUntil(first::isFinishing, 10);
        int notes = leaves().size();
        // the submit button drops a second tap within a moment: the parent takes longer
        Thread.sleep(1100);
        // The form's default is again a whole day today, the same day as the first note, so the
        // server refuses it as a duplicate.
        AddLeaveActivity again = askForLeave(true, "发烧");
        // Waits for the refusal toast instead of for the form to finish, because a refused form
        // stays open.
        JobRunner.runUntil(() -> "重复请假".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertTrue(!again.isFinishing());
        // Nothing new was stored.
        assertEquals(notes, leaves().size());

        // a note the teacher has confirmed stays
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveDetailActivity.class).putExtra("LEAVE_ID", "lv01");
        // lv01 is the confirmed note; the server is expected to refuse deleting it.
        LeaveDetailActivity note = Robolectric.buildActivity(LeaveDetailActivity.class, intent).setup().get();
        showsAll(note, "李小雨");
        note.findViewById(R.id.re_edit).performClick();
        Field menu = LeaveDetailActivity.class.getDeclaredField("menuPopWindow");
        menu.setAccessible(true);
        withText(((PopupWindow) menu.get(note)).getContentView(), "删除假条").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The same menu and confirmation path as a successful deletion, but the expected toast is
        // the failure one.
        JobRunner.runUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertTrue(!note.isFinishing());
        // The count is unchanged from before the refused leave, so lv01 is still stored.
        assertEquals(notes, leaves().size());
    }

    @Test
    public void leavingTheFormBeforeTheAnswerArrivesKeepsTheAppRunning() throws Exception {
        // The controller is kept so the test can drive the lifecycle after submitting.
        ActivityController<AddLeaveActivity> form = Robolectric.buildActivity(AddLeaveActivity.class).setup();
        AddLeaveActivity activity = form.get();
        showsAll(activity, "走亲戚");
        withText(activity.getWindow().getDecorView(), "走亲戚").performClick();
        // Taken before submitting, so the wait below sees exactly the note this form sends.
        final int before = leaves().size();
        activity.findViewById(R.id.re_edit).performClick();
        // Destroys the form right after the tap, before the answer can arrive.
        form.pause().stop().destroy();
        // Confirms that the request still went out and was stored.
        JobRunner.runUntil(() -> leaves().size() > before, 10);
        // the answer comes back to the closed form
        final long end = System.currentTimeMillis() + 1500;
        JobRunner.runUntil(() -> System.currentTimeMillis() > end, 5);
        assertEquals("走亲戚", leaves().get(leaves().size() - 1).get("LeaveReason").getAsString());
    }

    @Test
    public void aMonthWithoutSchoolDaysShowsNoRate() throws Exception {
        CheckInOutDutyMainActivity activity = Robolectric.buildActivity(CheckInOutDutyMainActivity.class).setup().get();
        showsAll(activity, "签到值日");
        // three months back, before the first record of the seed
        for (int i = 0; i < 3; i++) {
            // Each tap steps the shown month back by one; the wait lets that month's data load
            // before the next tap.
            activity.findViewById(R.id.img_next_left).performClick();
            final long end = System.currentTimeMillis() + 1500;
            JobRunner.runUntil(() -> System.currentTimeMillis() > end, 5);
        }
        // With no school days in that month, the expected-days count is 0.
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_should_be_to_day)).getText().toString());
        // The chart is left without any data set rather than given an empty one.
        assertNull(((PieChart) activity.findViewById(R.id.chart)).getData());
    }
}
