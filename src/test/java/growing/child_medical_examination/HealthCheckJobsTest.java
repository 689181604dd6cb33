/*
 * Exercises the child health-check screens under Robolectric against a local API server started
 * for each test. Each test begins at the overview activity and follows the intents it starts into
 * the measure, reference-standard and report screens. Expected dates come from day() and the age
 * from age(), because the seed stores records at fixed offsets from today. New and deleted records
 * are checked in the "HealthRecords" list the server kept, read through records().
 */
package growing.child_medical_examination;

import static growing.JobRunner.showsAll;
import static growing.JobRunner.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.TaskApi;
import growing.JobRunner;
import growing.child_medical_examination.ui.ChildHealthyActivity;
import growing.child_medical_examination.ui.MedicalExaminationDataActivity;
import growing.child_medical_examination.ui.MedicalExaminationReportActivity;
import growing.child_medical_examination.ui.ReferenceStandardActivity;

/** The health-check jobs, from the overview the home grid opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HealthCheckJobsTest {

    /**
     * Started and signed into before each test and stopped after it.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = JobRunner.startServer();
        JobRunner.signIn();
        AppServer.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The health records the parents entered, as the replacement stores them. */
    private List<JsonObject> records() {
        return server.part(TaskApi.class).stored("HealthRecords");
    }

    /** A day counted from today as the records show it. */
    private static String day(int fromToday) {
        // For example, day(-20) is twenty days before today in yyyy-MM-dd, the form the screens
        // show. Calendar.add carries over into the month and year when needed.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime());
    }

    /** 李小雨's age today (born 2020-03-12), as the checks write it. */
    private static String age() {
        Calendar today = Calendar.getInstance();
        // Subtracts one year until the 12 March birthday has passed this year. On 11 March it
        // gives one less than the year difference; from 12 March on, it gives the full difference.
        // Calendar.MONTH is zero-based, so comparing with Calendar.MARCH avoids an off-by-one.
        int years = today.get(Calendar.YEAR) - 2020;
        return (today.get(Calendar.MONTH) < Calendar.MARCH || (today.get(Calendar.MONTH) == Calendar.MARCH && today.get(Calendar.DAY_OF_MONTH) < 12)
                ? years - 1 : years) + "岁";
    }

    @Test
    public void overviewShowsTheChildsLatestMeasuresAndBatches() throws Exception {
        // two checks (spring and autumn), then a height and weight her mother entered 20 days ago
        MedicalExaminationDataActivity activity = Robolectric.buildActivity(MedicalExaminationDataActivity.class).setup().get();
        // The two spaces between age and class must match the screen's text exactly. 111.5 is the
        // latest height, and "身高:110" belongs to the autumn batch.
        showsAll(activity, "李小雨", age() + "  大一班", "111.5", "秋季体检", "身高:110");
    }

    @Test
    public void recordingAHeightFromTheMenuSendsItAndReloads() throws Exception {
        MedicalExaminationDataActivity activity = Robolectric.buildActivity(MedicalExaminationDataActivity.class).setup().get();
        showsAll(activity, "秋季体检");
        activity.findViewById(R.id.re_edit).performClick();
        // Uses the activity's public menu accessor instead of reflection.
        withText(activity.getMenuPopWindow().getContentView(), "身高").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_input)).append("112.5");
        Thread.sleep(1100); // typing takes a moment: the app's GET answers are kept for one second
        dialog.findViewById(R.id.tv_ok).performClick();
        // showsAll waits until the reloaded overview shows the new height.
        showsAll(activity, "112.5");

        JsonObject sent = records().get(records().size() - 1);
        // A delta of 0 requires exactly the value that was typed.
        assertEquals(112.5, sent.get("RecordValue").getAsDouble(), 0);
        // Kind, student, user and date are joined so one assertion shows all four; the record is
        // dated today.
        assertEquals("Height st01 u02 " + day(0), sent.get("Kind").getAsString() + " " + sent.get("StudentId").getAsString()
                + " " + sent.get("UserId").getAsString() + " " + sent.get("RecordDate").getAsString());
    }

    @Test
    public void heightCardOpensTheMeasureWithItsRecordsAndReferenceStandard() throws Exception {
        MedicalExaminationDataActivity overview = Robolectric.buildActivity(MedicalExaminationDataActivity.class).setup().get();
        showsAll(overview, "秋季体检");
        overview.findViewById(R.id.card_view_height).performClick();
        // The measure screen is built from the intent the height card started, so it receives the
        // card's extras.
        Intent measure = shadowOf(overview).getNextStartedActivity();
        ChildHealthyActivity activity = Robolectric.buildActivity(ChildHealthyActivity.class, measure).setup().get();
        // Records are listed newest first, with one decimal and two spaces before the unit.
        showsAll(activity, "身高记录", day(-20), "111.5  cm", day(-60), "110.0  cm");

        activity.findViewById(R.id.c_reference_standard).performClick();
        Intent standard = shadowOf(activity).getNextStartedActivity();
        ReferenceStandardActivity reference = Robolectric.buildActivity(ReferenceStandardActivity.class, standard).setup().get();
        // Ranges are keyed by age in years, each with a lower and upper bound.
        showsAll(reference, "参考标准", "5岁", "104.0-114.0", "6岁", "110.0-120.0");
    }

    @Test
    public void teethAndEyesightTabsShowTheirRecords() throws Exception {
        // Built directly with TYPE 3, which the assertions show opens on the teeth records.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChildHealthyActivity.class)
                .putExtra("TYPE", 3).putExtra("SEX", "女").putExtra("STUDENT_ID", "st01");
        ChildHealthyActivity activity = Robolectric.buildActivity(ChildHealthyActivity.class, intent).setup().get();
        showsAll(activity, "牙齿：20 颗", "龋齿：1 颗", "|龋齿|", day(-60), "体检数据");
        ((growing.child_medical_examination.widget.NoScrollViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        showsAll(activity, "左：4.9", "右：5.0", day(-200));
    }

    @Test
    public void deletingAnOwnRecordSendsItButACheckRecordIsRefused() throws Exception {
        // setClass on the bare intent gives the same target as the class constructor used
        // elsewhere.
        Intent intent = new Intent().putExtra("TYPE", 0).putExtra("SEX", "女").putExtra("STUDENT_ID", "st01");
        ChildHealthyActivity activity = Robolectric.buildActivity(ChildHealthyActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ChildHealthyActivity.class)).setup().get();
        // newest first: the height her mother entered, then the two checks
        showsAll(activity, day(-20), day(-60));
        // Rows follow the order shown above, so position 0 is the parent's own entry.
        RecyclerView records = activity.findViewById(R.id.recycler_view);

        // Position 1 is a check record; deleting it only shows a refusal dialog and sends nothing.
        records.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_del).performClick();
        assertTrue(JobRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("体检数据不支持删除"));
        // Both stored entries are still there.
        assertEquals(2, records().size());

        // Position 0 is the height the parent entered; deleting it needs no confirmation here.
        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_del).performClick();
        JobRunner.runUntil(() -> records().size() == 1, 10);
        // The one remaining entry is hm02, so the deletion removed the parent's record.
        assertEquals("hm02", records().get(0).get("DataRecordId").getAsString());
    }

    @Test
    public void batchReportListsTheCheckedItems() throws Exception {
        MedicalExaminationDataActivity overview = Robolectric.buildActivity(MedicalExaminationDataActivity.class).setup().get();
        showsAll(overview, "秋季体检");
        RecyclerView batches = overview.findViewById(R.id.recycler_view);
        // Opens the report of the first batch in the list.
        batches.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_see_detail).performClick();
        Intent report = shadowOf(overview).getNextStartedActivity();
        MedicalExaminationReportActivity activity = Robolectric.buildActivity(MedicalExaminationReportActivity.class, report).setup().get();
        showsAll(activity, "秋季体检", "血红蛋白", "110-160", "保持均衡饮食");
    }

    @Test
    public void overviewOpensOnTheCurrentChildAmongSeveral() throws Exception {
        // the grandmother of 李小川 and 李小禾, both checked in the autumn; the child switch made the second one current
        AppServer.signIn(server, "liwaipo", "Waipo2024");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Stores st04 as the current child under the user-info key before the overview loads, so
        // the overview opens on that child.
        growing.common.SPUtils.put(app, app.getString(R.string.key_user_info), app.getString(R.string.key_StudentId), "st04");
        MedicalExaminationDataActivity activity = Robolectric.buildActivity(MedicalExaminationDataActivity.class).setup().get();
        showsAll(activity, "李小禾", "秋季体检", "身高:93");
        // The cover flow has one item per child of this user.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycler_cover_flow)).getAdapter().getItemCount());
    }
}
