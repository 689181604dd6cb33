package growing.v_course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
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
import com.tencent.liteav.liveroom.ui.audience.TCAudienceActivity;
import growing.interflow.SignedIn;
import growing.v_course.ui.v_course_detail.VCourseDetailActivity;
import growing.v_course.ui.v_course_set.VCourseActivity;

/**
 * Jobs "Browse the class V-course" (study figures, the lesson and live lists, a lesson opens) and "Join a
 * live class" (today's live lesson opens the live room with the room's details).
 */
@RunWith(RobolectricTestRunner.class)
public class VCourseActivityTest {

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

    @Test
    public void theCourseScreenShowsStudyFiguresAndOpensALesson() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/Lesson/GetLessonIndex", (method, query, body) -> {
            sent.add("index " + query.get("userid"));
            Map<String, Object> m = new HashMap<>();
            m.put("StudyHours", "12");
            m.put("StudyLessons", "3");
            return m;
        });
        server.on("/api/Lesson/GetLessonList", (method, query, body) -> {
            sent.add("lessons " + query.get("userid") + " " + query.get("pageindex"));
            Map<String, Object> m = new HashMap<>();
            m.put("Id", "l1");
            m.put("Title", "认识颜色");
            m.put("Author", "王老师");
            return new ArrayList<>(Arrays.asList(m));
        });

        final VCourseActivity activity = Robolectric.buildActivity(VCourseActivity.class).setup().get();
        final RecyclerView lessons = activity.findViewById(R.id.recycler_v_course_set_view);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lessons.getAdapter() != null && lessons.getAdapter().getItemCount() == 1
                        && "12".equals(((TextView) activity.findViewById(R.id.tv_learning_time_num)).getText().toString());
            }
        }, 20);
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_learning_section)).getText().toString());
        assertEquals("index u02", sent.get(0));
        assertEquals("lessons u02 1", sent.get(1));

        lessons.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        lessons.layout(0, 0, 480, 800);
        assertEquals("认识颜色", ((TextView) lessons.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        lessons.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VCourseDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("l1", opened.getStringExtra("lesson_id"));
    }

    @Test
    public void todaysLiveLessonOpensTheLiveRoom() throws Exception {
        server.on("/api/Lesson/GetLessonIndex", (method, query, body) -> {
            Map<String, Object> live = new HashMap<>();
            live.put("Id", "l9");
            live.put("Title", "亲子手工直播");
            live.put("LessonType", 1);
            live.put("LivingStatus", 1);
            Map<String, Object> m = new HashMap<>();
            m.put("StudyHours", "0");
            m.put("StudyLessons", "0");
            m.put("TodayLivingList", Arrays.asList(live));
            return m;
        });
        server.on("/api/Lesson/GetLivingInfo", (method, query, body) -> {
            Map<String, Object> m = new HashMap<>();
            m.put("LessonId", query.get("lessonid"));
            m.put("RoomId", "room9");
            m.put("AuthorId", "u01");
            m.put("AuthorName", "王老师");
            m.put("MiGroupId", "1009");
            return m;
        });
        final VCourseActivity activity = Robolectric.buildActivity(VCourseActivity.class).setup().get();
        final RecyclerView lives = activity.findViewById(R.id.recycler_the_day_live_view);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lives.getAdapter() != null && lives.getAdapter().getItemCount() == 1;
            }
        }, 20);
        lives.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        lives.layout(0, 0, 480, 800);
        lives.getChildAt(0).performClick();
        final Intent[] opened = new Intent[1];
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                opened[0] = shadowOf(activity).getNextStartedActivity();
                return opened[0] != null;
            }
        }, 20);
        assertEquals(TCAudienceActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("l9", opened[0].getStringExtra("live_id"));
        assertEquals("room9", opened[0].getStringExtra("group_id"));
        assertEquals("王老师", opened[0].getStringExtra("pusher_name"));
        assertEquals("u02", opened[0].getStringExtra("user_id"));
    }

    @Test
    public void theLiveTabListsLivesAndAnEndedOneOpensItsLesson() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/Lesson/GetLivingList", (method, query, body) -> {
            sent.add("lives " + query.get("userid") + " " + query.get("pageindex") + " " + query.get("pagesize"));
            Map<String, Object> m = new HashMap<>();
            m.put("Id", "l7");
            m.put("Title", "绘本共读");
            m.put("Author", "李老师");
            m.put("LessonType", 1);
            m.put("LivingStatus", 2);
            return new ArrayList<>(Arrays.asList(m));
        });
        final VCourseActivity activity = Robolectric.buildActivity(VCourseActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        final RecyclerView lives = activity.findViewById(R.id.recycler_live_view);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lives.getAdapter() != null && lives.getAdapter().getItemCount() == 1;
            }
        }, 20);
        assertEquals("lives u02 1 20", sent.get(0));
        lives.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        lives.layout(0, 0, 480, 800);
        assertEquals("绘本共读", ((TextView) lives.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已结束", ((TextView) lives.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
        lives.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VCourseDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("l7", opened.getStringExtra("lesson_id"));
    }
}
