/*
 * Robolectric tests that drive the questionnaire list and detail screens against a local
 * ApiServer, then check both the screen and what the server stored. Each test gets a fresh server
 * in setUp, with the app and the server signed in to it, and that server is stopped in tearDown,
 * so stored answers never carry from one test to the next. The detail screen is opened through
 * open() with a survey id and a FROM_TYPE, and the test waits for its texts. It is then driven
 * through its RecyclerView rows: row 1 holds an option list, row 2 a text input and the last row
 * the submit button. Outcomes are read from the title, the toast and the submit-info view, and
 * from answer(), which scans the server's stored SurveyAnswers.
 */
package growing.questionnaire;

import static growing.JobRunner.showsAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrovio.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.TaskApi;
import growing.JobRunner;
import growing.questionnaire.ui.QuestionDetailActivity;
import growing.questionnaire.ui.QuestionSetActivity;

/** The questionnaire jobs, from the list the home grid opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class QuestionnaireJobsTest {

    /**
     * The per-test server; part(TaskApi.class) exposes the stored tables that answer() reads and
     * the paging test extends.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started first because AppServer.signIn below is handed the running
        // instance.
        server = JobRunner.startServer();
        JobRunner.signIn();
        AppServer.signIn(server);
    }

    @After
    public void tearDown() {
        // Stopping the server here means the next test starts from the seeded data again.
        server.stop();
    }

    /** The stored answer of the child to the question, or null. */
    private JsonObject answer(String studentId, String questionId) {
        // A linear scan that returns the first record matching both the student and the question;
        // later duplicates are never seen.
        for (JsonObject answer : server.part(TaskApi.class).stored("SurveyAnswers")) {
            if (answer.get("StudentId").getAsString().equals(studentId) && answer.get("QuestionId").getAsString().equals(questionId)) {
                return answer;
            }
        }
        // Null is the "nothing stored" signal that the required-question test asserts on.
        return null;
    }

    /**
     * Puts SURVEY_ID and FROM_TYPE on the intent, runs the activity through setup(), then makes
     * showsAll check each of the given texts; with no texts, nothing is checked.
     */
    private QuestionDetailActivity open(String surveyId, int fromType, String... shown) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class)
                .putExtra("SURVEY_ID", surveyId).putExtra("FROM_TYPE", fromType);
        QuestionDetailActivity activity = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        showsAll(activity, shown);
        return activity;
    }

    /** The open nap survey, not yet answered for 李小雨. */
    private QuestionDetailActivity openNapSurvey() throws Exception {
        // FROM_TYPE 0 is what this file uses for the open, unanswered survey; the list test shows
        // the answered one opening with 1, and the closed one is opened with 3.
        return open("sv01", 0, "午睡情况调查", "孩子在家午睡吗", "偶尔睡", "其他建议");
    }

    private static RecyclerView.ViewHolder row(QuestionDetailActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_question_d_view);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The submit button sits in the last adapter row, found at index getItemCount() - 1, so this
     * works for surveys with any number of questions.
     */
    private static void submit(QuestionDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_question_d_view);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.btn_submit_question).performClick();
    }

    @Test
    public void listShowsEachQuestionnairesStateAndOpensIt() throws Exception {
        QuestionSetActivity activity = Robolectric.buildActivity(QuestionSetActivity.class).setup().get();
        // Each title is followed by the label of its state: fill in, view/edit or view only.
        showsAll(activity, "午睡情况调查", "立即填写", "膳食满意度", "查看/修改", "开学问卷", "查看");

        RecyclerView list = activity.findViewById(R.id.recycler_question_view);
        // Adapter position 1 is the second row; the asserts below show it is the meal survey,
        // already answered, opened with FROM_TYPE 1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.c_widget).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("sv03", detail.getStringExtra("SURVEY_ID"));
        // The default of -1 makes a missing extra fail the assert instead of matching by chance.
        assertEquals(1, detail.getIntExtra("FROM_TYPE", -1));
    }

    @Test
    public void everyPullRefreshesOrLoadsTheNextPageAndTheListSpringsBack() throws Exception {
        // 45 more open questionnaires of the class: 48, more than two pages of 21
        List<JsonObject> surveys = server.part(TaskApi.class).stored("Surveys");
        // Each clone copies every field of the first stored survey and changes only Id, so the
        // clones are listed just like it.
        for (int i = 1; i <= 45; i++) {
            JsonObject survey = new JsonObject();
            for (Map.Entry<String, JsonElement> field : surveys.get(0).entrySet()) {
                survey.add(field.getKey(), field.getValue());
            }
            // For i = 1 to 45 this gives sv101 to sv145, which cannot clash with the seeded sv01
            // to sv03.
            survey.addProperty("Id", "sv" + (100 + i));
            surveys.add(survey);
        }
        QuestionSetActivity activity = Robolectric.buildActivity(QuestionSetActivity.class).setup().get();
        SmartRefreshLayout layout = activity.findViewById(R.id.smart_refresh_layout);
        RecyclerView list = activity.findViewById(R.id.recycler_question_view);
        // The first page holds 21 rows.
        JobRunner.runUntil(activity, () -> list.getAdapter().getItemCount() == 21, 10);

        // three pull-downs, each asking for the shown rows and one more (1 to count + 1), then two
        // pull-ups at the end of the list: the next page (25 to 45) and the last (46 to 48)
        for (int rows : new int[] {22, 23, 24, 45, 48}) {
            // Only 45 and 48 are above 24, so the first three passes pull down and the last two
            // pull up.
            boolean up = rows > 24;
            if (up) {
                // A pull-up only loads more at the list end, so the list is scrolled to its last
                // row and the test waits until it cannot scroll further down.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                JobRunner.runUntil(() -> !list.canScrollVertically(1), 5);
            }
            // A positive distance pulls down to refresh; a negative one pulls up to load more.
            JobRunner.pull(layout, up ? -600 : 600);
            // A pass ends only when the row count is reached, the layout is back in
            // RefreshState.None and the list's translation is 0 again, which is the spring-back.
            JobRunner.runUntil(activity, () -> list.getAdapter().getItemCount() == rows
                    && layout.getState() == RefreshState.None && list.getTranslationY() == 0, 10);
        }
    }

    @Test
    public void fillingInAndSubmittingSendsTheAnswers() throws Exception {
        QuestionDetailActivity activity = openNapSurvey();
        // The second option of the first question; the asserts below show it is stored as o2.
        RecyclerView options = row(activity, 1).itemView.findViewById(R.id.recycler_option_view);
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.c_widget).performClick();
        ((EditText) row(activity, 2).itemView.findViewById(R.id.edit_input)).setText("希望午睡时间短一点");
        submit(activity);
        // The submit-info view turning visible marks the end of the submit.
        JobRunner.runUntil(activity, () -> activity.findViewById(R.id.c_submit_info).getVisibility() == View.VISIBLE, 10);

        // After a submit the title switches to the edit title.
        assertEquals("修改问卷", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("o2", answer("st01", "q1").get("AnswerContent").getAsString());
        assertEquals("希望午睡时间短一点", answer("st01", "q2").get("AnswerContent").getAsString());
        // The answer also carries the id of the signed-in user who sent it.
        assertEquals("u02", answer("st01", "q2").get("UserId").getAsString());
    }

    @Test
    public void changingAnswersSendsOnlyTheChangedOne() throws Exception {
        // 李小雨妈妈 answered the meal survey already ("很喜欢", "无")
        QuestionDetailActivity activity = open("sv03", 1, "膳食满意度", "孩子喜欢幼儿园的饭菜吗", "对食谱的建议");
        // Nothing has been edited yet, so the submit is refused with a toast instead of being
        // sent.
        submit(activity);
        assertEquals("您未进行修改", ShadowToast.getTextOfLatestToast());

        ((EditText) row(activity, 2).itemView.findViewById(R.id.edit_input)).setText("希望多一些蔬菜");
        submit(activity);
        JobRunner.runUntil(activity, () -> activity.findViewById(R.id.c_submit_info).getVisibility() == View.VISIBLE, 10);
        // Only q5 was changed; q4 still holds its earlier option o6 on the server.
        assertEquals("希望多一些蔬菜", answer("st01", "q5").get("AnswerContent").getAsString());
        assertEquals("o6", answer("st01", "q4").get("AnswerContent").getAsString());
    }

    @Test
    public void closedQuestionnaireIsShownReadOnly() throws Exception {
        // the start-of-term survey has closed; 李小雨妈妈 had answered "喜欢"
        QuestionDetailActivity activity = open("sv02", 3, "开学问卷", "孩子喜欢上幼儿园吗", "一般");
        // A closed survey opens under the detail title, not the fill-in or edit title.
        assertEquals("问卷详情", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView options = row(activity, 1).itemView.findViewById(R.id.recycler_option_view);
        // Tapping another option of a closed survey must not move the selection: option 0 stays
        // selected and option 1 stays unselected.
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.c_widget).performClick();
        assertTrue(options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_option).isSelected());
        assertTrue(!options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_option).isSelected());
    }

    @Test
    public void anUnansweredRequiredQuestionOrAnotherParentStopsTheSubmit() throws Exception {
        QuestionDetailActivity activity = openNapSurvey();
        ((EditText) row(activity, 2).itemView.findViewById(R.id.edit_input)).setText("无");
        submit(activity);
        // Runs the loop briefly, with a condition that is always true, before the null check, so
        // the test does not wait on a toast.
        JobRunner.runUntil(() -> true, 1);
        // Nothing is stored for q2, not even the text that was filled in.
        assertEquals(null, answer("st01", "q2"));

        // the survey was answered for 张小山 already: a second answer for him is refused
        AppServer.signIn(server, "zhangbaba", "Growing2024");
        QuestionDetailActivity father = openNapSurvey();
        RecyclerView options = row(father, 1).itemView.findViewById(R.id.recycler_option_view);
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.c_widget).performClick();
        submit(father);
        // Waits for the refusal toast that names another parent as having finished.
        JobRunner.runUntil(() -> "其他家长已完成".equals(ShadowToast.getTextOfLatestToast()), 10);
        // The stored answer is still o1, not the second option this parent picked.
        assertEquals("o1", answer("st02", "q1").get("AnswerContent").getAsString());
        // The title stays on fill-in, because the refused submit does not switch the screen to
        // edit.
        assertEquals("填写问卷", ((TextView) father.findViewById(R.id.tv_title)).getText().toString());
    }
}
