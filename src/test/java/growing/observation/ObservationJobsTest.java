/*
 * Drives the observation screens under Robolectric against a local ApiServer that is started and
 * signed into before each test, then checks both the text on screen and the observations the
 * server has stored. Some tests start the child record screen and switch among its ability,
 * emotion and course tabs. Others start the detail screen directly, with intent extras that select
 * the kind of record. Stored records are read back through the observation helper, keyed by kind,
 * scope and content item, and the tall screen qualifier on the class gives the lists room to lay
 * out more rows at once.
 */
package growing.observation;

import static growing.JobRunner.map;
import static growing.JobRunner.showsAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.TaskApi;
import growing.JobRunner;
import growing.observation.ui.ObsChildRecordActivity;
import growing.observation.ui.ObsDetailActivity;

/** The observation record jobs, from the record screen the home grid opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ObservationJobsTest {

    /**
     * Created in setUp and stopped in tearDown, so each test works with the server its own setUp
     * started.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // AppServer.signIn takes the started server, so startServer must run first.
        server = JobRunner.startServer();
        JobRunner.signIn();
        AppServer.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The observation of the item as the replacement stores it (kind Ability, Activity or Sentiment), or null. */
    private JsonObject observation(String kind, String scope, String contentDesId) {
        // Scans the stored list in order and returns the first observation whose Kind, Scope and
        // ContentDesId all match. Every stored entry needs all three members, because Gson's get
        // returns null for a missing one and getAsString would then throw. As the tests use it,
        // Scope is empty for ability records, the activity id for course records and the month key
        // for emotion records.
        for (JsonObject observation : server.part(TaskApi.class).stored("Observations")) {
            if (observation.get("Kind").getAsString().equals(kind) && observation.get("Scope").getAsString().equals(scope)
                    && observation.get("ContentDesId").getAsString().equals(contentDesId)) {
                return observation;
            }
        }
        return null;
    }

    /** The key of a month counted from this one, as the server hands it out. */
    private static String monthKey(int fromThisMonth) {
        // The day is set to 1 before MONTH is added, and Calendar carries the year: asking for -1
        // in January gives December of the year before. The pattern fixes the day as 01 and the
        // time as midnight, so only the year and month come from the calendar.
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, fromThisMonth);
        return new SimpleDateFormat("yyyy-MM-01 00:00:00", Locale.ROOT).format(month.getTime());
    }

    @Test
    public void abilityRecordListsTheChildsContentsAndOpensOneToObserve() throws Exception {
        // 李小雨 was seen at both items of hopping, at none of running yet
        Activity activity = Robolectric.buildActivity(ObsChildRecordActivity.class).setup().get();
        showsAll(activity, "健康", "身体发育", "能连续跑", "去观察", "会单脚跳", "查看");

        RecyclerView targets = activity.findViewById(R.id.recycler_target_view);
        // Tapping the first target row's widget only records a start request; the test inspects
        // the next started intent instead of launching the detail screen.
        targets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.c_widget).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ObsDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c1", started.getStringExtra("CONTENT_ID"));
        // The lookup defaults to false, so this fails if the CAN_OBSERVE extra is missing.
        assertTrue(started.getBooleanExtra("CAN_OBSERVE", false));
    }

    @Test
    public void emotionTabPicksTheCurrentMonthAndShowsItsContents() throws Exception {
        Activity activity = Robolectric.buildActivity(ObsChildRecordActivity.class).setup().get();
        showsAll(activity, "健康");
        activity.findViewById(R.id.tv_emotion).performClick();
        // nothing observed this month yet
        showsAll(activity, "情绪安定", "情绪稳定", "未观察");

        // last month (one of the two items was seen) from the picker; a month still to come can't be picked
        activity.findViewById(R.id.re_edit).performClick();
        // The picker window is a private field of the first fragment the activity holds and is
        // reached by reflection, so renaming obsSelMonthPopWindow or changing the fragment order
        // breaks this test.
        Fragment day = ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        Field pop = day.getClass().getDeclaredField("obsSelMonthPopWindow");
        pop.setAccessible(true);
        RecyclerView months = ((PopupWindow) pop.get(day)).getContentView().findViewById(R.id.recycler_view_sel_month);
        // the semester's months: last month, this one, and two to come
        JobRunner.runUntil(() -> months.findViewHolderForAdapterPosition(0) != null, 5);
        months.scrollToPosition(2);
        JobRunner.runUntil(() -> months.findViewHolderForAdapterPosition(2) != null, 5);
        // Position 2 is the first month still to come, and tapping it is expected to change
        // nothing; position 0 below is last month, whose contents then show.
        months.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_widget).performClick();
        months.scrollToPosition(0);
        JobRunner.runUntil(() -> months.findViewHolderForAdapterPosition(0) != null, 5);
        months.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_widget).performClick();
        showsAll(activity, "情绪稳定", "1项未记录");
    }

    @Test
    public void courseTabFollowsSemesterThenWeekToTheActivities() throws Exception {
        // the school's terms (ClassApi), the current one's weeks and activities (TaskApi)
        Activity activity = Robolectric.buildActivity(ObsChildRecordActivity.class).setup().get();
        // The course tab needs no semester or week tap here: the current week's activity and its
        // content show directly.
        activity.findViewById(R.id.c_observation).performClick();
        showsAll(activity, "第三周", "小小建筑师", "能搭出对称的房子");
    }

    @Test
    public void recordingAnAbilitySendsTheMarkedItemsAndReturnsToTheDetail() throws Exception {
        // FROM_TYPE 0 with TYPE 0 opens an ability record for content c1, with the same extras the
        // record list puts on its start intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObsDetailActivity.class)
                .putExtra("FROM_TYPE", 0).putExtra("TYPE", 0).putExtra("CONTENT_ID", "c1").putExtra("CAN_OBSERVE", true);
        Activity activity = Robolectric.buildActivity(ObsDetailActivity.class, intent).setup().get();
        showsAll(activity, "观察", "能跑30米", "能跑60米");

        RecyclerView list = activity.findViewById(R.id.recycle_ability_content_view);
        // Marks only the first item. The wait ends once the title has switched to the detail title
        // and the submit button is gone, that is, once the screen has left record mode.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_sel).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        JobRunner.runUntil(() -> "观察详情".contentEquals(((TextView) activity.findViewById(R.id.tv_title)).getText())
                && activity.findViewById(R.id.btn_submit).getVisibility() == View.GONE, 10);

        // Joining student, user and status into one string puts all three in a single failure
        // message. The marked item d1 is stored with status 1, and the unmarked d2 is still sent
        // and stored with status 0.
        assertEquals("st01 u02 1", observation("Ability", "", "d1").get("StudentId").getAsString() + " "
                + observation("Ability", "", "d1").get("UserId").getAsString() + " " + observation("Ability", "", "d1").get("ObserveStatus").getAsInt());
        assertEquals(0, observation("Ability", "", "d2").get("ObserveStatus").getAsInt());
    }

    @Test
    public void recordingACourseActivitySendsItsPlanAndTheMarkedItems() throws Exception {
        // FROM_TYPE 1 makes this a course record, and its ACTIVITY_ID becomes the stored Scope, as
        // the ac1 lookup below shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObsDetailActivity.class)
                .putExtra("FROM_TYPE", 1).putExtra("ACTIVITY_ID", "ac1").putExtra("CONTENT_ID", "c9").putExtra("CAN_OBSERVE", true);
        Activity activity = Robolectric.buildActivity(ObsDetailActivity.class, intent).setup().get();
        showsAll(activity, "能搭出对称的房子", "左右对称");
        RecyclerView list = activity.findViewById(R.id.recycle_ability_content_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_sel).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        JobRunner.runUntil(() -> "观察详情".contentEquals(((TextView) activity.findViewById(R.id.tv_title)).getText()), 10);
        assertEquals("st01 u02 1", observation("Activity", "ac1", "d9").get("StudentId").getAsString() + " "
                + observation("Activity", "ac1", "d9").get("UserId").getAsString() + " " + observation("Activity", "ac1", "d9").get("ObserveStatus").getAsInt());
    }

    @Test
    public void submittingNothingAsksFirstAndARefusalIsShown() throws Exception {
        // a refusal that no stored data gives (the school closed the month's observation)
        final List<String> bodies = new ArrayList<>();
        // Replaces the server's handler for this path: each raw request body is kept, and the
        // reply is the refusal text.
        server.on("/api/Observation/AddAbilityObserve", (m, q, b) -> {
            bodies.add(b);
            return "本月观察已结束";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObsDetailActivity.class)
                .putExtra("FROM_TYPE", 0).putExtra("TYPE", 0).putExtra("CONTENT_ID", "c3").putExtra("CAN_OBSERVE", true);
        Activity activity = Robolectric.buildActivity(ObsDetailActivity.class, intent).setup().get();
        showsAll(activity, "能听完一个故事", "能复述故事的主要情节");
        // the button drops a tap within a second of the last one (a test before may have just tapped it)
        Thread.sleep(1100);
        // With no item marked, submit first asks whether to record every item as unobserved, and
        // no request has gone out yet.
        activity.findViewById(R.id.btn_submit).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(JobRunner.texts(ask.getWindow().getDecorView()).contains("将全部记录为未观察"));
        assertTrue(bodies.isEmpty());

        // Confirming sends the request. The toast repeats the server's reply text, and the first
        // entry of ContentDesList carries status 0.
        JobRunner.withText(ask.getWindow().getDecorView(), "确定").performClick();
        JobRunner.runUntil(() -> "本月观察已结束".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10);
        JsonObject sent = new JsonParser().parse(bodies.get(0)).getAsJsonObject();
        assertEquals(0, sent.getAsJsonArray("ContentDesList").get(0).getAsJsonObject().get("ObserveStatus").getAsInt());
    }

    @Test
    public void aRecordedObservationUpdatesItsRowInTheList() throws Exception {
        Activity activity = Robolectric.buildActivity(ObsChildRecordActivity.class).setup().get();
        showsAll(activity, "能连续跑", "去观察");
        // Posting the change event on the default EventBus updates the row for c1 without a
        // reload: both its unrecorded count and its action label change.
        de.greenrobot.event.EventBus.getDefault().post(new growing.observation.mvp.model.EventObsData("CHANGE_DAY_OBS", "c1|1|3"));
        showsAll(activity, "2项未记录");
        RecyclerView targets = activity.findViewById(R.id.recycler_target_view);
        assertEquals("查看", ((TextView) targets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_go_obs)).getText().toString());
    }

    @Test
    public void recordingAnEmotionSendsOnlyTheChangedItemsOfTheMonth() throws Exception {
        // TYPE 1 opens an emotion record, and MONTH_KEY is the current month's key, which becomes
        // the stored Scope.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObsDetailActivity.class).putExtra("FROM_TYPE", 0)
                .putExtra("TYPE", 1).putExtra("MONTH_KEY", monthKey(0)).putExtra("CONTENT_ID", "c11").putExtra("CAN_OBSERVE", true);
        Activity activity = Robolectric.buildActivity(ObsDetailActivity.class, intent).setup().get();
        showsAll(activity, "能安静入睡", "不哭闹");
        RecyclerView list = activity.findViewById(R.id.recycle_ability_content_view);
        // Turns off the second item, e2, and leaves the first one untouched.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.re_off_sel).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        // Waits, up to the runUntil limit, for e2's record to appear in the store.
        JobRunner.runUntil(() -> observation("Sentiment", monthKey(0), "e2") != null, 10);

        assertEquals("st01 0", observation("Sentiment", monthKey(0), "e2").get("StudentId").getAsString() + " "
                + observation("Sentiment", monthKey(0), "e2").get("ObserveStatus").getAsInt());
        // the item left as it was is not sent
        assertEquals(null, observation("Sentiment", monthKey(0), "e1"));
    }

    @Test
    public void aRefusedRecordingClosesTheProgressSoThePageCanBeUsedAgain() throws Exception {
        // Every ability submission is refused here, whatever its body.
        server.on("/api/Observation/AddAbilityObserve", (m, q, b) -> "本月观察已结束");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObsDetailActivity.class)
                .putExtra("FROM_TYPE", 0).putExtra("TYPE", 0).putExtra("CONTENT_ID", "c1").putExtra("CAN_OBSERVE", true);
        Activity activity = Robolectric.buildActivity(ObsDetailActivity.class, intent).setup().get();
        showsAll(activity, "能跑30米");
        RecyclerView list = activity.findViewById(R.id.recycle_ability_content_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_sel).performClick();
        // the button drops a tap within a second of the last one
        Thread.sleep(1100);
        activity.findViewById(R.id.btn_submit).performClick();
        JobRunner.runUntil(() -> "本月观察已结束".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
