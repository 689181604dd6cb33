package growing.v_course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import growing.interflow.SignedIn;
import growing.v_course.ui.v_course_detail.VCourseDetailActivity;
import growing.v_course.ui.v_course_set.VCourseActivity;

/** Job "Browse the class V-course": study figures, the lesson list, and a lesson opens. */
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
}
