package growing.check_in_out_duty;

import static growing.JobRunner.map;
import static growing.JobRunner.showsAll;
import static growing.JobRunner.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import apiserver.ApiServer;
import growing.JobRunner;
import growing.check_in_out_duty.ui.AddLeaveActivity;
import growing.check_in_out_duty.ui.CheckDutyLeaveFragment;
import growing.check_in_out_duty.ui.CheckInOutDutyMainActivity;
import growing.check_in_out_duty.ui.LeaveDetailActivity;

/** Attendance and leave jobs, from the "签到值日" screen of the home grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AttendanceJobsTest {

    private ApiServer server;
    private final List<String> asked = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = JobRunner.startServer();
        JobRunner.signIn();
        server.on("/api/StudentAttend/GetSingleStudentSignList", (m, q, b) -> {
            asked.add("month " + q.get("schoolid") + " " + q.get("studentid") + " " + q.get("startdate"));
            return map("LeaveOfAbsenceDayCount", 1.5, "SickLeaveDayCount", 2.0, "AttendTotalDayCount", 21,
                    "AttendDayCount", 17, "DayAttendList", Arrays.asList(map("Date", "2026-12-01", "AttendStatus", 1,
                            "SignInTime", "08:01", "SignOutTime", "16:30", "DutyName", "浇花")));
        });
        server.on("/api/StudentLeave/GetStudentLeaveRecordList", (m, q, b) -> {
            asked.add("leaves " + q.get("studentid") + " " + q.get("pageindex"));
            return map("LeaveOfAbsenceCount", 3, "SickLeaveCount", 1, "StudentLeaveRecordList", Arrays.asList(
                    map("LeaveId", "lv1", "HeadPhoto", "", "StudentName", "李小雨", "DayCount", 1.0, "AddTime", "2026-12-10 08:00",
                            "StartDate", "2026-12-11", "EndDate", "2026-12-11", "LeaveType", "事假", "LeaveReason", "走亲戚",
                            "LeaveDes", "回老家", "IsConfirm", 0)));
        });
        server.on("/api/StudentLeave/GetStudentLeaveRecordDetail", (m, q, b) -> {
            asked.add("detail " + q.get("leaveid"));
            return map("LeaveId", q.get("leaveid"), "HeadPhoto", "", "StudentName", "李小雨", "StartDate", "2026-12-11 上午",
                    "EndDate", "2026-12-11 下午", "DayCount", 1.0, "LeaveType", "事假", "LeaveReason", "走亲戚",
                    "RelationName", "妈妈", "PhoneNumber", "13800000001", "LeaveDes", "回老家", "TeacherAudio", null);
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void monthlyAttendanceShowsTheMonthsCounts() throws Exception {
        CheckInOutDutyMainActivity activity = Robolectric.buildActivity(CheckInOutDutyMainActivity.class).setup().get();
        showsAll(activity, "签到值日", "21", "17", "2", "1.5");
        String month = new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date());
        assertEquals("month sc01 st01 " + month + "01日", asked.get(0));
    }

    @Test
    public void askingForLeaveSendsTheFormAndCloses() throws Exception {
        server.on("/api/StudentLeave/GetLeaveReasonList", (m, q, b) -> {
            asked.add("reasons " + q.get("schoolid") + " " + q.get("leavetype"));
            return Arrays.asList(map("DicName", "走亲戚"), map("DicName", "其他"));
        });
        server.on("/api/StudentLeave/AddStudentLeave", (m, q, b) -> {
            bodies.add(b);
            return "0";
        });
        CheckInOutDutyMainActivity main = Robolectric.buildActivity(CheckInOutDutyMainActivity.class).setup().get();
        main.findViewById(R.id.re_edit).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        AddLeaveActivity activity = Robolectric.buildActivity(AddLeaveActivity.class, ask).setup().get();
        showsAll(activity, "走亲戚", "其他");
        withText(activity.getWindow().getDecorView(), "走亲戚").performClick();
        ((EditText) activity.findViewById(R.id.edit_leave_intro)).setText("回老家");
        activity.findViewById(R.id.re_edit).performClick();
        JobRunner.runUntil(activity::isFinishing, 10);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = new JsonParser().parse(bodies.get(0)).getAsJsonObject();
        assertEquals("走亲戚", sent.get("LeaveReason").getAsString());
        assertEquals("回老家", sent.get("LeaveDes").getAsString());
        assertEquals("st01", sent.get("StudentId").getAsString());
        assertEquals("cl01", sent.get("ClassId").getAsString());
        assertEquals("u02", sent.get("UserId").getAsString());
        assertEquals(0, sent.get("StartTime").getAsInt());
        assertEquals(1, sent.get("EndTime").getAsInt());
    }

    @Test
    public void leaveHistoryListsTheNotesAndOpensOne() throws Exception {
        CheckInOutDutyMainActivity main = Robolectric.buildActivity(CheckInOutDutyMainActivity.class).setup().get();
        main.findViewById(R.id.re_check_duty_leave).performClick();
        showsAll(main, "请假管理", "李小雨", "2026-12-10 08:00", "未确认");
        assertTrue(asked.contains("leaves st01 1"));

        RecyclerView list = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckDutyLeaveFragment) list = f.getView().findViewById(R.id.recycler_view);
        }
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent note = shadowOf(main).getNextStartedActivity();
        assertEquals("lv1", note.getStringExtra("LEAVE_ID"));
    }

    @Test
    public void leaveNoteShowsTheRequestAndCallsTheParent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveDetailActivity.class).putExtra("LEAVE_ID", "lv1");
        LeaveDetailActivity activity = Robolectric.buildActivity(LeaveDetailActivity.class, intent).setup().get();
        showsAll(activity, "李小雨", "事假: 走亲戚", "妈妈", "13800000001", "回老家");
        activity.findViewById(R.id.ll_leave_man_phone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:13800000001", call.getData().toString());
    }

    @Test
    public void withdrawingALeaveNoteDeletesItAfterConfirming() throws Exception {
        server.on("/api/StudentLeave/DelStudentLeave", (m, q, b) -> {
            bodies.add(b);
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveDetailActivity.class).putExtra("LEAVE_ID", "lv1");
        LeaveDetailActivity activity = Robolectric.buildActivity(LeaveDetailActivity.class, intent).setup().get();
        showsAll(activity, "李小雨");
        activity.findViewById(R.id.re_edit).performClick();
        Field menu = LeaveDetailActivity.class.getDeclaredField("menuPopWindow");
        menu.setAccessible(true);
        withText(((PopupWindow) menu.get(activity)).getContentView(), "删除假条").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("确认删除该假条"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobRunner.runUntil(activity::isFinishing, 10);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = new JsonParser().parse(bodies.get(0)).getAsJsonObject();
        assertEquals("lv1", sent.get("ObjectId").getAsString());
        assertEquals("u02", sent.get("DelById").getAsString());
    }

    @Test
    public void aRefusedLeaveOrDeletionKeepsTheScreenOpen() throws Exception {
        server.on("/api/StudentLeave/GetLeaveReasonList", (m, q, b) -> {
            asked.add("reasons " + q.get("leavetype"));
            return Arrays.asList(map("DicName", "其他"));
        });
        server.on("/api/StudentLeave/AddStudentLeave", (m, q, b) -> "2");
        server.on("/api/StudentLeave/DelStudentLeave", (m, q, b) -> "false");
        AddLeaveActivity ask = Robolectric.buildActivity(AddLeaveActivity.class).setup().get();
        showsAll(ask, "其他");
        ask.findViewById(R.id.btn_sick_leave).performClick();
        JobRunner.runUntil(() -> asked.contains("reasons 1"), 10);
        ask.findViewById(R.id.re_edit).performClick();
        JobRunner.runUntil(() -> "重复请假".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertTrue(!ask.isFinishing());
        assertEquals("reasons 0", asked.get(0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveDetailActivity.class).putExtra("LEAVE_ID", "lv1");
        LeaveDetailActivity note = Robolectric.buildActivity(LeaveDetailActivity.class, intent).setup().get();
        showsAll(note, "李小雨");
        note.findViewById(R.id.re_edit).performClick();
        Field menu = LeaveDetailActivity.class.getDeclaredField("menuPopWindow");
        menu.setAccessible(true);
        withText(((PopupWindow) menu.get(note)).getContentView(), "删除假条").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobRunner.runUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertTrue(!note.isFinishing());
    }
}
