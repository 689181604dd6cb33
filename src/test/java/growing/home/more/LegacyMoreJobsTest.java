/*
 * Exercises screens of the legacy More menu against a local SoapServer: each test sets that
 * server's answer per SOAP method in soap.answers and reads back the recorded request bodies
 * through soap.request. Setup points BaseApplication's static data URL at the server and sets a
 * fixed user id and child id. Teardown destroys a course screen left open, stops the server and
 * clears the URL. Each test builds its screen with Robolectric, drives clicks and text, and waits
 * with SoapServer.runUntil until a request arrives or the screen changes, then checks both the
 * screen and the request. The music tests share a helper that opens a course with two songs and
 * waits until the first one plays.
 */
package growing.home.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.norrovio.BaseApplication;
import com.norrovio.R;

import growing.home.myview.MusicPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs of the legacy More menu (Sherlock screens on the child-mobile SOAP service). */
@RunWith(RobolectricTestRunner.class)
public class LegacyMoreJobsTest {

    private SoapServer soap;
    /**
     * Kept in a field, unlike the other screens, so that teardown can pause, stop and destroy a
     * course screen that a test leaves open.
     */
    private org.robolectric.android.controller.ActivityController<CourseInfoActivity> course;

    @Before
    public void logIn() throws Exception {
        soap = new SoapServer();
        // These BaseApplication fields are static, so every screen built in the test reads them;
        // the ids u02 and st01 are what the request checks look for later.
        BaseApplication.DataUrl = soap.url();
        BaseApplication.CurrentUserId = "u02";
        BaseApplication.CurrentChildId = "st01";
    }

    @After
    public void stop() throws Exception {
        if (course != null) {
            course.pause().stop().destroy();
        }
        soap.stop();
        // The static URL is cleared because the server it names has been stopped.
        BaseApplication.DataUrl = "";
    }

    @Test
    public void feedbackIsSentAndTheScreenClosesOnceTheServerTookIt() throws Exception {
        final FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // With the content left empty, the screen only shows a toast and sends no request.
        screen.findViewById(R.id.fee_back_ativiyt_confirm_btn).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_feed_back_content), ShadowToast.getTextOfLatestToast());
        assertTrue(soap.requests.isEmpty());

        // Content made only of whitespace is refused before any request, so this answer is not
        // used until the next tap.
        soap.answers.put("AddSuggest", "0");
        ((EditText) screen.findViewById(R.id.fee_back_ativiyt_content_et)).setText("  \n ");
        screen.findViewById(R.id.fee_back_ativiyt_confirm_btn).performClick();
        assertTrue("only spaces are not sent", soap.requests.isEmpty());
        ((EditText) screen.findViewById(R.id.fee_back_ativiyt_content_et)).setText("午饭太咸");
        screen.findViewById(R.id.fee_back_ativiyt_confirm_btn).performClick();
        SoapServer.runUntil(() -> soap.request("AddSuggest") != null);
        // About a second of idling after the request arrives gives the refusing reply time to
        // reach the screen before the check that the screen stays open.
        for (int i = 0; i < 100; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse("a refused suggestion keeps the screen open", screen.isFinishing());

        // Clearing the recorded requests makes the next AddSuggest request the one that is
        // checked.
        soap.requests.clear();
        soap.answers.put("AddSuggest", "1");
        ((EditText) screen.findViewById(R.id.fee_back_ativiyt_content_et)).setText("请多发些午睡的照片");
        screen.findViewById(R.id.fee_back_ativiyt_confirm_btn).performClick();
        SoapServer.runUntil(screen::isFinishing);
        String sent = soap.request("AddSuggest");
        // The suggestion request must carry the user id, the child id and the text that was typed.
        assertTrue(sent, sent.contains("u02") && sent.contains("st01") && sent.contains("请多发些午睡的照片"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_feed_back_reply), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChildIsPickedFromTheListAndItsNameChanged() throws Exception {
        // A single child row whose birthday is written with a T between the date and the time.
        soap.answers.put("GetRelationChildList", "<UserStudentModel><StudentId>st01</StudentId><StudentName>李小雨</StudentName>"
                + "<StudentSex>女</StudentSex><Birthday>2019-03-02T00:00:00</Birthday><RelationName>妈妈</RelationName><IsMain>1</IsMain></UserStudentModel>");
        ChildListActivity list = Robolectric.buildActivity(ChildListActivity.class).setup().get();
        android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.child_list_activity_plv)).getRefreshableView();
        // The pull-to-refresh list has header and footer views, so it counts as loaded only when
        // the adapter holds more rows than those; first is the position of the first data row.
        SoapServer.runUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertTrue(soap.request("GetRelationChildList").contains("<userId>u02</userId>"));
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, first);
        android.content.Intent open = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals("st01", open.getStringExtra(ChildInfoActivity.STUDENTID));
        // The birthday extra keeps the date part and a trailing space, without the time that
        // followed the T.
        assertEquals("2019-03-02 ", open.getStringExtra(ChildInfoActivity.STUDENTBIRTHDAY));

        soap.answers.put("UpdateStudentInfo", "1");
        ChildInfoActivity info = Robolectric.buildActivity(ChildInfoActivity.class, open).setup().get();
        // The wait for the parents request means the info screen has loaded before it is edited.
        SoapServer.runUntil(() -> soap.request("GetParentByStudent") != null);
        android.view.View edit = info.getActionBar().getCustomView().findViewById(R.id.return_actionbar_update_rl);
        // The first tap on the action bar's update view comes before the name is edited, and the
        // second brings up the dialog whose positive button saves.
        edit.performClick();
        ((EditText) info.findViewById(R.id.child_info_activity_item_name_tv)).setText("李雨桐");
        edit.performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        SoapServer.runUntil(info::isFinishing);
        assertTrue(soap.request("UpdateStudentInfo"), soap.request("UpdateStudentInfo").contains("李雨桐"));
        // The new name goes back to the caller in the result intent under STUDENTNAME.
        assertEquals("李雨桐", org.robolectric.Shadows.shadowOf(info).getResultIntent().getStringExtra(ChildInfoActivity.STUDENTNAME));
    }

    @Test
    public void aRelativeIsAddedByNameAndInvitedBySms() throws Exception {
        // An empty album group is the only answer this test needs before the add screen shows its
        // info panel.
        soap.answers.put("GetClassAlbumListByStudent", "<AlbumGroupModel></AlbumGroupModel>");
        AssociatedActivity add = Robolectric.buildActivity(AssociatedActivity.class).setup().get();
        add.findViewById(R.id.associated_activity_named_btn).performClick();
        // Tapping the named button with no name entered shows a toast instead of sending a
        // request.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_write_named1), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.associated_activity_named_et)).setText("爷爷");
        add.findViewById(R.id.associated_activity_named_btn).performClick();
        SoapServer.runUntil(() -> add.findViewById(R.id.associated_activity_info_ll).getVisibility() == android.view.View.VISIBLE);
        assertTrue(soap.request("GetClassAlbumListByStudent").contains("st01"));
        // The dialog's positive button leads to an SMS compose intent with no recipient, which is
        // why the data is just the scheme.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.content.Intent sms = org.robolectric.Shadows.shadowOf(add).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
    }

    @Test
    public void aboutShowsTheInstalledVersionAndReportsAnUnreachableSoftService() throws Exception {
        AboutGrowingActivity about = Robolectric.buildActivity(AboutGrowingActivity.class).setup().get();
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        // The version view shows the installed versionName with a leading space and a V in front
        // of it.
        assertEquals(" V" + version, ((android.widget.TextView) about.findViewById(R.id.about_growing_version_tv)).getText().toString());
        String networkError = RuntimeEnvironment.getApplication().getString(R.string.title_network_connection_error_imsg);
        // No answer is set for this screen; the wait ends only when the latest toast equals the
        // app's network-error text.
        SoapServer.runUntil(() -> networkError.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCurrentSemestersCoursesAreListedAndOpen() throws Exception {
        // The semester runs from well before to well after the present, so it counts as the
        // current one.
        soap.answers.put("GetSemesterListByStudent", "<StudentSemesterModel><SemesterId>se1</SemesterId><SemesterName>2024春季</SemesterName>"
                + "<StartDate>2020-02-01T00:00:00</StartDate><EndDate>2099-07-01T00:00:00</EndDate></StudentSemesterModel>");
        soap.answers.put("GetCourseListForStudent", "<CourseListModel><CourseDate>2024-03-05T00:00:00</CourseDate><CourseRecordId>cr1</CourseRecordId>"
                + "<CoursewareId>cw1</CoursewareId><CoursewareName>认识春天</CoursewareName><GradeName>大班</GradeName><SubjectName>科学</SubjectName></CourseListModel>");
        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class).setup().get();
        android.widget.ListView rows = (android.widget.ListView) courses.findViewById(R.id.course_activity_list);
        SoapServer.runUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        String asked = soap.request("GetCourseListForStudent");
        // The course request carries the semester's start and end with a space where the answer
        // had the T.
        assertTrue(asked, asked.contains("<studentId>st01</studentId>") && asked.contains("2020-02-01 00:00:00") && asked.contains("2099-07-01 00:00:00"));
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, first);
        android.content.Intent open = org.robolectric.Shadows.shadowOf(courses).getNextStartedActivity();
        assertEquals(CourseInfoActivity.class.getName(), open.getComponent().getClassName());
        // The course record id travels in the extra named FLAG_COURSE_RECORD_ID.
        assertEquals("cr1", open.getStringExtra("FLAG_COURSE_RECORD_ID"));

        soap.answers.put("GetSingleRecord", "<CourseName>认识春天</CourseName><CourseRecordDate>2024-03-05T09:00:00</CourseRecordDate>"
                + "<GradeName>大班</GradeName><SubjectName>科学</SubjectName>");
        CourseInfoActivity record = Robolectric.buildActivity(CourseInfoActivity.class, open).setup().get();
        android.widget.TextView date = (android.widget.TextView) record.findViewById(R.id.course_info_activity_item_course_date_tv);
        // The record's time is shown in the same space form, converted from the T form of the
        // answer.
        SoapServer.runUntil(() -> "2024-03-05 09:00:00".equals(date.getText().toString()));
        assertEquals("认识春天", ((android.widget.TextView) record.findViewById(R.id.course_info_activity_item_course_name_tv)).getText().toString());
        assertTrue(soap.request("GetSingleRecord").contains("<courseRecordId>cr1</courseRecordId>"));
    }

    @Test
    public void aCourseFileWithoutAThumbnailShowsItsName() throws Exception {
        soap.answers.put("GetSingleRecord", "<CourseName>认识春天</CourseName><CourseRecordDate>2024-03-05T09:00:00</CourseRecordDate><ResList>"
                + "<CoursewareFileModel><FileName>春天在哪里.mp3</FileName><FilePath>" + soap.url() + "/a.mp3</FilePath><FileType>音乐</FileType><Id>a</Id></CoursewareFileModel></ResList>");
        course = Robolectric.buildActivity(CourseInfoActivity.class).setup();
        android.view.ViewGroup sections = (android.view.ViewGroup) course.get().findViewById(R.id.course_info_activity_item_add_ll);
        SoapServer.runUntil(() -> sections.getChildCount() > 0);
        android.widget.GridView files = (android.widget.GridView) course.get().findViewById(R.id.course_info_item_activity_gv);
        java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
        files.getAdapter().getView(0, null, files).findViewsWithText(shown, "春天在哪里.mp3", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals("the visible tile shows the file name", 1, shown.size());
    }

    /** A course record with two songs: the first is tapped and plays in the music panel. */
    private MusicPlayer aSongPlays() throws Exception {
        // %1$s is the file name and %2$s the server URL, so each song's path is the URL, a slash
        // and the name, and its Id equals its name.
        String song = "<CoursewareFileModel><FileName>%1$s</FileName><FilePath>%2$s/%1$s</FilePath><FileType>音乐</FileType><Id>%1$s</Id></CoursewareFileModel>";
        soap.answers.put("GetSingleRecord", "<CourseName>认识春天</CourseName><CourseRecordDate>2024-03-05T09:00:00</CourseRecordDate><ResList>"
                + String.format(song, "a.mp3", soap.url()) + String.format(song, "b.mp3", soap.url()) + "</ResList>");
        for (String name : new String[] {"a.mp3", "b.mp3"}) {
            // Robolectric's ShadowMediaPlayer plays only data sources that have registered media
            // info; each song here lasts 60000 ms and has no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(soap.url() + "/" + name), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        course = Robolectric.buildActivity(CourseInfoActivity.class).setup();
        android.view.ViewGroup sections = (android.view.ViewGroup) course.get().findViewById(R.id.course_info_activity_item_add_ll);
        SoapServer.runUntil(() -> sections.getChildCount() > 0);
        tapFirstSong();
        MusicPlayer player = (MusicPlayer) course.get().findViewById(R.id.course_info_activity_music_mp);
        // The test reads MusicPlayer's mediaPlayer field directly to see whether the song is
        // playing.
        SoapServer.runUntil(() -> player.mediaPlayer.isPlaying());
        return player;
    }

    private void tapFirstSong() {
        android.widget.GridView songs = (android.widget.GridView) course.get().findViewById(R.id.course_info_item_activity_gv);
        // performItemClick on position 0 stands for the user tapping the first song in the grid.
        songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
    }

    @Test
    public void theMusicTimerEndsWithTheCourseScreen() throws Exception {
        soap.answers.put("GetSingleRecord", "<CourseName>认识春天</CourseName><CourseRecordDate>2024-03-05T09:00:00</CourseRecordDate>");
        // java.util.Timer names its threads Timer- followed by a number; taking the thread set
        // before and after setup leaves only the timers that the course screen started.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        course = Robolectric.buildActivity(CourseInfoActivity.class).setup();
        java.util.List<Thread> timers = new java.util.ArrayList<>(Thread.getAllStackTraces().keySet());
        timers.removeIf(t -> before.contains(t) || !t.getName().startsWith("Timer-"));
        assertFalse(timers.isEmpty());
        course.pause().stop().destroy();
        course = null;
        for (Thread timer : timers) {
            // Each timer thread gets up to two seconds to end after the screen is destroyed.
            timer.join(2000);
            assertFalse("the timer thread ends with the screen", timer.isAlive());
        }
    }

    @Test
    public void aSongTappedAfterThePlayerStoppedPlays() throws Exception {
        MusicPlayer player = aSongPlays();
        player.stop();
        tapFirstSong();
        // The condition checks mediaPlayer for null first, because stopping can leave the field
        // without a player.
        SoapServer.runUntil(() -> player.mediaPlayer != null && player.mediaPlayer.isPlaying());
    }

    @Test
    public void playAndNextAfterThePlayerStoppedPlayTheNextSong() throws Exception {
        MusicPlayer player = aSongPlays();
        player.stop();
        // Play and then next, after a stop, must start the second song, which the data-source
        // check below names.
        player.findViewById(R.id.music_activity_start_img).performClick();
        player.findViewById(R.id.music_activity_next_img).performClick();
        SoapServer.runUntil(() -> player.mediaPlayer != null && player.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(soap.url() + "/b.mp3"), org.robolectric.Shadows.shadowOf(player.mediaPlayer).getDataSource());
    }

    @Test
    public void aProgressTickQueuedBeforeTheStopIsDropped() throws Exception {
        MusicPlayer player = aSongPlays();
        // The sleep lets real time pass, so at least one progress tick is already queued on the
        // main looper before the stop.
        Thread.sleep(1500); // the timer queues a progress tick each second while the song plays
        assertFalse(org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle());
        player.stop();
        // Idling after the stop runs that queued tick, and the test passes only if the tick does
        // not throw.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the queued tick finds no player
    }

    @Test
    public void theMissingFlashPlayerIsFetchedOverHttps() throws Exception {
        android.content.Intent open = new android.content.Intent(RuntimeEnvironment.getApplication(), growing.home.browse.SWFPlayerActivity.class)
                .putExtra(growing.home.browse.SWFPlayerActivity.EXTRA_FLASHPATH, soap.url() + "/cw1.swf");
        growing.home.browse.SWFPlayerActivity player = Robolectric.buildActivity(growing.home.browse.SWFPlayerActivity.class, open).setup().get();
        // The dialog's positive button sends the user to fetch the flash player, and the test
        // checks only that the address it opens uses https.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("https", org.robolectric.Shadows.shadowOf(player).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void aDayTabShowsItsDishes() throws Exception {
        soap.answers.put("GetSemesterListByStudent", "<StudentSemesterModel><SemesterId>se1</SemesterId><SemesterName>2024春季</SemesterName>"
                + "<StartDate>2020-02-01T00:00:00</StartDate><EndDate>2099-07-01T00:00:00</EndDate></StudentSemesterModel>");
        StringBuilder week = new StringBuilder();
        // Seven days, numbered 4 to 10, each with one lunch dish, and only day 5 has the named
        // dish; days below 10 are padded to two digits, so 4 becomes "04".
        for (int day = 4; day <= 10; day++) {
            week.append("<FoodDayModel><DayName>d").append(day).append("</DayName><FoodDate>2024-03-").append(day < 10 ? "0" : "").append(day)
                    .append("T00:00:00</FoodDate><FoodList><DicModel><Id>午餐</Id><DisplayName>").append(day == 5 ? "番茄炒蛋" : "米饭")
                    .append("</DisplayName></DicModel></FoodList></FoodDayModel>");
        }
        soap.answers.put("GetFoodWeekList", week.toString());
        CookBookNewActivity menu = Robolectric.buildActivity(CookBookNewActivity.class).setup().get();
        android.support.v4.app.FragmentTabHost tabs = (android.support.v4.app.FragmentTabHost) menu.findViewById(android.R.id.tabhost);
        // The wait ends once day 5's dish has been stored in the SQLite cook book under that day's
        // FoodDate string, which is also the tag of that day's tab.
        SoapServer.runUntil(() -> new growing.home.sqlite.CookBookSqliteDAL(menu).getCookBookList("2024-03-05T00:00:00").size() == 1);
        tabs.setCurrentTabByTag("2024-03-05T00:00:00");
        // executePendingTransactions makes the day's fragment and its views exist before they are
        // looked up.
        menu.getSupportFragmentManager().executePendingTransactions();
        android.view.ViewGroup day = (android.view.ViewGroup) menu.findViewById(R.id.cook_book_info_activity_ll);
        assertEquals("番茄炒蛋", ((android.widget.TextView) day.getChildAt(0).findViewById(R.id.cook_book_item_info_activity_info_tv)).getText().toString());
        assertTrue(soap.request("GetFoodWeekList").contains("<studentId>st01</studentId>"));
    }
}
