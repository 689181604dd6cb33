package growing.v_course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import growing.interflow.SignedIn;
import growing.v_course.ui.VCourseByClassLearningActivity;
import growing.v_course.ui.v_course_detail.VCourseDetailActivity;
import growing.v_course.ui.v_course_detail.VCourseDetailCommentFragment;

/**
 * Jobs "Watch a lesson video and have study time recorded" (the lesson opens on its current
 * video and a view record is sent), "Comment on a lesson" and "See how my class is doing on a
 * lesson".
 */
@RunWith(RobolectricTestRunner.class)
public class VCourseDetailActivityTest {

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

    private static Map<String, Object> video(String id, String name, int isCurrent) {
        Map<String, Object> v = new HashMap<>();
        v.put("Id", id);
        v.put("VideoName", name);
        v.put("VideoPath", "http://127.0.0.1:9/" + id + ".mp4");
        v.put("TotalSecond", 120);
        v.put("LastSecond", 30);
        v.put("IsCurrent", isCurrent);
        return v;
    }

    @Test
    public void aVideoLessonOpensOnItsCurrentVideoAndRecordsTheView() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/Lesson/GetLessonDetail", (method, query, body) -> {
            sent.add("detail " + query.get("lessonid") + " " + query.get("userid"));
            Map<String, Object> m = new HashMap<>();
            m.put("Id", "l1");
            m.put("Title", "认识颜色");
            m.put("LessonType", 0);
            m.put("VideoList", Arrays.asList(video("v1", "红色", 0), video("v2", "黄色", 1)));
            return m;
        });
        server.on("/api/Lesson/AddLessonView", (method, query, body) -> {
            sent.add("view " + body);
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VCourseDetailActivity.class).putExtra("lesson_id", "l1");
        final VCourseDetailActivity activity = Robolectric.buildActivity(VCourseDetailActivity.class, intent).setup().get();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.size() == 2;
            }
        }, 20);
        assertEquals("detail l1 u02", sent.get(0));
        assertEquals("认识颜色", ((TextView) activity.findViewById(R.id.tv_live_name)).getText().toString());
        assertEquals("播放列表(2)", ((TextView) activity.findViewById(R.id.tv_play_tag)).getText().toString());
        String view = sent.get(1);
        assertTrue(view, view.contains("\"LessonId\":\"l1\"") && view.contains("\"VideoId\":\"v2\"") && view.contains("\"UserId\":\"u02\""));
    }

    @Test
    public void theClassCompletionShowsTheRateCountsAndTopStudent() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/Lesson/GetLessonStudentList", (method, query, body) -> {
            sent.add(query.get("lessonid") + " " + query.get("lessontype") + " " + query.get("userid"));
            Map<String, Object> top = new HashMap<>();
            top.put("StudentName", "李小雨");
            Map<String, Object> m = new HashMap<>();
            m.put("CompleteNum", 5);
            m.put("UnCompleteNum", 3);
            m.put("CompleteRate", "62%");
            m.put("TopThree", Arrays.asList(top));
            m.put("StudentList", Arrays.asList(top));
            return m;
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VCourseByClassLearningActivity.class)
                .putExtra("lesson_id", "l1").putExtra("lesson_type", 0);
        final VCourseByClassLearningActivity activity = Robolectric.buildActivity(VCourseByClassLearningActivity.class, intent).setup().get();
        final TextView info = activity.findViewById(R.id.tv_learning_info);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5人已学完，3未学完".equals(info.getText().toString());
            }
        }, 20);
        assertEquals("l1 0 u02", sent.get(0));
        assertEquals("62%", ((TextView) activity.findViewById(R.id.tv_learning_progress)).getText().toString());
        assertEquals("李小雨", ((TextView) activity.findViewById(R.id.tv_one_user_name)).getText().toString());
    }

    @Test
    public void theCommentTabListsTheCommentsAndAReplyGoesUnderOne() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/Lesson/GetLessonDetail", (method, query, body) -> {
            Map<String, Object> m = new HashMap<>();
            m.put("Id", "l1");
            m.put("Title", "认识颜色");
            m.put("LessonType", 0);
            m.put("IsAllowComment", 1);
            return m;
        });
        server.on("/api/Comment/GetCommentList", (method, query, body) -> {
            sent.add("list " + query.get("objectid"));
            Map<String, Object> c = new HashMap<>();
            c.put("CommentId", "c1");
            c.put("Content", "很有用");
            c.put("SenderName", "爸爸");
            return Arrays.asList(c);
        });
        server.on("/api/Comment/AddComment", (method, query, body) -> {
            sent.add("add " + body);
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VCourseDetailActivity.class).putExtra("lesson_id", "l1");
        final VCourseDetailActivity activity = Robolectric.buildActivity(VCourseDetailActivity.class, intent).setup().get();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.contains("list l1");
            }
        }, 20);
        VCourseDetailCommentFragment comments = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VCourseDetailCommentFragment) {
                comments = (VCourseDetailCommentFragment) f;
            }
        }
        final androidx.recyclerview.widget.RecyclerView list = comments.getView().findViewById(R.id.recycler_comment_view);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        }, 20);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.tv_comment_intro).performClick();
        comments.commentInput("谢谢分享");
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.size() == 3;
            }
        }, 20);
        String add = sent.get(1);
        assertTrue(add, add.contains("\"ObjectId\":\"l1\"") && add.contains("\"ParentId\":\"c1\"")
                && add.contains("\"DynamicType\":18") && add.contains("\"UserId\":\"u02\""));
    }
}
