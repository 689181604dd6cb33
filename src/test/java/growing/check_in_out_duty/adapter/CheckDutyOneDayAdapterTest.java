/*
 * Parses one month of attendance from JSON with Gson, hands its day list to
 * CheckDutyOneDayAdapter, and binds a fresh holder for each of three rows. The rows cover a fully
 * filled normal day, a day with status 4 and an empty sign-in, and a day with status 9 and no
 * other fields.
 */
package growing.check_in_out_duty.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.check_in_out_duty.mvp.model.DayAttendStatisticModel;
import growing.check_in_out_duty.mvp.model.StudentAttendStatisticsModel;

import java.util.ArrayList;

/** The monthly attendance lists each day with its status, sign-in/out times ("--" when missing) and duty. */
@RunWith(RobolectricTestRunner.class)
public class CheckDutyOneDayAdapterTest {

    @Test
    public void showsEachDaysStatusAndTimes() {
        // The half-day leave count checks that fractions survive parsing; the third row carries
        // only a date and a status.
        String json = "{\"LeaveOfAbsenceDayCount\":1.5,\"AttendTotalDayCount\":21,\"DayAttendList\":["
                + "{\"Date\":\"2020年03月02日\",\"AttendStatus\":0,\"SignInTime\":\"08:01\",\"SignOutTime\":\"16:30\",\"DutyName\":\"浇花\"},"
                + "{\"Date\":\"2020年03月03日\",\"AttendStatus\":4,\"SignInTime\":\"\"},"
                + "{\"Date\":\"2020年03月04日\",\"AttendStatus\":9}]}";
        StudentAttendStatisticsModel month = new Gson().fromJson(json, StudentAttendStatisticsModel.class);
        // A delta of 0 requires the exact value 1.5.
        assertEquals(1.5, month.getLeaveOfAbsenceDayCount(), 0);
        Context context = RuntimeEnvironment.getApplication();
        CheckDutyOneDayAdapter adapter = new CheckDutyOneDayAdapter(context);
        adapter.initMDatas(new ArrayList<>(month.getDayAttendList()));
        // The FrameLayout only gives inflation a parent; it is never shown.
        FrameLayout parent = new FrameLayout(context);

        // The adapter is asked for view type 0 for every row.
        CheckDutyOneDayAdapter.ViewHolder normal = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(normal, 0);
        assertEquals("正常", normal.mTvStatus.getText().toString());
        assertEquals("16:30", normal.mTvSignOut.getText().toString());
        assertEquals("浇花", normal.mTvDuty.getText().toString());

        CheckDutyOneDayAdapter.ViewHolder sick = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(sick, 1);
        assertEquals("病假", sick.mTvStatus.getText().toString());
        // An empty sign-in time is shown as "--", the same as a missing one.
        assertEquals("--", sick.mTvSignIn.getText().toString());

        CheckDutyOneDayAdapter.ViewHolder unknown = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(unknown, 2);
        // Status 9 has no label, so the text is empty instead of a default.
        assertEquals("", unknown.mTvStatus.getText().toString());
    }
}
