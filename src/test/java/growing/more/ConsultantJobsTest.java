package growing.more;

import static growing.more.JobRun.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norrovio.R;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.more.consultant.AnswerConsultationActivity;
import growing.more.consultant.ConsultantFragment;

/** Jobs 33-35: parenting questions (newest, selected, mine) and asking a question. */
@RunWith(RobolectricTestRunner.class)
public class ConsultantJobsTest extends JobRun {

    private static Map<String, Object> question(String id) {
        return map("Id", id, "Question", "How much should a child sleep?", "AnswerNum", 1);
    }

    @Test
    public void job33_35_theTabsLoadNewestSelectedAndMyQuestions() throws Exception {
        for (final String list : Arrays.asList("GetLastQuestionList", "GetSelectedQuestionList", "GetMyQuestionList",
                "GetAnswerQuestionList", "GetCollectionQuestionList")) {
            server.on("/api/Question/" + list, (method, query, body) -> {
                calls.add(list + " " + (query.containsKey("studentid") ? query.get("studentid") : query.get("userid")));
                return Arrays.asList(question(list + "1"));
            });
        }
        ConsultantFragment screen = Robolectric.buildActivity(ConsultantFragment.class).setup().get();
        JobRun.until(() -> calls.size() >= 5);
        assertTrue(calls.toString(), calls.contains("GetLastQuestionList " + JobRun.CHILD));
        assertTrue(calls.toString(), calls.contains("GetSelectedQuestionList null"));
        assertTrue(calls.toString(), calls.contains("GetMyQuestionList " + JobRun.USER));
        assertTrue(calls.toString(), calls.contains("GetCollectionQuestionList " + JobRun.USER));

        screen.findViewById(R.id.img_send_consultation).performClick();
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnswerConsultationActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(ask.getBooleanExtra(AnswerConsultationActivity.IS_CONSULTATION, false));
    }

    @Test
    public void job34_anAnonymousQuestionIsSent() throws Exception {
        server.on("/api/Question/AddQuestion", (method, query, body) -> {
            calls.add(method + " " + body);
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerConsultationActivity.class)
                .putExtra(AnswerConsultationActivity.IS_CONSULTATION, true);
        final AnswerConsultationActivity screen = Robolectric.buildActivity(AnswerConsultationActivity.class, intent).setup().get();
        screen.findViewById(R.id.consultation_anonymous_switch).performClick();
        ((EditText) screen.findViewById(R.id.et_answer_consultation)).setText("How much should a child sleep?");
        screen.getSupportActionBar().getCustomView().findViewById(R.id.ll_consultation_release).performClick();
        JobRun.until(screen::isFinishing);

        String sent = calls.get(0);
        assertTrue(sent, sent.startsWith("POST ") && sent.contains("\"IsAnonymous\":1") && sent.contains("\"AdderId\":\"" + JobRun.USER + "\"")
                && sent.contains("\"StudentId\":\"" + JobRun.CHILD + "\"") && sent.contains("\"Content\":\"How much should a child sleep?\""));
    }
}
