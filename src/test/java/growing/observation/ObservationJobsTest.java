package growing.observation;

import static growing.JobRunner.map;
import static growing.JobRunner.showsAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import growing.JobRunner;
import growing.observation.ui.ObsChildRecordActivity;
import growing.observation.ui.ObsDetailActivity;

/** The observation record jobs, from the record screen the home grid opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ObservationJobsTest {

    private ApiServer server;
    private final List<String> asked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = JobRunner.startServer();
        JobRunner.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** One field with one target and two contents: one still to observe, one already observed. */
    private static List<Object> fields(String field) {
        return Arrays.asList(map("FieldName", field, "OrderNum", 1, "TargetList", Arrays.asList(
                map("TargetId", "t1", "Target", "身体发育", "OrderNum", 1, "ContentList", Arrays.asList(
                        map("ContentId", "c1", "Content", "能连续跑", "OrderNum", 1, "IsObserved", 0, "ObservedCount", 0,
                                "CanObserve", 1, "ObserveSituation", "未观察", "SituationInfo", ""),
                        map("ContentId", "c2", "Content", "会单脚跳", "OrderNum", 2, "IsObserved", 1, "ObservedCount", 1,
                                "CanObserve", 0, "ObserveSituation", "全部已记录", "SituationInfo", ""))))));
    }

    @Test
    public void abilityRecordListsTheChildsContentsAndOpensOneToObserve() throws Exception {
        server.on("/api/Observation/GetAbilityGuideContentList", (m, q, b) -> {
            asked.add(q.get("studentid"));
            return fields("健康");
        });
        Activity activity = Robolectric.buildActivity(ObsChildRecordActivity.class).setup().get();
        showsAll(activity, "健康", "身体发育", "能连续跑", "去观察", "会单脚跳", "查看");
        assertEquals(Arrays.asList("st01"), asked);

        RecyclerView targets = activity.findViewById(R.id.recycler_target_view);
        targets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.c_widget).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ObsDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c1", started.getStringExtra("CONTENT_ID"));
        assertTrue(started.getBooleanExtra("CAN_OBSERVE", false));
    }

    @Test
    public void emotionTabPicksTheCurrentMonthAndShowsItsContents() throws Exception {
        server.on("/api/Observation/GetAbilityGuideContentList", (m, q, b) -> fields("健康"));
        server.on("/api/Observation/GetAvailableMonthList", (m, q, b) -> {
            asked.add("class " + q.get("classid"));
            return Arrays.asList(map("SemesterId", "se1", "SemesterName", "2026上学期", "IsCurrent", 1,
                    "AvailableMonthList", Arrays.asList(
                            map("MonthKey", "2026-09-01 00:00:00", "Month", "9月", "CanSelect", 1, "IsCurrent", 0),
                            map("MonthKey", "2026-11-01 00:00:00", "Month", "11月", "CanSelect", 0, "IsCurrent", 0),
                            map("MonthKey", "2026-10-01 00:00:00", "Month", "10月", "CanSelect", 1, "IsCurrent", 1))));
        });
        server.on("/api/Observation/GetSentimentGuideContentList", (m, q, b) -> {
            asked.add(q.get("studentid") + " " + q.get("monthkey"));
            return fields("情绪安定");
        });
        Activity activity = Robolectric.buildActivity(ObsChildRecordActivity.class).setup().get();
        showsAll(activity, "健康");
        activity.findViewById(R.id.tv_emotion).performClick();
        showsAll(activity, "情绪安定", "能连续跑");
        assertEquals(Arrays.asList("class cl01", "st01 2026-10-01 00:00:00"), asked);

        // another month from the picker; a month not yet open can't be picked
        activity.findViewById(R.id.re_edit).performClick();
        Fragment day = ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        Field pop = day.getClass().getDeclaredField("obsSelMonthPopWindow");
        pop.setAccessible(true);
        RecyclerView months = ((PopupWindow) pop.get(day)).getContentView().findViewById(R.id.recycler_view_sel_month);
        JobRunner.runUntil(() -> months.findViewHolderForAdapterPosition(1) != null, 5);
        months.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_widget).performClick();
        months.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_widget).performClick();
        JobRunner.runUntil(() -> asked.size() == 3, 10);
        assertEquals("st01 2026-09-01 00:00:00", asked.get(2));
    }

    @Test
    public void courseTabFollowsSemesterThenWeekToTheActivities() throws Exception {
        server.on("/api/Observation/GetAbilityGuideContentList", (m, q, b) -> fields("健康"));
        server.on("/api/Food/GetSemesterListByStudent", (m, q, b) -> Arrays.asList(
                map("SemesterId", "se0", "SemesterName", "2025下学期", "IsCurrent", 0),
                map("SemesterId", "se1", "SemesterName", "2026上学期", "IsCurrent", 1)));
        server.on("/api/Observation/GetPlanWeekList", (m, q, b) -> {
            asked.add("semester " + q.get("semesterid"));
            return Arrays.asList(map("WeekId", "w1", "WeekName", "第一周", "IsCurrentWeek", 0),
                    map("WeekId", "w2", "WeekName", "第二周", "IsCurrentWeek", 1));
        });
        server.on("/api/Observation/GetActivityGuideContentList", (m, q, b) -> {
            asked.add(q.get("weekid") + " " + q.get("studentid"));
            return Arrays.asList(map("ActivityId", "a1", "ActivityName", "小小建筑师", "ActivityTypeName", "建构",
                    "GuideContentList", Arrays.asList(map("ContentId", "c9", "Content", "能搭出对称的房子", "CanObserve", 1,
                            "IsObserved", 0, "ObservedCount", 0, "Target", "空间感知", "TargetId", "t9", "TargetType", 1,
                            "FieldName", "科学"))));
        });
        Activity activity = Robolectric.buildActivity(ObsChildRecordActivity.class).setup().get();
        activity.findViewById(R.id.c_observation).performClick();
        showsAll(activity, "2026上学期", "第二周", "能搭出对称的房子");
        assertEquals(Arrays.asList("semester se1", "w2 st01"), asked);
    }

    @Test
    public void recordingAnAbilitySendsTheMarkedItemsAndReturnsToTheDetail() throws Exception {
        final List<String> bodies = new ArrayList<>();
        server.on("/api/Observation/GetAbilityContentDesList", (m, q, b) -> map("Content", "能连续跑",
                "IsShowSuggest", 0, "ContentDesList", Arrays.asList(
                        map("ContentDesId", "d1", "ContentDes", "能跑30米", "ObserveStatus", bodies.isEmpty() ? 0 : 1),
                        map("ContentDesId", "d2", "ContentDes", "能跑60米", "ObserveStatus", 0))));
        server.on("/api/Observation/AddAbilityObserve", (m, q, b) -> {
            bodies.add(b);
            return "";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObsDetailActivity.class)
                .putExtra("FROM_TYPE", 0).putExtra("TYPE", 0).putExtra("CONTENT_ID", "c1").putExtra("CAN_OBSERVE", true);
        Activity activity = Robolectric.buildActivity(ObsDetailActivity.class, intent).setup().get();
        showsAll(activity, "观察", "能跑30米", "能跑60米");

        RecyclerView list = activity.findViewById(R.id.recycle_ability_content_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_sel).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        JobRunner.runUntil(() -> "观察详情".contentEquals(((TextView) activity.findViewById(R.id.tv_title)).getText())
                && activity.findViewById(R.id.btn_submit).getVisibility() == View.GONE, 10);

        JsonObject sent = new JsonParser().parse(bodies.get(0)).getAsJsonObject();
        assertEquals("st01", sent.get("StudentId").getAsString());
        assertEquals("u02", sent.get("UserId").getAsString());
        assertEquals(1, sent.getAsJsonArray("ContentDesList").get(0).getAsJsonObject().get("ObserveStatus").getAsInt());
        assertEquals(0, sent.getAsJsonArray("ContentDesList").get(1).getAsJsonObject().get("ObserveStatus").getAsInt());
    }

    @Test
    public void recordingACourseActivitySendsItsPlanAndTheMarkedItems() throws Exception {
        final List<String> bodies = new ArrayList<>();
        server.on("/api/Observation/GetActivityContentDesList", (m, q, b) -> {
            asked.add(q.get("activityid") + " " + q.get("contentid") + " " + q.get("studentid"));
            return map("Content", "能搭出对称的房子", "IsShowSuggest", 0, "ContentDesList", Arrays.asList(
                    map("ContentDesId", "d9", "ContentDes", "左右对称", "ObserveStatus", bodies.isEmpty() ? 0 : 1)));
        });
        server.on("/api/Observation/AddActivityObserve", (m, q, b) -> {
            bodies.add(b);
            return "";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObsDetailActivity.class)
                .putExtra("FROM_TYPE", 1).putExtra("ACTIVITY_ID", "a1").putExtra("CONTENT_ID", "c9").putExtra("CAN_OBSERVE", true);
        Activity activity = Robolectric.buildActivity(ObsDetailActivity.class, intent).setup().get();
        showsAll(activity, "能搭出对称的房子", "左右对称");
        assertEquals("a1 c9 st01", asked.get(0));
        RecyclerView list = activity.findViewById(R.id.recycle_ability_content_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_sel).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        JobRunner.runUntil(() -> "观察详情".contentEquals(((TextView) activity.findViewById(R.id.tv_title)).getText()), 10);
        JsonObject sent = new JsonParser().parse(bodies.get(0)).getAsJsonObject();
        assertEquals("a1 st01 u02", sent.get("ActivityPlanId").getAsString() + " " + sent.get("StudentId").getAsString() + " " + sent.get("UserId").getAsString());
        assertEquals(1, sent.getAsJsonArray("ContentDesList").get(0).getAsJsonObject().get("ObserveStatus").getAsInt());
    }

    @Test
    public void submittingNothingAsksFirstAndARefusalIsShown() throws Exception {
        final List<String> bodies = new ArrayList<>();
        server.on("/api/Observation/GetAbilityContentDesList", (m, q, b) -> map("Content", "能连续跑",
                "IsShowSuggest", 0, "ContentDesList", Arrays.asList(
                        map("ContentDesId", "d1", "ContentDes", "能跑30米", "ObserveStatus", 0))));
        server.on("/api/Observation/AddAbilityObserve", (m, q, b) -> {
            bodies.add(b);
            return "本月观察已结束";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObsDetailActivity.class)
                .putExtra("FROM_TYPE", 0).putExtra("TYPE", 0).putExtra("CONTENT_ID", "c1").putExtra("CAN_OBSERVE", true);
        Activity activity = Robolectric.buildActivity(ObsDetailActivity.class, intent).setup().get();
        showsAll(activity, "能跑30米");
        activity.findViewById(R.id.btn_submit).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(JobRunner.texts(ask.getWindow().getDecorView()).contains("将全部记录为未观察"));
        assertTrue(bodies.isEmpty());

        JobRunner.withText(ask.getWindow().getDecorView(), "确定").performClick();
        JobRunner.runUntil(() -> "本月观察已结束".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10);
        JsonObject sent = new JsonParser().parse(bodies.get(0)).getAsJsonObject();
        assertEquals(0, sent.getAsJsonArray("ContentDesList").get(0).getAsJsonObject().get("ObserveStatus").getAsInt());
    }

    @Test
    public void aRecordedObservationUpdatesItsRowInTheList() throws Exception {
        server.on("/api/Observation/GetAbilityGuideContentList", (m, q, b) -> fields("健康"));
        Activity activity = Robolectric.buildActivity(ObsChildRecordActivity.class).setup().get();
        showsAll(activity, "能连续跑", "去观察");
        de.greenrobot.event.EventBus.getDefault().post(new growing.observation.mvp.model.EventObsData("CHANGE_DAY_OBS", "c1|1|3"));
        showsAll(activity, "2项未记录");
        RecyclerView targets = activity.findViewById(R.id.recycler_target_view);
        assertEquals("查看", ((TextView) targets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_go_obs)).getText().toString());
    }

    @Test
    public void recordingAnEmotionSendsOnlyTheChangedItemsOfTheMonth() throws Exception {
        final List<String> bodies = new ArrayList<>();
        server.on("/api/Observation/GetSentimentContentDesList", (m, q, b) -> {
            asked.add(q.get("contentid") + " " + q.get("monthkey"));
            return map("Content", "情绪稳定", "IsShowSuggest", 0, "CanModify", 1, "ContentDesList", Arrays.asList(
                    map("ContentDesId", "e1", "ContentDes", "能安静入睡", "ObserveStatus", 2, "CanObserve", 1),
                    map("ContentDesId", "e2", "ContentDes", "不哭闹", "ObserveStatus", 2, "CanObserve", 1)));
        });
        server.on("/api/Observation/AddSentimentObserve", (m, q, b) -> {
            bodies.add(b);
            return "";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObsDetailActivity.class).putExtra("FROM_TYPE", 0)
                .putExtra("TYPE", 1).putExtra("MONTH_KEY", "2026-10-01 00:00:00").putExtra("CONTENT_ID", "c1").putExtra("CAN_OBSERVE", true);
        Activity activity = Robolectric.buildActivity(ObsDetailActivity.class, intent).setup().get();
        showsAll(activity, "能安静入睡", "不哭闹");
        RecyclerView list = activity.findViewById(R.id.recycle_ability_content_view);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.re_off_sel).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        JobRunner.runUntil(() -> asked.size() == 2, 10);

        JsonObject sent = new JsonParser().parse(bodies.get(0)).getAsJsonObject();
        assertEquals("2026-10-01 00:00:00", sent.get("MonthKey").getAsString());
        assertEquals("st01", sent.get("StudentId").getAsString());
        assertEquals(1, sent.getAsJsonArray("ContentDesList").size());
        JsonObject changed = sent.getAsJsonArray("ContentDesList").get(0).getAsJsonObject();
        assertEquals("e2", changed.get("ContentDesId").getAsString());
        assertEquals(0, changed.get("Status").getAsInt());
    }
}
