/*
 * Robolectric tests that drive the lesson detail screen and the class-completion screen against
 * the signed-in mother's ApiServer, then check both what the screens show and what the server
 * keeps: study records per user, lesson and video, and lesson comments. Each test builds its
 * activity from an intent carrying a lesson id. Screens load asynchronously, so every check first
 * waits on a condition through SignedIn.runUntil, with the limit 20. Video tests share
 * playingLesson, which lets the shadow media player play only addresses the file host answers, and
 * watch, which moves the main looper's clock. Study records read as "played=N last=N posts=N", so
 * credited time is checked with ranges or by parsing the played number.
 */
package growing.v_course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.norrovio.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.ClassApi;
import apiserver.HomeApi;
import growing.JobRunner;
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

    /**
     * Assigned anew in each setUp and stopped in each tearDown, so one test's server does not
     * carry into the next.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Sign-in comes before the server is taken from SignedIn; the records checked below are
        // kept under u02, the mother's id.
        SignedIn.asMother();
        server = SignedIn.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aVideoLessonOpensOnItsCurrentVideoAndRecordsTheView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VCourseDetailActivity.class).putExtra("lesson_id", "le01");
        // setup() runs the activity through create, start and resume, so its loading has begun
        // once this returns.
        final VCourseDetailActivity activity = Robolectric.buildActivity(VCourseDetailActivity.class, intent).setup().get();
        final ClassApi lessons = server.part(ClassApi.class);
        // The view record is sent after the screen loads, so the test waits for the first post on
        // v01 before it reads the screen.
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lessons.studyRecord("u02", "le01", "v01").endsWith("posts=1");
            }
        }, 20);
        assertEquals("认识颜色", ((TextView) activity.findViewById(R.id.tv_live_name)).getText().toString());
        // The play-list tag counts the lesson's videos: two here, v01 and v02.
        assertEquals("播放列表(2)", ((TextView) activity.findViewById(R.id.tv_play_tag)).getText().toString());
        // the mother last watched the first video, to its end: the lesson opens on it, with no time played yet
        assertEquals("played=240 last=120 posts=1", lessons.studyRecord("u02", "le01", "v01"));
        // v02 was never opened, so the server has no record for it at all.
        assertNull(lessons.studyRecord("u02", "le01", "v02"));
    }

    @Test
    public void theClassCompletionShowsTheRateCountsAndTopStudent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VCourseByClassLearningActivity.class)
                .putExtra("lesson_id", "le01").putExtra("lesson_type", 0);
        final VCourseByClassLearningActivity activity = Robolectric.buildActivity(VCourseByClassLearningActivity.class, intent).setup().get();
        final TextView info = activity.findViewById(R.id.tv_learning_info);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1人已学完，1未学完".equals(info.getText().toString());
            }
        }, 20);
        // One student done out of two (1 + 1) gives 1 / 2 = 50%.
        assertEquals("50%", ((TextView) activity.findViewById(R.id.tv_learning_progress)).getText().toString());
        assertEquals("张小山", ((TextView) activity.findViewById(R.id.tv_one_user_name)).getText().toString());

        // the list is one page: a pull up at its end leaves the layout free, and the pull down after it
        // asks again (the counts, cleared here, come back only with a new answer)
        SmartRefreshLayout layout = activity.findViewById(R.id.smart_layout);
        // The refresh layout's first child is the scrolling content; scrolling it by its own first
        // child's height puts it at its end, so the next pull counts as a pull up there.
        ViewGroup content = (ViewGroup) layout.getChildAt(0);
        content.scrollTo(0, content.getChildAt(0).getHeight());
        // A negative distance pulls up (load more) and a positive one pulls down, as the comment
        // above describes.
        JobRunner.pull(layout, -600);
        // Back at the top, so the following pull down is taken as a refresh and not as more
        // scrolling.
        content.scrollTo(0, 0);
        // Clearing the text means the wait below can only succeed once a new answer writes the
        // counts again.
        info.setText("");
        JobRunner.pull(layout, 600);
        // The layout must also be back to RefreshState.None, which shows the refresh ended and the
        // earlier pull up did not leave it stuck.
        SignedIn.runUntil(() -> "1人已学完，1未学完".equals(info.getText().toString()) && layout.getState() == RefreshState.None, 20);
    }

    @Test
    public void theCommentTabListsTheCommentsAndAReplyGoesUnderOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VCourseDetailActivity.class).putExtra("lesson_id", "le01");
        final VCourseDetailActivity activity = Robolectric.buildActivity(VCourseDetailActivity.class, intent).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tab_layout);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two tabs (introduction and comments) appear only once the lesson has loaded.
                return tabs.getTabCount() == 2;
            }
        }, 20);
        // the seeded lesson has an introduction and comments (the mother's seeded c06): the user turns to the comments
        tabs.getTabAt(1).select();
        VCourseDetailCommentFragment comments = null;
        // Scans the fragments for the comment fragment, because selecting the tab adds it without
        // handing it back; the last match wins.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VCourseDetailCommentFragment) {
                comments = (VCourseDetailCommentFragment) f;
            }
        }
        final androidx.recyclerview.widget.RecyclerView list = comments.getView().findViewById(R.id.recycler_comment_view);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is set only after the comments load, hence the null check before the
                // count.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        }, 20);
        // Under Robolectric a RecyclerView creates its row views only after measure and layout, so
        // getChildAt(0) below needs these two calls.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 800);
        TextView first = list.getChildAt(0).findViewById(R.id.tv_comment_intro);
        // The shown text is passed as the failure message, so a mismatch prints what the row
        // actually holds.
        assertTrue(first.getText().toString(), first.getText().toString().contains("讲得真好"));
        // Tapping the comment makes it the reply target; commentInput then sends the text under
        // it.
        first.performClick();
        comments.commentInput("谢谢分享");
        final HomeApi home = server.part(HomeApi.class);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the server holds two comments on le01: the seeded one and the reply.
                return home.commentsOn("le01").size() == 2;
            }
        }, 20);
        // The server lists them in order, the seeded comment first and the reply after it.
        assertEquals(Arrays.asList("讲得真好", "谢谢分享"), home.commentsOn("le01"));
    }

    @Test
    public void writeCommentOnTheCommentTabPostsATopLevelCommentOnALessonWithNone() throws Exception {
        // le02 is opened because it has no comments, so the single row checked below can only be
        // the new one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VCourseDetailActivity.class).putExtra("lesson_id", "le02");
        final VCourseDetailActivity activity = Robolectric.buildActivity(VCourseDetailActivity.class, intent).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tab_layout);
        SignedIn.runUntil(() -> tabs.getTabCount() == 2, 20);
        // 数一数 has no comments yet: the mother turns to 评论, taps 写评论, types and sends
        tabs.getTabAt(1).select();
        activity.findViewById(R.id.tv_comment).performClick();
        // Lets the click's posted work run, so the input dialog exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.edit_input)).setText("想再看一遍");
        input.findViewById(R.id.img_send).performClick();
        final RecyclerView list = activity.findViewById(R.id.recycler_comment_view);
        // The list reloads after sending; its single row is the new comment.
        SignedIn.runUntil(() -> list.getAdapter().getItemCount() == 1, 20);
        assertEquals(Arrays.asList("想再看一遍"), server.part(HomeApi.class).commentsOn("le02"));
    }

    @Test
    public void theLessonsVideoPlaysFromTheFileHost() throws Exception {
        // playingLesson waits until the player reaches the playing state; reaching it is the whole
        // check here.
        playingLesson();
    }

    @Test
    public void switchingTheVideoCreditsTheOneWatchedAndStartsTheNextFromItsStart() throws Exception {
        // frames come with the clock, so the video plays while the clock runs (not to its end at once)
        ShadowChoreographer.setPaused(true);
        VCourseDetailActivity activity = playingLesson();
        final ClassApi lessons = server.part(ClassApi.class);
        // the mother watches 红色和黄色 (from 02:00) for 5 s, picks 蓝色和绿色 in the play list, watches it 3 s and leaves
        watch(5);
        // The play list holds the lesson's videos; position 1 is the second video, v02.
        RecyclerView list = activity.findViewById(R.id.recycler_live_set_view);
        list.scrollToPosition(1);
        // Measured and laid out so findViewByPosition finds a bound row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 800);
        list.getLayoutManager().findViewByPosition(1).performClick();
        // Switching both credits v01 and starts v02; either post may land first, so the wait
        // accepts either one.
        SignedIn.runUntil(() -> lessons.studyRecord("u02", "le01", "v01").endsWith("posts=2") || lessons.studyRecord("u02", "le01", "v02") != null, 20);
        watch(3);
        // A back key-down makes the page send what is still unsent and close, which is why the
        // records are read only after isFinishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SignedIn.runUntil(() -> activity.isFinishing(), 20);
        // v01 starts at played=240 last=120 posts=1; about 5 s of watching gives 244 to 246 and
        // 124 to 126 (02:00 is 120 s), the range allowing a second either way, and the switch adds
        // the second post.
        assertTrue(lessons.studyRecord("u02", "le01", "v01"), lessons.studyRecord("u02", "le01", "v01").matches("played=24[4-6] last=12[4-6] posts=2"));
        // 蓝色和绿色 played from 00:00, its 3 s credited once (not twice)
        assertTrue(lessons.studyRecord("u02", "le01", "v02"), lessons.studyRecord("u02", "le01", "v02").matches("played=[2-3] last=[0-3] posts=1"));
    }

    @Test
    public void refreshingWhileAVideoPlaysCountsItsTimeOnceAndMarksItPlaying() throws Exception {
        ShadowChoreographer.setPaused(true);
        VCourseDetailActivity activity = playingLesson();
        final ClassApi lessons = server.part(ClassApi.class);
        // the mother pulls the page down while 红色和黄色 plays: the lesson reloads and the video is prepared again
        activity.<SmartRefreshLayout>findViewById(R.id.smart_layout).autoRefresh();
        // The reload sends v01's time so far as a second post.
        SignedIn.runUntil(() -> lessons.studyRecord("u02", "le01", "v01").endsWith("posts=2"), 20);
        final View player = activity.findViewById(R.id.video_player);
        // mCurrentState is a field of the player and has no public getter here, so it is read by
        // reflection.
        SignedIn.runUntil(() -> (Integer) ReflectionHelpers.getField(player, "mCurrentState") == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, 20);
        RecyclerView list = activity.findViewById(R.id.recycler_live_set_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 800);
        // Laid out first so the first row is bound; its state label should read as playing after
        // the reload.
        assertEquals("播放中", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
        String before = lessons.studyRecord("u02", "le01", "v01");
        // Takes the number between "played=" and the first space: "played=245 last=125 posts=2"
        // gives 245.
        int played = Integer.parseInt(before.substring("played=".length(), before.indexOf(' ')));
        // she watches 5 s more and leaves: 5 s are credited, not 10
        watch(5);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SignedIn.runUntil(() -> activity.isFinishing(), 20);
        String after = lessons.studyRecord("u02", "le01", "v01");
        int credited = Integer.parseInt(after.substring("played=".length(), after.indexOf(' '))) - played;
        // Five watched seconds should add 5 to 7 to played; counting the same time twice would add
        // about 10.
        assertTrue(after, credited >= 5 && credited <= 7);
    }

    @Test
    public void leavingWhileTheStudyTimeCannotBeSentStillClosesThePage() throws Exception {
        ShadowChoreographer.setPaused(true);
        VCourseDetailActivity activity = playingLesson();
        // Some play time is accrued, so leaving has something to upload.
        watch(3);
        // the network is gone: the upload on leaving fails, and back still closes the page
        server.stop();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The page must finish even though its upload cannot reach the stopped server.
        SignedIn.runUntil(() -> activity.isFinishing(), 20);
    }

    /**
     * Advances the main looper's clock one second per step, running what falls due in each; with
     * the choreographer paused, frames and play time move only as this clock moves.
     */
    private static void watch(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * Opens le01 and waits until its video plays; the media info provider set here stays in force
     * for the rest of the calling test.
     */
    private VCourseDetailActivity playingLesson() throws Exception {
        // the phone's player streams the address it is given: it plays what the file host serves
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // The shadow player's data source keeps the address in a private field, read here
                // by reflection.
                String url = ReflectionHelpers.getField(source, "dataSource");
                // A 200 from the address gives the source a 600000 ms (ten-minute) duration with
                // no preparation delay; any other answer gives null, so the shadow player has no
                // media info for it.
                return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200 ? new ShadowMediaPlayer.MediaInfo(600000, 0) : null;
            } catch (java.io.IOException e) {
                // An address that cannot be reached is treated the same as one not served.
                return null;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VCourseDetailActivity.class).putExtra("lesson_id", "le01");
        final VCourseDetailActivity activity = Robolectric.buildActivity(VCourseDetailActivity.class, intent).setup().get();
        final View player = activity.findViewById(R.id.video_player);
        SignedIn.runUntil(() -> (Integer) ReflectionHelpers.getField(player, "mCurrentState") == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, 20);
        return activity;
    }
}
