/*
 * Builds the V-course screen against the API server from SignedIn and waits with SignedIn.runUntil
 * for the lists to fill. It then lays out rows by hand and clicks them to check which activity
 * starts and with which extras. Each test signs in as the mother, and the server is stopped
 * afterwards. One test stops it early so that a page load fails.
 */
package growing.v_course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norrovio.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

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
 * Jobs "Browse the class V-course" (the seeded study figures, lesson and live lists; a lesson opens) and "Join a
 * live class" (today's live lesson opens the live room with the room's details).
 */
@RunWith(RobolectricTestRunner.class)
public class VCourseActivityTest {

    /**
     * Used by setUp, by the failed-load test and by tearDown.
     */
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
        final VCourseActivity activity = Robolectric.buildActivity(VCourseActivity.class).setup().get();
        final RecyclerView lessons = activity.findViewById(R.id.recycler_v_course_set_view);
        // Waits, up to the limit of 20 given to runUntil, for both the two lessons and the study
        // time 0.1. The figures are read only after that data has arrived.
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lessons.getAdapter() != null && lessons.getAdapter().getItemCount() == 2
                        && "0.1".equals(((TextView) activity.findViewById(R.id.tv_learning_time_num)).getText().toString());
            }
        }, 20);
        // The section count is 2, matching the two lessons in the list.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_learning_section)).getText().toString());

        // Measuring and laying out the list by hand creates its row views; without this,
        // getChildAt(0) could return null.
        lessons.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        lessons.layout(0, 0, 480, 800);
        // The first row is 数一数, and clicking it passes lesson id le02 to the detail screen.
        assertEquals("数一数", ((TextView) lessons.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        lessons.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VCourseDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("le02", opened.getStringExtra("lesson_id"));
    }

    @Test
    public void aLessonPageThatFailsToLoadReleasesTheLoadMoreFooter() throws Exception {
        final VCourseActivity activity = Robolectric.buildActivity(VCourseActivity.class).setup().get();
        final RecyclerView lessons = activity.findViewById(R.id.recycler_v_course_set_view);
        SignedIn.runUntil(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() == 2, 20);
        // the network is gone when the mother pulls up for more lessons: the footer closes, the list stays
        server.stop();
        final SmartRefreshLayout layout = (SmartRefreshLayout) lessons.getParent();
        // autoLoadMore puts the layout into its loading-more state, as a pull-up would.
        layout.autoLoadMore();
        // The state returning to RefreshState.None shows the footer was closed after the failure;
        // the list still holds 2 items.
        SignedIn.runUntil(() -> layout.getState() == RefreshState.None, 20);
        assertEquals(2, lessons.getAdapter().getItemCount());
    }

    @Test
    public void todaysLiveLessonOpensTheLiveRoom() throws Exception {
        final VCourseActivity activity = Robolectric.buildActivity(VCourseActivity.class).setup().get();
        final RecyclerView lives = activity.findViewById(R.id.recycler_the_day_live_view);
        // Today's live list has exactly one entry in the data the server returns.
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lives.getAdapter() != null && lives.getAdapter().getItemCount() == 1;
            }
        }, 20);
        lives.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        lives.layout(0, 0, 480, 800);
        lives.getChildAt(0).performClick();
        // A one-element array lets the anonymous Callable store the intent, because the local
        // variables it captures must be final.
        final Intent[] opened = new Intent[1];
        // The intent is polled for rather than read once, since the live room may start only after
        // the click's further work has finished.
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                opened[0] = shadowOf(activity).getNextStartedActivity();
                return opened[0] != null;
            }
        }, 20);
        // The extras carry the live id le03, the room id room03, the teacher name and user id u02
        // from today's live lesson.
        assertEquals(TCAudienceActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("le03", opened[0].getStringExtra("live_id"));
        assertEquals("room03", opened[0].getStringExtra("group_id"));
        assertEquals("王老师", opened[0].getStringExtra("pusher_name"));
        assertEquals("u02", opened[0].getStringExtra("user_id"));
    }

    @Test
    public void theLiveTabListsLivesAndAnEndedOneOpensItsLesson() throws Exception {
        final VCourseActivity activity = Robolectric.buildActivity(VCourseActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        final RecyclerView lives = activity.findViewById(R.id.recycler_live_view);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lives.getAdapter() != null && lives.getAdapter().getItemCount() == 2;
            }
        }, 20);
        lives.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        lives.layout(0, 0, 480, 800);
        // The second row is the ended replay. Clicking it opens the lesson detail with lesson id
        // le04, not a live room.
        assertEquals("绘本共读回放", ((TextView) lives.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已结束", ((TextView) lives.getChildAt(1).findViewById(R.id.tv_state)).getText().toString());
        lives.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VCourseDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("le04", opened.getStringExtra("lesson_id"));
    }
}
