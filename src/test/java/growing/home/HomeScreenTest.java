/*
 * Drives the main screen and the screens it leads to under Robolectric, against an in-process
 * ApiServer that each test starts and signs into before it runs and stops afterwards. The static
 * helpers are shared by all tests. Routes built with answer append each request to calls, which
 * called searches and runUntil prints when it times out. runUntil pumps the main looper in 50 ms
 * steps until a condition holds, while shows and tap walk the view tree, adapter rows included.
 * Event-bus subscribers are unregistered before and after each test, and every test that opens
 * GrowingMainActivity destroys it at the end.
 */
package growing.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrovio.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.HomeApi;
import growing.common.SPUtils;
import growing.sqlite.DynamicSqliteDAL;

/** The main screen's home tab and what its header opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    public static ApiServer server;
    /**
     * The request log: routes from answer append to it under a lock on the list itself, and called
     * reads it under the same lock.
     */
    public static final List<String> calls = new ArrayList<String>();

    @Before
    public void logIn() throws Exception {
        server = startServer();
        // Cleared each test, so called and timeout messages reflect only this test's requests.
        calls.clear();
        // Drops leftover subscribers before this test's screens register.
        endSession();
        AppServer.signIn(server);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        // Empties the bus again, so the next test's setup starts with no listeners.
        endSession();
    }

    /** Screens of earlier tests that were never destroyed still listen on the event bus: drop them. */
    public static void endSession() throws Exception {
        // typesBySubscriber is EventBus's private map from each registered object to its event
        // types, read by reflection to list every subscriber.
        java.lang.reflect.Field subscribers = de.greenrobot.event.EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The key set is copied first, because unregister removes entries from this same map and
        // iterating it directly would fail with a concurrent modification.
        for (Object subscriber : new ArrayList<Object>(((Map<?, ?>) subscribers.get(de.greenrobot.event.EventBus.getDefault())).keySet())) {
            de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
        }
    }

    /** Starts the server replacement on a free port, kept as the soft info (the jobs here only call the ApiUrl). */
    public static ApiServer startServer() throws Exception {
        // Delegates to JobRunner.startServer; stop shuts the server down after each test.
        return growing.JobRunner.startServer();
    }

    /** The logged-in mother of st01, as SaveUserInfo and the login leave her. */
    public static void signIn(String userId, String studentId, String studentName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Listeners are cleared first so no open screen reacts to the changed user.
        endSession();
        // The user and student keys go to the preference file named by key_user_info, while the
        // token goes to a separate file, key_path_soft_info.
        String info = app.getString(R.string.key_user_info);
        SPUtils.put(app, info, app.getString(R.string.key_UserId), userId);
        SPUtils.put(app, info, app.getString(R.string.key_StudentId), studentId);
        SPUtils.put(app, info, app.getString(R.string.key_StudentName), studentName);
        SPUtils.put(app, info, app.getString(R.string.key_is_same_student_id), true);
        SPUtils.put(app, app.getString(R.string.key_path_soft_info), app.getString(R.string.key_value_get_net_token), "token-u02");
    }

    /** Runs the main looper in step with the clock until the condition holds. */
    public static void runUntil(Callable<Boolean> condition, int seconds) throws Exception {
        // The deadline is in wall-clock time: seconds = 20 gives now + 20000 ms, and the 1000L
        // keeps the product in long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is checked before the first step, so one that already holds returns at
        // once without running the looper.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // The message lists every recorded request, so a failure shows what reached the
                // server.
                throw new AssertionError("not reached in " + seconds + " s; calls: " + calls);
            }
            // Advances the paused main looper's clock by 50 ms, running posted and delayed tasks
            // that fall due. The 20 ms real sleep gives work on other threads time to post its
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    public static boolean shows(Activity activity, String text) {
        // Starts at the activity's decor view, so dialogs, which have their own windows, are
        // outside this search.
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // A depth-first search that matches substrings, so a TextView reading "08:01 signed in"
        // would match "08:01".
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // An AdapterView may have no laid-out children in a test, so each row is built with
        // getView and a null convertView and searched as well.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            // the rows, as the list would lay them out
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (shows(adapter.getView(i, null, (ViewGroup) view), text)) {
                    return true;
                }
            }
        }
        // Ordinary children come next, so a row that is laid out may be searched twice; one hit is
        // enough.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A route that records its calls and answers data. */
    public static ApiServer.Route answer(final Object data) {
        // Logs one line, "method query body", then returns data for every request, whatever it
        // asked.
        return (method, query, body) -> {
            synchronized (calls) {
                calls.add(method + " " + query + " " + body);
            }
            return data;
        };
    }

    public static boolean called(String part) {
        // The lock keeps a route from appending while the log is being iterated.
        synchronized (calls) {
            for (String call : calls) {
                if (call.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Reads alternating keys and values: map("Id", "hw01", "IsPrivate", 1) gives {Id=hw01,
        // IsPrivate=1}. An odd count throws ArrayIndexOutOfBoundsException, a non-String key
        // throws ClassCastException, and a repeated key keeps the later value.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The main screen on its home tab: the child's day and the feed are the server's seeded ones. */
    private static ActivityController<GrowingMainActivity> openHome() {
        // setup runs create, start, postCreate, resume and visible, so the activity is fully on
        // screen when returned.
        return Robolectric.buildActivity(GrowingMainActivity.class).setup();
    }

    /** The seeded posts: the teacher's class-album post, the newest, then the mother's own album post. */
    private static final String CLASS_POST = "今天大一班在操场上做游戏";
    private static final String OWN_POST = "今天去公园了，小雨自己荡秋千";

    /** Runs the looper until an alert dialog with the message shows. */
    private static android.app.AlertDialog dialogSaying(final String message) throws Exception {
        runUntil(() -> {
            android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            // The whole message must be equal, not just contain the text, and String.valueOf turns
            // a null message into "null" instead of throwing.
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        }, 20);
        // Fetches the latest dialog again, which is the one just matched unless another opened in
        // between.
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theMenuOffersEachCachedSemesterOnceWhileTheServerRefuses() throws Exception {
        growing.model.StudentSemesterModel spring = new growing.model.StudentSemesterModel();
        spring.setSemesterName("春季学期");
        spring.setClassName("大一班");
        // Seeds one cached semester in the local database before the screen opens.
        new growing.sqlite.UserInfoSqliteDAL(RuntimeEnvironment.getApplication()).addSemester(new ArrayList<>(Collections.singletonList(spring)));
        // The semester request always fails with 500, so the screen has only the cache to offer.
        server.on("/api/Food/GetSemesterListByStudent", (method, query, body) -> {
            calls.add("semesters");
            throw new apiserver.ApiServer.Refused(500, "busy");
        });
        growing.more.CookBookNewActivity menu = Robolectric.buildActivity(growing.more.CookBookNewActivity.class).setup().get();
        // The semester popup's adapter is private and is read by reflection.
        java.lang.reflect.Field popup = growing.more.CookBookNewActivity.class.getDeclaredField("foodSemesterSelectAdapter");
        popup.setAccessible(true);
        runUntil(() -> called("semesters"), 10);
        // A count of 1 means the cached semester appears once and is not duplicated after the
        // failed refresh.
        assertEquals(1, ((android.widget.BaseAdapter) popup.get(menu)).getCount());
    }

    @Test
    public void aWeakPasswordIsAskedToBeChanged() throws Exception {
        // the seeded grandfather's password is digits only
        AppServer.signIn(server, "liyeye", "123456");
        ActivityController<GrowingMainActivity> controller = openHome();
        // The prompt must appear by itself once the home screen loads, with its message matched
        // exactly.
        android.app.AlertDialog prompt = dialogSaying("检测到您的密码强度较低，为保证信息安全请修改密码");
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(growing.more.UpdatePwdActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void aChildWithoutPhotoIsAskedForOne() throws Exception {
        // the seeded grandmother's first child, 李小川, has no photo yet
        AppServer.signIn(server, "liwaipo", "Waipo2024");
        ActivityController<GrowingMainActivity> controller = openHome();
        // Waits on the dialog's class, not its text, and it must be showing.
        runUntil(() -> {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return dialog instanceof growing.common.ChangeStudentDialog && dialog.isShowing();
        }, 20);
        // "update" opens the photo picker for one picture
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.re_update_photo).performClick();
        // Only checks that some activity was started, not which one.
        assertTrue(shadowOf(controller.get()).getNextStartedActivity() != null);
        controller.pause().stop().destroy();
    }

    @Test
    public void theHomeTabShowsTheChildsDayAndFeed() throws Exception {
        ActivityController<GrowingMainActivity> controller = openHome();
        final Activity main = controller.get();
        // Both seeded posts must appear, found through the list's adapter rows as well as laid-out
        // views.
        runUntil(() -> shows(main, CLASS_POST) && shows(main, OWN_POST), 20);
        // today's seeded attendance: signed in at 08:01, not yet out, on watering duty
        runUntil(() -> "08:01".equals(((TextView) main.findViewById(R.id.tv_sign_in_time)).getText().toString()), 20);
        assertTrue(shows(main, "今天我值日:浇花"));
        // the first page is kept for the next start, newest first; the news banner too
        assertEquals("m03", new DynamicSqliteDAL(main).getDynamic("0", "st01").get(0).getDynamicId());
        // The cached news banner list for st01 must reach four entries.
        runUntil(() -> new growing.sqlite.EducationSqlite(main).getHomeEducationList("st01").size() == 4, 20);
        // the bell counts the three seeded reminders not yet seen
        runUntil(() -> "3".equals(((TextView) main.findViewById(R.id.tv_home_remind_num)).getText().toString()), 20);

        // the reminder bell opens the reminders, the child's name the child switch
        main.findViewById(R.id.rt_home_remind).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call reads the
        // following click's intent.
        assertEquals(AlertListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_home_menu_name).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SwitchStudentActivity.class.getName(), next.getComponent().getClassName());
        // The activity goes through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void remindersAreListedMarkedSeenAndOpenWhatTheyPointAt() throws Exception {
        // Opened directly without an intent, as the user signed in by logIn.
        final Activity alerts = Robolectric.buildActivity(AlertListActivity.class).setup().get();
        final android.widget.ListView now = (android.widget.ListView) alerts.findViewById(R.id.alert_list_now);
        // the seeded reminders, newest first: a comment, works updated, the yearbook
        runUntil(() -> now.getAdapter() != null && now.getAdapter().getCount() == 3, 20);
        assertTrue(shows(alerts, "小雨的秋季年册已生成") && shows(alerts, "拍得真好"));

        // a comment reminder opens the post it is on
        now.performItemClick(null, 0, 0);
        assertEquals("m01", shadowOf(alerts).getNextStartedActivity().getStringExtra("dynamic_id"));
        now.performItemClick(null, 2, 2);
        assertEquals(growing.more.YearBookActivity.class.getName(),
                shadowOf(alerts).getNextStartedActivity().getComponent().getClassName());
        // works are for paid-up children only: unpaid, the pay prompt comes instead
        now.performItemClick(null, 1, 1);
        // null here also shows the two earlier intents were already taken off the queue.
        assertEquals(null, shadowOf(alerts).getNextStartedActivity());

        // the list was marked seen up to its newest reminder: the next time nothing is new
        final Activity again = Robolectric.buildActivity(AlertListActivity.class).setup().get();
        // Both visibilities must hold in the same check.
        runUntil(() -> again.findViewById(R.id.alert_list_now).getVisibility() == View.GONE
                && again.findViewById(R.id.tv_view_history).getVisibility() == View.VISIBLE, 20);
    }

    @Test
    public void switchingTheChildStoresItAndShowsItsFamily() throws Exception {
        // the seeded grandmother of 李小川 and 李小禾 (小一班), main guardian of 李小川 alone
        AppServer.signIn(server, "liwaipo", "Waipo2024");
        final Activity switcher = Robolectric.buildActivity(SwitchStudentActivity.class).setup().get();
        // The grandfather's label appears once the first child's family has loaded.
        runUntil(() -> shows(switcher, "爷爷"), 20);
        assertEquals("阳光幼儿园 小一班", ((TextView) switcher.findViewById(R.id.tv_switch_student_school)).getText().toString());
        assertEquals(View.VISIBLE, switcher.findViewById(R.id.ll_add_related_person).getVisibility());

        ViewGroup children = (ViewGroup) switcher.findViewById(R.id.ll_switch_student);
        // Child 1 of the switcher row is the second child, and tapping it switches to that child.
        children.getChildAt(1).performClick();
        // Waits until the new family's label shows and the old one is gone, so the whole list has
        // been replaced.
        runUntil(() -> shows(switcher, "外婆") && !shows(switcher, "爷爷"), 20);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("st04", SPUtils.get(app, app.getString(R.string.key_user_info), app.getString(R.string.key_StudentId), ""));
                // only the main guardian may add family members
        assertEquals(View.GONE, switcher.findViewById(R.id.ll_add_related_person).getVisibility());
    }

    @Test
    public void theMainGuardianRenamesAnotherRelativesRow() throws Exception {
        AppServer.signIn(server, "liwaipo", "Waipo2024");
        final Activity switcher = Robolectric.buildActivity(SwitchStudentActivity.class).setup().get();
        runUntil(() -> shows(switcher, "爷爷"), 20);
        // 修改 on the grandfather's row, a new name, 确定
        AdapterView<?> family = (AdapterView<?>) switcher.findViewById(R.id.list_switch_student_family);
        // Row 1 is built through the adapter, and the click goes to that fresh view.
        family.getAdapter().getView(1, null, family).findViewById(R.id.img_btn_switch_parent_item_modify).performClick();
        // Read right after the click, so the test relies on the dialog opening without a looper
        // run.
        android.app.AlertDialog rename = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) rename.findViewById(R.id.child_list_activity_item_update_named_et)).setText("姥爷");
        rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The new name shows only once the answer has been applied to the list.
        runUntil(() -> shows(switcher, "姥爷"), 20);
    }

    @Test
    public void aRenameLandsOnItsOwnRowWhenAnotherRowIsOpenedMeanwhile() throws Exception {
        AppServer.signIn(server, "liwaipo", "Waipo2024");
        final Activity switcher = Robolectric.buildActivity(SwitchStudentActivity.class).setup().get();
        runUntil(() -> shows(switcher, "爷爷"), 20);
        final AdapterView<?> family = (AdapterView<?>) switcher.findViewById(R.id.list_switch_student_family);
        // Row 0's name is saved first, to check later that it was left untouched.
        String first = ((TextView) family.getAdapter().getView(0, null, family).findViewById(R.id.tv_switch_parent_item_name)).getText().toString();
        // 修改 on the grandfather's row, a new name, 确定; then 修改 on the first row before the answer comes
        family.getAdapter().getView(1, null, family).findViewById(R.id.img_btn_switch_parent_item_modify).performClick();
        android.app.AlertDialog rename = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) rename.findViewById(R.id.child_list_activity_item_update_named_et)).setText("姥爷");
        rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Modify on row 0 is clicked before the looper runs, so the answer for row 1 arrives while
        // another row's dialog is open.
        family.getAdapter().getView(0, null, family).findViewById(R.id.img_btn_switch_parent_item_modify).performClick();
        runUntil(() -> shows(switcher, "姥爷"), 20);
        // The answer must update row 1, the row it was made for, not the row opened last.
        assertEquals(first, ((TextView) family.getAdapter().getView(0, null, family).findViewById(R.id.tv_switch_parent_item_name)).getText().toString());
        assertEquals("姥爷", ((TextView) family.getAdapter().getView(1, null, family).findViewById(R.id.tv_switch_parent_item_name)).getText().toString());
    }

    @Test
    public void theLikersOfAPostAreListed() throws Exception {
        // the class post is liked by 张小山's father; the mother's own post by the teacher
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodListActivity.class)
                .putExtra("dynamic_id", "m03").putExtra("goodCount", 1);
        // The intent carries the post id and a like count of 1.
        final Activity likes = Robolectric.buildActivity(GoodListActivity.class, intent).setup().get();
        runUntil(() -> shows(likes, "张小山爸爸"), 20);
        // The count text, and the absence of the teacher who liked a different post, show that
        // only this post's likers were loaded.
        assertTrue(shows(likes, "1人觉得赞") && !shows(likes, "王老师"));
    }

    /** Taps the view showing exactly the text (or its nearest clickable parent). */
    private static boolean tap(View view, String text) {
        // An exact match, unlike shows. The search climbs to the nearest view with a click
        // listener, so a label inside a clickable row taps the row. If none has a listener,
        // performClick on the root returns false.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anOwnPostIsMadePrivateThenDeletedFromItsMenu() throws Exception {
        ActivityController<GrowingMainActivity> controller = openHome();
        final Activity main = controller.get();
        runUntil(() -> shows(main, OWN_POST), 20);
        android.widget.ListView feed = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                main.findViewById(R.id.home_actitvity_plv)).getRefreshableView();
        // the teacher's post comes first and has no menu; the mother's own post is next
        int row = feed.getHeaderViewsCount() + 1;
        assertEquals(View.GONE, feed.getAdapter().getView(row - 1, null, feed).findViewById(R.id.dynamic_item_edit).getVisibility());
        // The server's home part, whose feedOf returns the stored posts of a student and user as
        // maps.
        HomeApi home = server.part(HomeApi.class);
        // a public post is offered "make private", and the server gets the new setting
        feed.getAdapter().getView(row, null, feed).findViewById(R.id.dynamic_item_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is searched from its own window's decor view, because the activity's tree does
        // not reach a dialog.
        assertTrue(tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为隐私"));
        runUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("设置隐私成功"), 20);
        // Index 1 of the server feed is the own post, whose IsPrivate is now 1.
        assertEquals(1, home.feedOf("st01", "u02").get(1).get("IsPrivate"));

        feed.getAdapter().getView(row, null, feed).findViewById(R.id.dynamic_item_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        shadowOf(Looper.getMainLooper()).idle();
        // The delete asks for confirmation, and the exact message must show before the positive
        // button is pressed.
        dialogSaying("确认删除该条信息？").getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> !shows(main, OWN_POST), 20);
        // m01 must be gone from both the server feed and the locally stored first page.
        for (Map<String, Object> post : home.feedOf("st01", "u02")) {
            assertTrue(!post.get("DynamicId").equals("m01"));
        }
        for (growing.model.DynamicModel kept : new DynamicSqliteDAL(main).getDynamic("0", "st01")) {
            assertTrue(!kept.getDynamicId().equals("m01"));
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void aSecondTapOnLikeBeforeTheAnswerLikesThePostOnce() throws Exception {
        ActivityController<GrowingMainActivity> controller = openHome();
        final Activity main = controller.get();
        runUntil(() -> shows(main, OWN_POST), 20);
        android.widget.ListView feed = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                main.findViewById(R.id.home_actitvity_plv)).getRefreshableView();
        // the mother's own post, liked so far by the teacher alone
        int row = feed.getHeaderViewsCount() + 1;
        // The adapter's own item object, so later checks read fields the screen updates in place.
        final growing.model.DynamicModel post = (growing.model.DynamicModel) feed.getAdapter().getItem(row);
        assertEquals(1, post.getPraiseCount());
        View like = feed.getAdapter().getView(row, null, feed).findViewById(R.id.re_good_ui);
        // Two clicks with no looper run between them, so the second lands before the first answer.
        like.performClick();
        like.performClick();
        runUntil(() -> post.getIsPraise() == 1, 20);
        // Runs settle(2000) before counting, so a late second like would still show in the
        // numbers.
        growing.JobRunner.settle(2000);
        // From 1 to 2 means one like was added, not two, and the list of liker names grows to
        // match.
        assertEquals(2, post.getPraiseCount());
        assertEquals(2, post.getPraiseUserNameList().size());
        controller.pause().stop().destroy();
    }

    @Test
    public void tappingTheHomeTabAgainReloadsTheFeed() throws Exception {
        ActivityController<GrowingMainActivity> controller = openHome();
        final Activity main = controller.get();
        runUntil(() -> shows(main, OWN_POST), 20);
        // the mother deletes her post from another phone; 首页 tapped again shows the feed without it
        java.net.HttpURLConnection delete = (java.net.HttpURLConnection) new java.net.URL(server.apiUrl()
                + "/api/Album/DelHomeAlbumMood?moodId=m01").openConnection();
        delete.setRequestProperty("Auth", growing.common.GlobalVariable.getGlobalVariable().getToken());
        // A 200 confirms the server removed the post before the tab is tapped.
        assertEquals(200, delete.getResponseCode());
        // The home tab is already selected, so only a reload on the repeated tap can drop the
        // post.
        main.findViewById(R.id.id_tab_home).performClick();
        runUntil(() -> !shows(main, OWN_POST) && shows(main, CLASS_POST), 20);
        controller.pause().stop().destroy();
    }

    @Test
    public void aMoodWhoseFilesAreUploadedIsPostedAtTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        growing.model.AddMoodModel mood = new growing.model.AddMoodModel();
        mood.moodId = "m7";
        mood.albumId = "al01";
        mood.content = "第一次画画";
        mood.studentId = "st01";
        mood.userId = "u02";
        // The file map is keyed by file id, the same id later passed to UpdateFileStatus.
        mood.fileList = new java.util.concurrent.ConcurrentHashMap<String, growing.model.SocketUploadFileModel>();
        growing.model.SocketUploadFileModel file = new growing.model.SocketUploadFileModel();
        file.fileId = "f7";
        file.moodid = "m7";
        // A file: URI under the app cache; no file is written at this path.
        file.localpath = "file://" + new java.io.File(app.getCacheDir(), "p7.jpg").getPath();
        file.serverpath = "/ChildPlat/HomeAlbum/";
        file.serverName = "p7.jpg";
        mood.fileList.put("f7", file);
        // the app stopped after the file had been sent (the file host has it), before the mood was posted
        java.net.HttpURLConnection upload = (java.net.HttpURLConnection) new java.net.URL(server.apiUrl()
                + "/Files/api/FileUpload/UploadFile?relativeServerName=/ChildPlat/HomeAlbum/p7.jpg").openConnection();
        upload.setRequestMethod("POST");
        upload.setRequestProperty("Auth", growing.common.GlobalVariable.getGlobalVariable().getToken());
        upload.setDoOutput(true);
        // Three bytes are enough for the host to hold a file under that server name.
        upload.getOutputStream().write(new byte[] {1, 2, 3});
        assertEquals(200, upload.getResponseCode());
        growing.sqlite.UploadSqliteDAL queue = new growing.sqlite.UploadSqliteDAL(app);
        // The mood is queued, then its one file is marked as sent.
        queue.addMoodInfo(mood);
        queue.UpdateFileStatus("f7");
        ActivityController<GrowingMainActivity> controller = openHome();
        final HomeApi home = server.part(HomeApi.class);
        // Opening home posts the queued mood, which must land at index 0 of the server feed.
        runUntil(() -> "m7".equals(home.feedOf("st01", "u02").get(0).get("DynamicId")), 20);
        assertEquals("第一次画画", home.feedOf("st01", "u02").get(0).get("Content"));
        // One image in ImageList: the uploaded file is attached to the post.
        assertEquals(1, ((List<?>) home.feedOf("st01", "u02").get(0).get("ImageList")).size());
        // An empty UnUpdateData means the posted mood has left the local queue.
        runUntil(() -> new growing.sqlite.UploadSqliteDAL(RuntimeEnvironment.getApplication()).UnUpdateData().isEmpty(), 10);
        // the posted mood joins the feed
        final Activity main = controller.get();
        runUntil(() -> shows(main, "第一次画画"), 10);
        controller.pause().stop().destroy();
    }
}
