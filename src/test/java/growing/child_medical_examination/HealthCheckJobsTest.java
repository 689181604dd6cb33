package growing.child_medical_examination;

import static growing.JobRunner.map;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import growing.JobRunner;
import growing.child_medical_examination.ui.ChildHealthyActivity;
import growing.child_medical_examination.ui.MedicalExaminationDataActivity;
import growing.child_medical_examination.ui.MedicalExaminationReportActivity;
import growing.child_medical_examination.ui.ReferenceStandardActivity;

/** The health-check jobs, from the overview the home grid opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HealthCheckJobsTest {

    private ApiServer server;
    private final List<String> asked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = JobRunner.startServer();
        JobRunner.signIn();
        server.on("/api/Student/GetRelationChildList", (m, q, b) -> Arrays.asList(
                map("UserId", "u02", "StudentId", "st01", "StudentName", "李小雨", "StudentSex", "女")));
        server.on("/api/HealthCheck/GetStudentHealthCheckData", (m, q, b) -> {
            asked.add("overview " + q.get("studentid"));
            return map("StudentName", "李小雨", "HeadPhoto", "", "Sex", "女", "Age", "6岁", "ClassName", "大一班",
                    "Height", asked.size() > 1 ? "112.5" : "110", "HeightEvaluation", "正常", "Weight", "19",
                    "WeightEvaluation", "正常", "Eyesight", "5.0", "Tooth", "20", "HealthCheckList", Arrays.asList(
                            map("BatchId", "b1", "BatchName", "2026秋季体检", "HealthCheckDate", "2026-10-08",
                                    "Height", "110", "Weight", "19")));
        });
        // the measure screen also loads its neighbour page (weight); nothing was recorded there
        server.on("/api/HealthCheck/GetStudentWeightData", (m, q, b) -> map("Unit", "kg",
                "StandardList", new ArrayList<>(), "DataRecordList", new ArrayList<>()));
        server.on("/api/HealthCheck/GetStudentHeightData", (m, q, b) -> {
            asked.add("heights " + q.get("studentid"));
            return map("Unit", "cm", "StandardList", Arrays.asList(
                    map("Age", "5岁", "Standard", "106.0-116.0", "IsCurrent", 0),
                    map("Age", "6岁", "Standard", "111.0-121.0", "IsCurrent", 1)),
                    "DataRecordList", Arrays.asList(
                            map("RecordValue", 110.0, "DataRecordId", "r1", "RecordDate", "2026-10-08", "RecordAge", "6岁", "RecordType", 1),
                            map("RecordValue", 112.5, "DataRecordId", "r2", "RecordDate", "2026-12-01", "RecordAge", "6岁", "RecordType", 0)));
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void overviewShowsTheChildsLatestMeasuresAndBatches() throws Exception {
        MedicalExaminationDataActivity activity = Robolectric.buildActivity(MedicalExaminationDataActivity.class).setup().get();
        showsAll(activity, "李小雨", "6岁  大一班", "110", "2026秋季体检", "身高:110");
        assertEquals(Arrays.asList("overview st01"), asked);
    }

    @Test
    public void recordingAHeightFromTheMenuSendsItAndReloads() throws Exception {
        List<String> bodies = new ArrayList<>();
        server.on("/api/HealthCheck/AddStudentHeightData", (m, q, b) -> {
            bodies.add(b);
            return "";
        });
        MedicalExaminationDataActivity activity = Robolectric.buildActivity(MedicalExaminationDataActivity.class).setup().get();
        showsAll(activity, "2026秋季体检");
        activity.findViewById(R.id.re_edit).performClick();
        withText(activity.getMenuPopWindow().getContentView(), "身高").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_input)).append("112.5");
        Thread.sleep(1100); // typing takes a moment: the app's GET answers are kept for one second
        dialog.findViewById(R.id.tv_ok).performClick();
        showsAll(activity, "112.5");

        JsonObject sent = new JsonParser().parse(bodies.get(0)).getAsJsonObject();
        assertEquals(112.5, sent.get("Height").getAsDouble(), 0);
        assertEquals("st01", sent.get("StudentId").getAsString());
        assertEquals("u02", sent.get("UserId").getAsString());
    }

    @Test
    public void heightCardOpensTheMeasureWithItsRecordsAndReferenceStandard() throws Exception {
        MedicalExaminationDataActivity overview = Robolectric.buildActivity(MedicalExaminationDataActivity.class).setup().get();
        showsAll(overview, "2026秋季体检");
        overview.findViewById(R.id.card_view_height).performClick();
        Intent measure = shadowOf(overview).getNextStartedActivity();
        ChildHealthyActivity activity = Robolectric.buildActivity(ChildHealthyActivity.class, measure).setup().get();
        showsAll(activity, "身高记录", "111.0-121.0", "2026-12-01", "2026-10-08");
        assertTrue(asked.contains("heights st01"));

        activity.findViewById(R.id.c_reference_standard).performClick();
        Intent standard = shadowOf(activity).getNextStartedActivity();
        ReferenceStandardActivity reference = Robolectric.buildActivity(ReferenceStandardActivity.class, standard).setup().get();
        showsAll(reference, "参考标准", "5岁", "106.0-116.0", "6岁", "111.0-121.0");
    }

    @Test
    public void teethAndEyesightTabsShowTheirRecords() throws Exception {
        server.on("/api/HealthCheck/GetStudentToothData", (m, q, b) -> map("Unit", "颗", "StandardList", new ArrayList<>(),
                "DataRecordList", Arrays.asList(map("ToothCount", 20, "DentalCariesCount", 1, "DataRecordId", "t1",
                        "RecordDate", "2026-10-08", "RecordAge", "6岁", "RecordType", 1))));
        server.on("/api/HealthCheck/GetStudentEyesightData", (m, q, b) -> map("Unit", "", "StandardList", new ArrayList<>(),
                "DataRecordList", Arrays.asList(map("LeftEyesight", 4.9, "RightEyesight", 5.0, "DataRecordId", "e1",
                        "RecordDate", "2026-11-20", "RecordAge", "6岁", "RecordType", 0))));
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChildHealthyActivity.class)
                .putExtra("TYPE", 3).putExtra("SEX", "女").putExtra("STUDENT_ID", "st01");
        ChildHealthyActivity activity = Robolectric.buildActivity(ChildHealthyActivity.class, intent).setup().get();
        showsAll(activity, "牙齿：20 颗", "龋齿：1 颗", "|龋齿|", "2026-10-08", "体检数据");
        ((growing.child_medical_examination.widget.NoScrollViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        showsAll(activity, "左：4.9", "右：5.0", "2026-11-20", "手动记录");
    }

    @Test
    public void deletingAnOwnRecordSendsItButACheckRecordIsRefused() throws Exception {
        List<String> bodies = new ArrayList<>();
        server.on("/api/HealthCheck/DelStudentHealthCheckData", (m, q, b) -> {
            bodies.add(b);
            return "";
        });
        Intent intent = new Intent().putExtra("TYPE", 0).putExtra("SEX", "女").putExtra("STUDENT_ID", "st01");
        ChildHealthyActivity activity = Robolectric.buildActivity(ChildHealthyActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ChildHealthyActivity.class)).setup().get();
        showsAll(activity, "2026-12-01", "2026-10-08");
        RecyclerView records = activity.findViewById(R.id.recycler_view);

        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_del).performClick();
        assertTrue(JobRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("体检数据不支持删除"));
        assertTrue(bodies.isEmpty());

        records.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_del).performClick();
        JobRunner.runUntil(() -> !bodies.isEmpty() && asked.size() >= 2, 10);
        JsonObject sent = new JsonParser().parse(bodies.get(0)).getAsJsonObject();
        assertEquals("r2", sent.get("ObjectId").getAsString());
        assertEquals("u02", sent.get("DelById").getAsString());
    }

    @Test
    public void batchReportListsTheCheckedItems() throws Exception {
        server.on("/api/HealthCheck/GetStudentHealthCheckDetailList", (m, q, b) -> {
            asked.add("report " + q.get("batchid") + " " + q.get("studentid"));
            return Arrays.asList(map("ItemId", "i1", "ItemName", "血红蛋白", "Unit", "g/L", "HealthCheckResult", 126.0,
                    "ClassAverage", 120.0, "Standard", "110-160", "Evaluation", "正常", "Suggestion", "保持均衡饮食"));
        });
        MedicalExaminationDataActivity overview = Robolectric.buildActivity(MedicalExaminationDataActivity.class).setup().get();
        showsAll(overview, "2026秋季体检");
        RecyclerView batches = overview.findViewById(R.id.recycler_view);
        batches.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_see_detail).performClick();
        Intent report = shadowOf(overview).getNextStartedActivity();
        MedicalExaminationReportActivity activity = Robolectric.buildActivity(MedicalExaminationReportActivity.class, report).setup().get();
        showsAll(activity, "2026秋季体检", "血红蛋白", "110-160", "保持均衡饮食");
        assertTrue(asked.contains("report b1 st01"));
    }

    @Test
    public void overviewOpensOnTheCurrentChildAmongSeveral() throws Exception {
        server.on("/api/Student/GetRelationChildList", (m, q, b) -> Arrays.asList(
                map("UserId", "u02", "StudentId", "st01", "StudentName", "李小雨", "StudentSex", "女"),
                map("UserId", "u02", "StudentId", "st02", "StudentName", "张小山", "StudentSex", "男")));
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        growing.common.SPUtils.put(app, app.getString(R.string.key_user_info), app.getString(R.string.key_StudentId), "st02");
        MedicalExaminationDataActivity activity = Robolectric.buildActivity(MedicalExaminationDataActivity.class).setup().get();
        JobRunner.runUntil(activity, () -> !asked.isEmpty(), 10);
        assertEquals("overview st02", asked.get(0));
    }
}
