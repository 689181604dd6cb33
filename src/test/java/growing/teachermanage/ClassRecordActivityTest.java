package growing.teachermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import growing.common.browse.CommentActivity;
import growing.interflow.SignedIn;

/** Job "Browse the class record feed, like a post, open its comments". */
@RunWith(RobolectricTestRunner.class)
public class ClassRecordActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        SignedIn.asMother();
        server = SignedIn.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View findRow(View root, int textId, String text) {
        if (root.getId() == textId && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findRow(((ViewGroup) root).getChildAt(i), textId, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theFeedShowsTeachersPostsAndALikeIsSent() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/ClassRecord/GetClassRecordList", (method, query, body) -> {
            sent.add("list " + query.get("userid") + " " + query.get("studentid") + " " + query.get("onepagenum"));
            Map<String, Object> m = new HashMap<>();
            m.put("DynamicId", "d1");
            m.put("DynamicType", 2);
            m.put("SenderId", "u01");
            m.put("SenderName", "王老师");
            m.put("Content", "今天我们做了手工");
            m.put("AddDate", "2024-05-01T08:00:00");
            m.put("ShowStatus", 1);
            m.put("PraiseCount", 1);
            m.put("PraiseUserNameList", new ArrayList<>(Arrays.asList("爸爸")));
            return new ArrayList<>(Arrays.asList(m));
        });
        server.on("/api/Good/AddGood", (method, query, body) -> {
            sent.add("good " + body);
            return "true";
        });

        final ClassRecordActivity activity = Robolectric.buildActivity(ClassRecordActivity.class).setup().get();
        final View content = activity.findViewById(android.R.id.content);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                content.layout(0, 0, 480, 2000);
                return findRow(content, R.id.txt_record_intro, "今天我们做了手工") != null;
            }
        }, 20);
        assertEquals("list u02 st01 20", sent.get(0));
        View row = (View) findRow(content, R.id.txt_record_intro, "今天我们做了手工").getParent();
        while (row.findViewById(R.id.img_add_good) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.img_add_good).performClick();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                content.layout(0, 0, 480, 2000);
                return findRow(content, R.id.tv_good_list, "妈妈、爸爸2人觉得赞") != null
                        || findRow(content, R.id.tv_good_list, "妈妈、爸爸等2人觉得赞") != null;
            }
        }, 20);
        assertTrue(sent.get(1), sent.get(1).contains("\"ObjectId\":\"d1\"") && sent.get(1).contains("\"DynamicType\":2"));

        row = (View) findRow(content, R.id.txt_record_intro, "今天我们做了手工").getParent();
        while (row.findViewById(R.id.ll_record_dynamic_item) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ll_record_dynamic_item).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), opened.getComponent().getClassName());
    }
}
