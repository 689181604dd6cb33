package growing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import growing.common.PlanCheckDetailsPullRefreshList;

/** Jobs 25-27: check in to a baby plan, like and comment on a check-in, see who checked in today. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {

    private ApiServer server;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        JobRun.signIn();
        server = JobRun.startServer();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void job26_aCheckInIsLikedAndCommented() throws Exception {
        final int[] goods = {2};
        server.on("/api/Plan/GetPlanSignInfo", (method, query, body) -> {
            calls.add("info " + query.get("signid") + " " + query.get("studentid") + " " + query.get("userid"));
            return map("SignId", "sign1", "PlanName", "Read every day", "DisplayUserName", "Xiao Li", "SignTime", "2026-04-01T08:00:00",
                    "SignContent", "Read two books", "GoodNum", goods[0], "IsPraise", goods[0] > 2 ? 1 : 0, "CommentNum", 0);
        });
        server.on("/api/Plan/AddPlanSignGood", (method, query, body) -> {
            calls.add("good " + body);
            goods[0]++;
            return "true";
        });
        server.on("/api/Plan/AddPlanSignComment", (method, query, body) -> {
            calls.add("comment " + body);
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabySignDetailsActivity.class)
                .putExtra("sign_id", "sign1");
        final BabySignDetailsActivity screen = Robolectric.buildActivity(BabySignDetailsActivity.class, intent).setup().get();
        final TextView good = (TextView) screen.findViewById(R.id.tv_baby_sign_details_good);
        JobRun.until(() -> good.getText().toString().equals("赞（2）"));
        assertEquals("info sign1 " + JobRun.CHILD + " " + JobRun.USER, calls.get(0));
        assertEquals("Read every day", ((TextView) screen.findViewById(R.id.tv_baby_sign_details_plan_name)).getText().toString());

        good.performClick();
        JobRun.until(() -> calls.size() >= 3);
        assertTrue(calls.get(1), calls.get(1).contains("\"SignId\":\"sign1\"") && calls.get(1).contains("\"UserId\":\"" + JobRun.USER + "\""));
        JobRun.until(() -> good.getText().toString().equals("赞（3）"));

        screen.findViewById(R.id.tv_baby_sign_details_comment).performClick();
        ((EditText) screen.findViewById(R.id.et_sign_comment)).setText("Well done");
        screen.findViewById(R.id.btn_sign_comment_send).performClick();
        JobRun.until(() -> calls.get(calls.size() - 1).startsWith("info") && calls.size() >= 5);
        String comment = calls.get(3);
        assertTrue(comment, comment.contains("\"Content\":\"Well done\"") && comment.contains("\"SignId\":\"sign1\"")
                && comment.contains("\"StudentId\":\"" + JobRun.CHILD + "\""));
    }

    @Test
    public void job27_theClassListCountsWhoCheckedInToday() throws Exception {
        server.on("/api/Plan/GetPlanSignStudentList", (method, query, body) -> {
            calls.add(query.get("classplanid"));
            return Arrays.asList(map("StudentId", "c1", "StudentName", "Li", "IsSign", 1),
                    map("StudentId", "c2", "StudentName", "Wang", "IsSign", 0),
                    map("StudentId", "c3", "StudentName", "Zhao", "IsSign", 1));
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanCheckDetailsActivity.class)
                .putExtra("BABY_PLAN_ID", "plan1");
        final PlanCheckDetailsActivity screen = Robolectric.buildActivity(PlanCheckDetailsActivity.class, intent).setup().get();
        final LinearLayout header = ((PlanCheckDetailsPullRefreshList) screen.findViewById(R.id.plan_check_list)).mLi;
        JobRun.until(() -> header.getChildCount() == 5);

        assertEquals("plan1", calls.get(0));
        assertEquals("3", ((TextView) header.getChildAt(1)).getText().toString());
        assertEquals("2", ((TextView) header.getChildAt(3)).getText().toString());
    }
}
