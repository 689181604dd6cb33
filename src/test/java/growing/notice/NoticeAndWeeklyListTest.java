/*
 * Runs the More menu's notice list and the weekly report list against the server SignedIn gives
 * after asMother, and stops that server after each test. Each test waits for its list to reach the
 * seeded count, taps the first row, and checks the started intent's target screen and extras.
 */
package growing.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import growing.common.WebLoadingActivity;
import growing.interflow.SignedIn;
import growing.weekly.WeeklyListActivity;

/**
 * The More menu's notices (the class's two notices and the school's one, the newest first; a
 * notice opens its detail) and my child's weekly reports (a report opens its page).
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndWeeklyListTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        SignedIn.asMother();
        // The server is read after asMother has run.
        server = SignedIn.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theNoticesOfMyClassAndSchoolListAndOpen() throws Exception {
        final NoticeDynamicActivity activity = Robolectric.buildActivity(NoticeDynamicActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        }, 20);
        // Children exist only after layout. The list is measured 480 wide with an unspecified
        // height, then laid out 3000 high so all three rows get views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 3000);
        // Child 0 is the newest notice, the one with id no01.
        assertEquals("春游通知", ((TextView) list.getChildAt(0).findViewById(R.id.tv_notice_title)).getText().toString());
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeDynamicDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen receives the notice id under NOTICE_ID.
        assertEquals("no01", opened.getStringExtra(NoticeDynamicDetailActivity.NOTICE_ID));
    }

    @Test
    public void myChildsWeeklyReportsListAndOpen() throws Exception {
        WeeklyListActivity activity = Robolectric.buildActivity(WeeklyListActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.weekly_list_lv);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        }, 20);
        // performItemClick needs a row view; getView with a null convertView builds one for
        // position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebLoadingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("第15周成长周报", opened.getStringExtra("TYPE_WEB_NAME"));
        // TYPE_WEB_PATH is the server's /Files root plus the report's path, and TYPE_WEB_NAME is
        // its title.
        assertEquals(server.apiUrl() + "/Files/ChildPlat/WeekReport/wr01.html", opened.getStringExtra("TYPE_WEB_PATH"));
    }
}
