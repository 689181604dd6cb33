/*
 * Robolectric tests that drive the plan details screen and its three tab fragments against the
 * test server held by JobRun, then read back what that server stored. Each test signs in through
 * AppServer in the @Before step and builds BabyPlanDetailsActivity for class plan cp01. It waits
 * with JobRun.until for each tab's adapter to reach the seeded count, then binds rows by hand
 * through the adapter rather than reading laid-out children. Server state is read, and in one test
 * extended before the screen loads, through the stored lists of the TaskApi part. The last test
 * runs from the plan list through a check-in to the share bar.
 */
package growing.more;

import static growing.more.JobRun.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovio.R;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.AppServer;
import apiserver.TaskApi;

/** A plan's tabs (my check-ins, the class's, statistics) and a comment; the share bar after a check-in. */
@RunWith(RobolectricTestRunner.class)
public class PlanFollowJobsTest extends JobRun {

    /**
     * Runs before every test, so each screen below opens with a session for the server field
     * inherited from JobRun.
     */
    @Before
    public void signInAsTheMother() throws Exception {
        AppServer.signIn(server);
    }

    /**
     * Scans the activity's attached support fragments and returns the first instance of the class,
     * failing the test with the class's simple name when no tab of that type was attached by
     * setup().
     */
    private static <T extends Fragment> T fragment(BabyPlanDetailsActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Reached when no attached fragment matches, so a missing tab fails with its class name
        // instead of a null pointer.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Resolves the id inside the chosen fragment's own view, so a list id is looked up only under
     * that tab; the fragment's view must already exist.
     */
    private static View tab(BabyPlanDetailsActivity screen, Class<? extends Fragment> type, int list) {
        return fragment(screen, type).getView().findViewById(list);
    }

    /** The first row of the list as its adapter shows it (the tab's page is not laid out off screen). */
    private static View row(RecyclerView list) {
        return row(list, 0);
    }

    /**
     * Creates and binds a fresh holder through the adapter's own create and bind calls, so the
     * result shows the adapter's current data even though the RecyclerView never laid out a child;
     * the unchecked cast is needed because getAdapter has a wildcard type. Each call builds a new
     * view, so tests bind again after data changes instead of reusing an older row.
     */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theClassTabShowsACheckInsPhotos() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyPlanDetailsActivity.class).putExtra("CLASS_PLAN_ID", "cp01");
        final BabyPlanDetailsActivity screen = Robolectric.buildActivity(BabyPlanDetailsActivity.class, intent).setup().get();
        final RecyclerView mates = (RecyclerView) tab(screen, PlanClassDynamicFragment.class, R.id.class_sign_recycler_view);
        // The list fills only after the server answer comes back, so the test polls until all five
        // seeded class check-ins are in the adapter.
        JobRun.until(() -> mates.getAdapter().getItemCount() == 5);
        // the oldest, 李小雨's first check-in of the reading plan (at 19:30), has one photo
        View row = row(mates, 4);
        // Position 4 is the last of five, the oldest; substring(6) drops the first six characters
        // of the date text and the assertion needs the rest to be the time alone.
        assertEquals("19:30", ((TextView) row.findViewById(R.id.class_sign_date)).getText().toString().substring(6));
        // The row's nested list has one entry for the single photo of that check-in.
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.class_sign_comment_reply_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theClassTabStopsPagingAfterAShortSecondPage() throws Exception {
        // 20 more check-ins of the class, older than the seeded five: a full first page, then five
        java.util.List<JsonObject> signs = server.part(TaskApi.class).stored("PlanSigns");
        // Index 0 of the stored list is the record that gets copied, and its date is reused for
        // every copy.
        JsonObject oldest = signs.get(0);
        for (int n = 0; n < 20; n++) {
            // Reparsing the JSON gives a deep copy, so setting the id and time below leaves the
            // seeded record unchanged.
            JsonObject copy = new com.google.gson.JsonParser().parse(oldest.toString()).getAsJsonObject();
            copy.addProperty("SignId", "psx" + n);
            // Keeps the first 11 characters of the oldest SignTime and sets the clock to 10:00:00
            // through 10:19:00; for n = 7 this gives "10:07:00".
            copy.addProperty("SignTime", oldest.get("SignTime").getAsString().substring(0, 11) + String.format("10:%02d:00", n));
            signs.add(copy);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyPlanDetailsActivity.class).putExtra("CLASS_PLAN_ID", "cp01");
        final BabyPlanDetailsActivity screen = Robolectric.buildActivity(BabyPlanDetailsActivity.class, intent).setup().get();
        final RecyclerView mates = (RecyclerView) tab(screen, PlanClassDynamicFragment.class, R.id.class_sign_recycler_view);
        // 20 new plus 5 seeded is 25 records, and the first load shows only 20, so a page holds 20
        // rows.
        JobRun.until(() -> mates.getAdapter().getItemCount() == 20);
        PlanClassDynamicFragment fragment = fragment(screen, PlanClassDynamicFragment.class);
        // Calls the fragment's private loadingMore by reflection, standing in for a scroll to the
        // end of the list; the second page brings the last 5.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(fragment, "loadingMore");
        JobRun.until(() -> mates.getAdapter().getItemCount() == 25);
        // the short page was the last: scrolling to the end again asks no more
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(fragment, "loadingMore");
        // The short page ended paging, so a second call shows the no-more-data toast instead of
        // sending another request.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("没有更多数据"));
    }

    @Test
    public void aLongPressOnMyOwnCommentOnTheClassTabIsConsumed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyPlanDetailsActivity.class).putExtra("CLASS_PLAN_ID", "cp01");
        final BabyPlanDetailsActivity screen = Robolectric.buildActivity(BabyPlanDetailsActivity.class, intent).setup().get();
        final RecyclerView mates = (RecyclerView) tab(screen, PlanClassDynamicFragment.class, R.id.class_sign_recycler_view);
        JobRun.until(() -> mates.getAdapter().getItemCount() == 5);
        // 张小山's check-in of two days ago carries 李小雨妈妈's own comment: a long press opens its
        // 删除 menu and is consumed, so lifting the finger does not also open a reply
        RecyclerView comments = (RecyclerView) row(mates, 3).findViewById(R.id.class_dynamic_comment_list);
        // performLongClick returns true only when a listener consumed the press; the comment list
        // sits in row 3, bound by hand as with the outer list.
        assertTrue(row(comments).findViewById(R.id.rt_class_dynamic_sign_comment).performLongClick());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePlansTabsListCheckInsAndACommentIsCounted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyPlanDetailsActivity.class).putExtra("CLASS_PLAN_ID", "cp01");
        final BabyPlanDetailsActivity screen = Robolectric.buildActivity(BabyPlanDetailsActivity.class, intent).setup().get();
        final RecyclerView mine = (RecyclerView) tab(screen, PlanMyCheckFragment.class, R.id.recycler_view);
        final RecyclerView mates = (RecyclerView) tab(screen, PlanClassDynamicFragment.class, R.id.class_sign_recycler_view);
        final RecyclerView statistics = (RecyclerView) tab(screen, BabyPlanCheckFragment.class, R.id.sign_statistics_recycler_view);
        // 李小雨 checked in twice to the seeded reading plan; the class five times, by two children
        JobRun.until(() -> mine.getAdapter().getItemCount() == 2 && mates.getAdapter().getItemCount() == 5 && statistics.getAdapter().getItemCount() == 2);
        assertEquals("读了《猜猜我有多爱你》，宝贝自己讲了一遍", ((TextView) row(mine).findViewById(R.id.tv_class_sign_only_content)).getText().toString());

        // a comment on my check-in is sent for it and counted on its row
        row(mine).findViewById(R.id.ll_comment_check).performClick();
        // Tapping the comment area of my row opens the shared comment bar of the activity, not one
        // inside the row.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_sign_comment_bg).getVisibility());
        ((EditText) screen.findViewById(R.id.et_sign_comment)).setText("Well done");
        screen.findViewById(R.id.btn_sign_comment_send).performClick();
        // Rebinds my row on each poll, because a row bound earlier keeps the old count text.
        JobRun.until(() -> ((TextView) row(mine).findViewById(R.id.txt_comment_num)).getText().toString().equals("评论(1)"));
        // Index 2 is the third stored comment, the first one after the two seeded ones.
        JsonObject comment = server.part(TaskApi.class).stored("PlanComments").get(2);
        assertEquals("ps02 Well done st01 u02", comment.get("SignId").getAsString() + " " + comment.get("Content").getAsString()
                + " " + comment.get("StudentId").getAsString() + " " + comment.get("UserId").getAsString());
        // A successful send hides the comment bar again.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_sign_comment_bg).getVisibility());

        // a voice comment: the recording goes up first (kept by the file host), then the comment names it and its length
        row(mine).findViewById(R.id.ll_comment_check).performClick();
        screen.findViewById(R.id.switch_voice_keyboard).performClick();
        // Switching to voice makes the same text field the push-to-talk control; the supplier
        // gives the recording path the screen holds.
        PlanJobsTest.holdToRecord(screen.findViewById(R.id.et_sign_comment), screen::getVoiceFilePath);
        JobRun.until(() -> ((TextView) row(mine).findViewById(R.id.txt_comment_num)).getText().toString().equals("评论(2)"));
        comment = server.part(TaskApi.class).stored("PlanComments").get(3);
        String voice = comment.get("VoicePath").getAsString();
        assertEquals("ps02 3", comment.get("SignId").getAsString() + " " + comment.get("VoiceSecond").getAsInt());
        // A 200 from the file host under /Files plus the stored path shows the upload landed where
        // the comment points.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(server.apiUrl() + "/Files" + voice).openConnection()).getResponseCode());

        // my check-in is deleted from its row's menu
        row(mine).findViewById(R.id.img_sign_del_modify).performClick();
        // Running the main looper lets the row's menu dialog show before its 删除 entry is looked up
        // by text.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        JobRun.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        JobRun.until(() -> mine.getAdapter().getItemCount() == 1);
        // The deleted check-in ps02 must be gone from the server store, not only from the list.
        for (JsonObject sign : server.part(TaskApi.class).stored("PlanSigns")) {
            assertTrue(!sign.get("SignId").getAsString().equals("ps02"));
        }
    }

    @Test
    public void myLikeOfACheckInIsStillCountedWhenItsRowIsShownAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyPlanDetailsActivity.class).putExtra("CLASS_PLAN_ID", "cp01");
        final BabyPlanDetailsActivity screen = Robolectric.buildActivity(BabyPlanDetailsActivity.class, intent).setup().get();
        final RecyclerView mine = (RecyclerView) tab(screen, PlanMyCheckFragment.class, R.id.recycler_view);
        JobRun.until(() -> mine.getAdapter().getItemCount() == 2);
        // nobody has liked my latest check-in yet; I like it, and its row, drawn again, counts my like
        View first = row(mine);
        // Read before the click, so the later rebinding proves the count changed.
        assertEquals("赞(0)", ((TextView) first.findViewById(R.id.txt_add_good_num)).getText().toString());
        first.findViewById(R.id.ll_add_good).performClick();
        // The success toast is the signal that the server answered the like.
        JobRun.until(() -> "点赞成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // A freshly bound row must count the like, so the count lives in the adapter's data, not
        // only on the clicked view.
        assertEquals("赞(1)", ((TextView) row(mine).findViewById(R.id.txt_add_good_num)).getText().toString());
    }

    @Test
    public void aCheckInFromThePlanListOffersItsShareCard() throws Exception {
        // The app learns the phone is online from the connectivity broadcast, which must go out
        // before the list asks the server.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        final BabyPlanActivity plans = Robolectric.buildActivity(BabyPlanActivity.class).setup().get();
        final android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) plans.findViewById(R.id.pull_list)).getRefreshableView();
        // the plans newest first: the one still to begin, the reading plan under way, the one ended
        JobRun.until(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 3);
        // Header count plus 1 is the second plan, the one under way, whose check-in button starts
        // BabySignActivity.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.btn_check).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(plans).getNextStartedActivity();
        final BabySignActivity sign = Robolectric.buildActivity(BabySignActivity.class, next).setup().get();
        ((EditText) sign.findViewById(R.id.et_baby_sign_content)).setText("Read two books");
        ((View) org.robolectric.util.ReflectionHelpers.getField(sign, "mLlEdit")).performClick();

        final View share = plans.findViewById(R.id.ll_coustom_share);
        // The share bar on the plan list stays hidden until the check-in it follows has been
        // stored.
        assertEquals(View.GONE, share.getVisibility());
        JobRun.until(() -> share.getVisibility() == View.VISIBLE);
        // The check-in screen finishes itself once the post succeeds.
        assertTrue(sign.isFinishing());
        java.util.List<JsonObject> signs = server.part(TaskApi.class).stored("PlanSigns");
        // The new check-in is appended last to the stored list.
        assertEquals("cp01 Read two books", signs.get(signs.size() - 1).get("ClassPlanId").getAsString() + " "
                + signs.get(signs.size() - 1).get("SignContent").getAsString());
        // checked in the two days before and today
        assertEquals("李小雨已坚持每天读一本绘本3天", ((TextView) share.findViewById(R.id.txt_share_title)).getText().toString());

        // Registers a package with this name in the shadow package manager so the share button
        // finds its target app.
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        share.findViewById(R.id.txt_share_wx_friend).performClick();
        Intent sent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text carries the plan's image under the server's /Files path; the full text
        // is the failure message.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains(server.apiUrl() + "/Files/ChildPlat/BabyPlan/plan-read.png"));
    }
}
