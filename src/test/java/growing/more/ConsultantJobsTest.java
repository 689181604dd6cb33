/*
 * Exercises the parenting-question screens against the server replacement, after a @Before that
 * signs in through AppServer. Tests build the screens with Robolectric, wait for list adapters
 * read by reflection, tap rows and buttons, and check the started intents and what TaskApi stored.
 * One test writes an answer straight into the server's stored Answers and refreshes only one list.
 * It then checks that a second open list keeps its own row.
 */
package growing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norrovio.R;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import apiserver.AppServer;
import apiserver.TaskApi;

import growing.more.consultant.AnswerConsultationActivity;
import growing.more.consultant.ConsultantFragment;
import growing.more.consultant.MoreConsultantActivity;
import growing.more.consultant.NewestFragment;

/** Parenting questions (newest, selected, mine) and asking a question. */
@RunWith(RobolectricTestRunner.class)
public class ConsultantJobsTest extends JobRun {

    @Before
    public void signInAsTheMother() throws Exception {
        // JUnit runs JobRun's @Before first, so the server already exists when this signs in.
        AppServer.signIn(server);
    }

    @Test
    public void theTabsLoadNewestSelectedAndMyQuestions() throws Exception {
        // ConsultantFragment is built as an activity here, and setup() starts the loads of its
        // tabs.
        ConsultantFragment screen = Robolectric.buildActivity(ConsultantFragment.class).setup().get();
        // the two seeded questions, newest first
        JobRun.until(() -> {
            // The newest tab's adapter is a static field of NewestFragment, so it is read without
            // an instance. The wait ends at exactly the two seeded questions.
            android.widget.ListAdapter newest = ReflectionHelpers.getStaticField(NewestFragment.class, "adapter");
            return newest != null && newest.getCount() == 2;
        });

        // The send button opens the question form, flagged by IS_CONSULTATION as asking rather
        // than answering.
        screen.findViewById(R.id.img_send_consultation).performClick();
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnswerConsultationActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(ask.getBooleanExtra(AnswerConsultationActivity.IS_CONSULTATION, false));
    }

    @Test
    public void theMoreListOfMyAnswersShowsTheQuestionIAnswered() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreConsultantActivity.class)
                .putExtra(MoreConsultantActivity.FLAG_CONSULTANT, MoreConsultantActivity.FLAG_ANSWER);
        MoreConsultantActivity screen = Robolectric.buildActivity(MoreConsultantActivity.class, intent).setup().get();
        JobRun.until(() -> ((android.widget.ListAdapter) ReflectionHelpers.getField(screen, "adapter")).getCount() == 1);
        android.widget.ListAdapter answered = ReflectionHelpers.getField(screen, "adapter");
        assertEquals("qs01", ((growing.model.QuestionListModel) answered.getItem(0)).getId());
        // tapping the row opens that question
        android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) screen.findViewById(R.id.more_consultant_select_plv)).getRefreshableView();
        // performItemClick passes the first own row's position with no view and id 0, and the
        // started intent carries that row's question id.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        assertEquals("qs01", org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getStringExtra("question_id"));
    }

    @Test
    public void aSecondMoreListKeepsItsRowsWhenTheFirstIsPulledAgain() throws Exception {
        MoreConsultantActivity answers = moreList(MoreConsultantActivity.FLAG_ANSWER);
        final android.widget.ListView answerRows = answers.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.more_consultant_select_plv).getRefreshableView();
        // Each list loads once and is checked at one row before the server's data changes.
        JobRun.until(() -> rows(answerRows) == 1);
        MoreConsultantActivity asked = moreList(MoreConsultantActivity.FLAG_CONSULTANT_NUM);
        final android.widget.ListView askedRows = asked.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.more_consultant_select_plv).getRefreshableView();
        JobRun.until(() -> rows(askedRows) == 1);

        // the mother also answers her own question, then pulls the list of her answers again
        JsonObject answer = new JsonObject();
        answer.addProperty("Id", "qa09");
        answer.addProperty("QuestionId", "qs02");
        answer.addProperty("AdderId", "u02");
        answer.addProperty("StudentId", "st01");
        answer.addProperty("Content", "多带他去菜园。");
        answer.addProperty("IsAnonymous", 0);
        // The answer goes straight into the server's store and is not sent through the app. qs02
        // is the question the asked list shows.
        server.part(TaskApi.class).stored("Answers").add(answer);
        Thread.sleep(1100); // HttpUtil answers a GET of the same address within a second from its cache
        com.handmark.pulltorefresh.library.PullToRefreshBase<android.widget.ListView> pull = answers.findViewById(R.id.more_consultant_select_plv);
        // The private refresh listener is invoked directly in place of a pull gesture, and only on
        // the answers list.
        ReflectionHelpers.<com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<android.widget.ListView>>getField(pull, "mOnRefreshListener").onRefresh(pull);
        JobRun.until(() -> rows(answerRows) == 2);
        // After the answers list refreshes, the asked list still has its single row, and that row
        // is still qs02.
        assertEquals(1, rows(askedRows));
        assertEquals("qs02", ((growing.model.QuestionListModel) askedRows.getItemAtPosition(askedRows.getHeaderViewsCount())).getId());
    }

    private static MoreConsultantActivity moreList(int flag) {
        // Builds one more-list screen, its list chosen by the flag extra.
        return Robolectric.buildActivity(MoreConsultantActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreConsultantActivity.class)
                .putExtra(MoreConsultantActivity.FLAG_CONSULTANT, flag)).setup().get();
    }

    @Test
    public void anAnonymousQuestionIsSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerConsultationActivity.class)
                .putExtra(AnswerConsultationActivity.IS_CONSULTATION, true);
        final AnswerConsultationActivity screen = Robolectric.buildActivity(AnswerConsultationActivity.class, intent).setup().get();
        // One click turns the anonymous switch on, which the server then records as IsAnonymous 1.
        screen.findViewById(R.id.consultation_anonymous_switch).performClick();
        ((EditText) screen.findViewById(R.id.et_answer_consultation)).setText("How much should a child sleep?");
        // The release button lives in the action bar's custom view, not in the content layout.
        screen.getSupportActionBar().getCustomView().findViewById(R.id.ll_consultation_release).performClick();
        JobRun.until(screen::isFinishing);

        List<JsonObject> questions = server.part(TaskApi.class).stored("Questions");
        // The newly sent question is the last one stored.
        JsonObject sent = questions.get(questions.size() - 1);
        // The four fields are joined into one string so that a mismatch shows them all.
        assertEquals("How much should a child sleep? 1 u02 st01", sent.get("Content").getAsString() + " " + sent.get("IsAnonymous").getAsInt()
                + " " + sent.get("AdderId").getAsString() + " " + sent.get("StudentId").getAsString());
    }
}
