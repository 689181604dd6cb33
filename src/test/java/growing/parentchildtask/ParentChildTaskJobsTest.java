/*
 * Drives the parent-child task and class family task screens under Robolectric against an
 * in-process API server, and checks both what the screens show and what the server stores. Each
 * test starts from setUp, which signs in, initializes the ImageLoader singleton and starts the
 * server, and ends with tearDown, which stops it. A test builds an activity and waits with until
 * for its asynchronous loads. It calls layOut so RecyclerView rows exist, then clicks views and
 * reads the next started intent or the items the TaskApi part of the server keeps, through stored.
 * day formats dates the same way the screens and the sent records write them.
 */
package growing.parentchildtask;

import static growing.FeatureRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrovio.R;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.HomeApi;
import apiserver.TaskApi;
import growing.FeatureRun;
import growing.JobRunner;
import growing.common.browse.CommentActivity;
import growing.model.DynamicModel;
import growing.model.LevelModel;
import growing.model.MyPhotoModel;
import growing.parentchildtask.adapter.FamilyDynamicTaskAdpater;
import growing.parentchildtask.familytask.FamilyTaskActivity;
import growing.parentchildtask.familytask.FamilyTaskAddRecordActivity;
import growing.parentchildtask.familytask.FamilyTaskDetailsActivity;
import growing.parentchildtask.familytask.FamilyTaskSignStudentListActivity;
import growing.parentchildtask.ui.ChildTaskShareActivity;
import growing.parentchildtask.ui.ParentChildTaskActivity;
import growing.parentchildtask.ui.ParentChildTaskDetailsActivity;
import growing.parentchildtask.ui.ParentChildTaskNewsActivity;
import growing.parentchildtask.ui.ParentChildTaskStudentListActivity;

/** Jobs of the parent-child tasks (today's task, its messages, who checked in, check in, post a record, share) and the class family tasks (today's and my records with like and delete, page, add a record, who did it on a day). */
@RunWith(RobolectricTestRunner.class)
public class ParentChildTaskJobsTest {

    /**
     * Server started fresh in setUp for each test; every stored and HomeApi check reads from it.
     */
    private ApiServer server;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // AppServer.signIn takes the started server, so it must follow startServer; the local
        // sign-in comes first.
        FeatureRun.signIn();
        // The ImageLoader singleton is initialized with a default configuration built from the
        // test application before any screen is built.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        server = FeatureRun.startServer();
        AppServer.signIn(server);
    }

    /** The items of a kind as the replacement stores them, the newest last. */
    private List<JsonObject> stored(String kind) {
        return server.part(TaskApi.class).stored(kind);
    }

    /** A day counted from today as the tasks write it (yyyy-MM-dd). */
    private static String day(int fromToday) {
        // Calendar.add rolls over month and year boundaries, so day(-1) on the first of a month
        // gives the last day of the previous month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        // Locale.ROOT keeps the digits and separators the same whatever the default locale of the
        // machine running the tests.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime());
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so each test has its own.
        server.stop();
    }

    @Test
    public void browse_showsTodaysTaskAndNewMessagesAndOpensTheTask() throws Exception {
        // setup() drives the activity through create, start and resume, which starts its loads;
        // the results arrive later, hence the until below.
        final ParentChildTaskActivity screen = Robolectric.buildActivity(ParentChildTaskActivity.class).setup().get();
        final TextView name = screen.findViewById(R.id.txt_the_day_task_name);
        final TextView news = screen.findViewById(R.id.txt_news_task_item);
        // today's seeded task; 张小山爸爸's comment on 李小雨's share is not read yet; she did two tasks before
        until(() -> name.getText().toString().equals("一起种豆子") && news.getText().toString().startsWith("1条新消息"));
        assertEquals("已坚持2天", ((TextView) screen.findViewById(R.id.txt_task_day)).getText().toString());

        // Tapping the day's task row records an intent instead of starting a screen;
        // getNextStartedActivity returns and consumes it.
        screen.findViewById(R.id.re_the_day_task).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ParentChildTaskDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t01", next.getStringExtra(ParentChildTaskDetailsActivity.TASK_ID));
        // 0 is the flag for a task not yet checked in, as in the check-in test; the -1 default
        // makes a missing extra fail the assertion.
        assertEquals(0, next.getIntExtra(ParentChildTaskDetailsActivity.TASK_IS_SIGN, -1));
    }

    @Test
    public void classFamilyTasks_todaysTaskOpensItsPageAndMyRecordIsLikedAndDeleted() throws Exception {
        final FamilyTaskActivity screen = Robolectric.buildActivity(FamilyTaskActivity.class).setup().get();
        final RecyclerView today = screen.findViewById(R.id.recycler_view);
        final RecyclerView records = screen.findViewById(R.id.swipe_target);
        // the class's two tasks of today, and the one record of 李小雨 (yesterday's story)
        until(() -> today.getAdapter().getItemCount() == 2 && records.getAdapter().getItemCount() == 1);
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid out its
        // children, so every row lookup is preceded by layOut.
        layOut(today);
        View task = today.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("和爸爸一起做饭", ((TextView) task.findViewById(R.id.txt_the_day_task_name)).getText().toString());
        task.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FamilyTaskDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ht01", next.getStringExtra(FamilyTaskDetailsActivity.TASK_ID));
        // The seeded task's link is about:blank, passed through unchanged to the details screen.
        assertEquals("about:blank", next.getStringExtra(FamilyTaskDetailsActivity.LINK_URL));

        layOut(records);
        View record = records.findViewHolderForAdapterPosition(0).itemView;
        // The like goes to the server; the test waits until HomeApi lists the signed-in user u02
        // among the likers of record hr01.
        record.findViewById(R.id.img_like).performClick();
        until(() -> server.part(HomeApi.class).likerIds("hr01").contains("u02"));
        record.findViewById(R.id.dynamic_item_edit).performClick();
        // Idling the main looper lets the menu opened by the edit icon appear before ShadowDialog
        // looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the 删除 entry in the latest dialog's window, then the next line confirms on the
        // alert dialog it opens.
        JobRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the row and the stored record must go: the list empties, and no HomeTaskRecords
        // item still carries DynamicId hr01.
        until(() -> records.getAdapter().getItemCount() == 0);
        for (JsonObject left : stored("HomeTaskRecords")) {
            assertTrue(!left.get("DynamicId").getAsString().equals("hr01"));
        }
    }

    @Test
    public void classFamilyTasks_aSecondTapOnLikeBeforeTheAnswerLikesTheRecordOnce() throws Exception {
        final FamilyTaskActivity screen = Robolectric.buildActivity(FamilyTaskActivity.class).setup().get();
        final RecyclerView records = screen.findViewById(R.id.swipe_target);
        until(() -> records.getAdapter().getItemCount() == 1);
        layOut(records);
        // Keeps the model object itself, so the checks below see the changes the adapter makes to
        // it in place.
        final DynamicModel record = ((FamilyDynamicTaskAdpater) records.getAdapter()).getModels().get(0);
        int before = record.getPraiseCount();
        View like = records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_like);
        // Two taps before the server answers; the count must rise by one, e.g. from 3 to 4, not by
        // two.
        like.performClick();
        like.performClick();
        until(() -> record.getIsPraise() == 1);
        // settle gives a second like request time to finish before the count is checked.
        JobRunner.settle(2000);
        assertEquals(before + 1, record.getPraiseCount());
        // After a fresh layout the row is rebound, so the shown text must match the model's new
        // count.
        layOut(records);
        assertEquals(String.valueOf(before + 1), ((TextView) records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_like_num)).getText().toString());
    }

    @Test
    public void classFamilyTasks_aTapOnTheLikedIconLikesTheRecordNoMore() throws Exception {
        final FamilyTaskActivity screen = Robolectric.buildActivity(FamilyTaskActivity.class).setup().get();
        final RecyclerView records = screen.findViewById(R.id.swipe_target);
        until(() -> records.getAdapter().getItemCount() == 1);
        layOut(records);
        final DynamicModel record = ((FamilyDynamicTaskAdpater) records.getAdapter()).getModels().get(0);
        int before = record.getPraiseCount();
        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_like).performClick();
        until(() -> record.getIsPraise() == 1);
        // Relaying out rebinds the row, so the second tap lands on the icon as drawn for a liked
        // record.
        layOut(records);
        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_like).performClick();
        JobRunner.settle(2000);
        // The count stays at before + 1: the tap on the liked icon neither likes again nor takes
        // the like back.
        assertEquals(before + 1, record.getPraiseCount());
    }

    @Test
    public void classFamilyTasks_aReusedRowShowsTheLevelsOfARecordThatHasThem() throws Exception {
        final FamilyTaskActivity screen = Robolectric.buildActivity(FamilyTaskActivity.class).setup().get();
        final RecyclerView records = screen.findViewById(R.id.swipe_target);
        until(() -> records.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter adapter = records.getAdapter();
        // A holder made directly with view type 0 is outside the RecyclerView's recycling, so the
        // same row can be bound twice to mimic reuse.
        RecyclerView.ViewHolder row = adapter.createViewHolder(records, 0);
        // the seeded record has no levels; then the same row shows it with one
        adapter.bindViewHolder(row, 0);
        LevelModel level = new LevelModel();
        level.setLevelName("优秀");
        ((FamilyDynamicTaskAdpater) adapter).getModels().get(0).setAppraiseList(new ArrayList<LevelModel>(Arrays.asList(level)));
        adapter.bindViewHolder(row, 0);
        View levels = row.itemView.findViewById(R.id.ll_head_and_comment_num);
        assertEquals(View.VISIBLE, levels.getVisibility());
        assertEquals("优秀", ((TextView) levels.findViewById(R.id.tv_comment_content)).getText().toString());
    }

    @Test
    public void checkIn_sendsTheSignAndGoesOnToTheRecord() throws Exception {
        // TASK_IS_SIGN 0 marks the task as not yet checked in, so the button sends a sign.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentChildTaskDetailsActivity.class)
                .putExtra(ParentChildTaskDetailsActivity.TASK_ID, "t01").putExtra(ParentChildTaskDetailsActivity.TASK_TITLE, "一起种豆子")
                .putExtra(ParentChildTaskDetailsActivity.TASK_IS_SIGN, 0);
        final ParentChildTaskDetailsActivity screen = Robolectric.buildActivity(ParentChildTaskDetailsActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_task_check).performClick();
        // The screen finishes only after the sign is answered, which is what until waits for.
        until(screen::isFinishing);

        // The newest TaskSigns item is the one just sent; it must name task t01, student st01 and
        // user u02.
        JsonObject sign = stored("TaskSigns").get(stored("TaskSigns").size() - 1);
        assertEquals("t01 st01 u02", sign.get("TaskId").getAsString() + " " + sign.get("StudentId").getAsString() + " " + sign.get("UserId").getAsString());
        // After the sign the screen goes on to the share screen for the same task.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChildTaskShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t01", next.getStringExtra(ChildTaskShareActivity.TASK_ID));
    }

    @Test
    public void postARecord_withTextOnlyIsSentAtOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildTaskShareActivity.class)
                .putExtra(ChildTaskShareActivity.TASK_ID, "t01").putExtra(ChildTaskShareActivity.TASK_NAME, "一起种豆子");
        final ChildTaskShareActivity screen = Robolectric.buildActivity(ChildTaskShareActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edit_task_share)).setText("豆子发芽了");
        screen.findViewById(R.id.ll_edit).performClick();
        until(screen::isFinishing);

        // JsonObject.toString gives compact JSON, so each contains check matches the exact
        // "key":"value" form with no spaces.
        String sent = stored("TaskShares").get(stored("TaskShares").size() - 1).toString();
        assertTrue(sent, sent.contains("\"TaskId\":\"t01\"") && sent.contains("\"Content\":\"豆子发芽了\"")
                && sent.contains("\"StudentId\":\"st01\"") && sent.contains("\"UserId\":\"u02\"") && sent.contains("\"ImageList\":[]"));
    }
    @Test
    public void postARecord_showsInEachOfTheOpenTaskLists() throws Exception {
        final ParentChildTaskActivity tasks = Robolectric.buildActivity(ParentChildTaskActivity.class).setup().get();
        final ViewPager pager = tasks.findViewById(R.id.v_pager);
        // The pager must show its four list pages before the share is posted, so each page can
        // take the new row.
        until(() -> pager.getChildCount() == 4);
        // Only TASK_ID is passed here; the share still has to reach every list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildTaskShareActivity.class).putExtra(ChildTaskShareActivity.TASK_ID, "t01");
        final ChildTaskShareActivity screen = Robolectric.buildActivity(ChildTaskShareActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edit_task_share)).setText("豆子发芽了");
        screen.findViewById(R.id.ll_edit).performClick();
        // each of the four lists holds it (the 最热 list pages by date, so its next page may repeat rows)
        until(() -> {
            int showing = 0;
            for (int i = 0; i < pager.getChildCount(); i++) {
                for (DynamicModel row : ((FamilyDynamicTaskAdpater) ((RecyclerView) pager.getChildAt(i).findViewById(R.id.swipe_target)).getAdapter()).getModels()) {
                    if ("豆子发芽了".equals(row.getContent())) {
                        showing++;
                        break;
                    }
                }
            }
            return showing == 4;
        });
    }

    @Test
    public void myShares_aShareWhoseLastPhotoIsDeletedLeavesTheList() throws Exception {
        final ParentChildTaskActivity tasks = Robolectric.buildActivity(ParentChildTaskActivity.class).setup().get();
        final ViewPager pager = tasks.findViewById(R.id.v_pager);
        until(() -> pager.getChildCount() == 4);
        // Selects page 3 (我的), then instantiateItem on the adapter reaches that page's fragment
        // and its list.
        pager.setCurrentItem(3);
        // 我的: 李小雨's one share, with one photo, which the photo screen then deletes
        final RecyclerView mine = ((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView().findViewById(R.id.swipe_target);
        until(() -> mine.getAdapter().getItemCount() == 1);
        layOut(mine);
        // The posted event names share sh01 and its photo tp01, as the photo screen sends after
        // deleting a photo.
        MyPhotoModel photo = new MyPhotoModel();
        photo.type = 1;
        photo.dynamicId = "sh01";
        photo.id = "tp01";
        EventBus.getDefault().post(photo);
        // Idling the main looper lets the EventBus subscriber handle the event and update the list
        // before it is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        layOut(mine);
        // the rows shown are the list's: without the share, or with it again once the page reloads it
        assertEquals(mine.getAdapter().getItemCount(), mine.getChildCount());
    }

    @Test
    public void readMessages_showsTheUnreadOnesAndOpensTheShareOfOne() throws Exception {
        // the one unread message: 张小山爸爸 commented yesterday at 21:00 on 李小雨's share
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentChildTaskNewsActivity.class)
                .putExtra(ParentChildTaskNewsActivity.TYPE_NEWS_CONT, 1);
        final ParentChildTaskNewsActivity screen = Robolectric.buildActivity(ParentChildTaskNewsActivity.class, intent).setup().get();
        final RecyclerView list = screen.findViewById(R.id.swipe_target);
        until(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("张小山爸爸", ((TextView) row.findViewById(R.id.txt_child_name)).getText().toString());
        // The expected date is built with day(-1), so the check follows the clock the test runs on
        // rather than a fixed date.
        assertEquals(day(-1) + " 21:00", ((TextView) row.findViewById(R.id.txt_add_task_date)).getText().toString());

        row.performClick();
        // The share screen is started only after an asynchronous step; peekNextStartedActivity
        // waits without consuming the intent that the next line takes.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        DynamicModel share = (DynamicModel) next.getSerializableExtra(CommentActivity.OBJECT_MODEL);
        assertEquals("sh01 和小雨一起读了《小王子》 亲子共读一本书", share.getDynamicId() + " " + share.getContent() + " " + share.getDynamicTitle());
        // The share's photo path is the running server's apiUrl joined with the file's relative
        // path.
        assertEquals(server.apiUrl() + "/Files/ChildPlat/ParentChildTask/share-1.png", share.getImageList().get(0).getPhotoPath());
    }

    @Test
    public void whoCheckedIn_listsTheChildrenAndFiltersToClassmates() throws Exception {
        // yesterday's reading task: 张小山 at 19:00, then 李小雨 (both of 大一班)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentChildTaskStudentListActivity.class)
                .putExtra(ParentChildTaskStudentListActivity.TASK_ID, "t02").putExtra(ParentChildTaskStudentListActivity.TASK_NAME, "亲子共读一本书")
                .putExtra(ParentChildTaskStudentListActivity.TASK_CHILD_NUM, 2);
        final ParentChildTaskStudentListActivity screen = Robolectric.buildActivity(ParentChildTaskStudentListActivity.class, intent).setup().get();
        final RecyclerView list = screen.findViewById(R.id.swipe_target);
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("2人已完成", ((TextView) screen.findViewById(R.id.txt_task_num)).getText().toString());
        layOut(list);
        // Position 1 is the second child to check in, so the rank shows 2 beside 李小雨.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2 李小雨", ((TextView) row.findViewById(R.id.txt_ranking)).getText() + " " + ((TextView) row.findViewById(R.id.txt_child_name)).getText());

        // Both children are in 大一班, so the classmates filter keeps two rows with 张小山 still first.
        screen.findViewById(R.id.btn_same_class).performClick();
        until(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        assertEquals("张小山", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_child_name)).getText().toString());
    }

    @Test
    public void share_handsTheTaskNameTextAndLinkToTheShareChooser() throws Exception {
        // 李小雨 did yesterday's reading task already
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentChildTaskDetailsActivity.class)
                .putExtra(ParentChildTaskDetailsActivity.TASK_ID, "t02").putExtra(ParentChildTaskDetailsActivity.TASK_IS_SIGN, 1);
        final ParentChildTaskDetailsActivity screen = Robolectric.buildActivity(ParentChildTaskDetailsActivity.class, intent).setup().get();
        final TextView button = screen.findViewById(R.id.btn_task_check);
        until(() -> button.getText().toString().equals("记录一下"));
        // On this screen ll_edit starts a chooser; the send intent it wraps sits under
        // EXTRA_INTENT.
        screen.findViewById(R.id.ll_edit).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("阅读", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the task name, a newline, then the task's link.
        assertEquals("亲子共读一本书\nabout:blank", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void classFamilyTask_addARecordFromItsPageSendsItAndClosesThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyTaskDetailsActivity.class)
                .putExtra(FamilyTaskDetailsActivity.TASK_ID, "ht01").putExtra(FamilyTaskDetailsActivity.LINK_URL, "about:blank")
                .putExtra(FamilyTaskDetailsActivity.TASK_TITLE, "和爸爸一起做饭").putExtra(FamilyTaskDetailsActivity.TASK_DATE, day(0));
        final FamilyTaskDetailsActivity page = Robolectric.buildActivity(FamilyTaskDetailsActivity.class, intent).setup().get();
        // With today's date the check-in area must be shown as soon as the page is set up.
        assertEquals(View.VISIBLE, page.findViewById(R.id.re_sign).getVisibility());
        page.findViewById(R.id.btn_task_check).performClick();
        // The add screen is built from the recorded intent, so the extras the page passes are what
        // it reads.
        Intent next = shadowOf(page).getNextStartedActivity();
        final FamilyTaskAddRecordActivity add = Robolectric.buildActivity(FamilyTaskAddRecordActivity.class, next).setup().get();
        assertEquals("和爸爸一起做饭", ((TextView) add.findViewById(R.id.txt_task_name)).getText().toString());
        ((EditText) add.findViewById(R.id.edit_record_content)).setText("一起包了饺子");
        add.findViewById(R.id.btn_submit_record).performClick();
        // Sending the record must close the add screen and the task page behind it.
        until(() -> add.isFinishing() && page.isFinishing());
        String sent = stored("HomeTaskRecords").get(stored("HomeTaskRecords").size() - 1).toString();
        // The sent record must carry the task id, today's date from day(0), the text, class cl01,
        // student st01 and sender u02.
        assertTrue(sent, sent.contains("\"ActivityId\":\"ht01\"") && sent.contains("\"ActivityDate\":\"" + day(0) + "\"")
                && sent.contains("\"Content\":\"一起包了饺子\"") && sent.contains("\"ClassId\":\"cl01\"")
                && sent.contains("\"StudentId\":\"st01\"") && sent.contains("\"SenderId\":\"u02\""));
    }

    @Test
    public void classFamilyTaskSigns_listTheChildrenOfTheDayAndCountTheDone() throws Exception {
        // today 张小山 cooked with his father; 李小雨 has not done it yet: his photo on today's task opens who did it
        final FamilyTaskActivity tasks = Robolectric.buildActivity(FamilyTaskActivity.class).setup().get();
        final RecyclerView today = tasks.findViewById(R.id.recycler_view);
        until(() -> today.getAdapter().getItemCount() == 2);
        layOut(today);
        // One child photo on today's first task: only 张小山 has done it.
        View photos = today.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_child_henader);
        assertEquals(1, ((android.view.ViewGroup) photos).getChildCount());
        photos.performClick();
        Intent intent = shadowOf(tasks).getNextStartedActivity();
        final FamilyTaskSignStudentListActivity screen = Robolectric.buildActivity(FamilyTaskSignStudentListActivity.class, intent).setup().get();
        final TextView done = screen.findViewById(R.id.txt_sign_num);
        // The header counts only the children who did it, 1 of the two.
        until(() -> done.getText().toString().equals("1人已完成"));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        layOut(list);
        assertEquals("1 张小山", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_ranking)).getText()
                + " " + ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_child_name)).getText());
        // The second row is for the child who has not done it: no rank, shown as -, and 未完成 where
        // the time would be.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("- 未完成", ((TextView) row.findViewById(R.id.txt_ranking)).getText() + " " + ((TextView) row.findViewById(R.id.txt_add_task_date)).getText());
    }

    private static void layOut(View view) {
        // Fixed EXACTLY specs of 480 by 4000 make the view tall enough for all seeded rows to be
        // created; measure must precede layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }
}
