package growing.parentchildtask;

import static growing.FeatureRun.map;
import static growing.FeatureRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrovio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import growing.FeatureRun;
import growing.JobRunner;
import growing.common.browse.CommentActivity;
import growing.model.DynamicModel;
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

    private ApiServer server;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        FeatureRun.signIn();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        server = FeatureRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browse_showsTodaysTaskAndNewMessagesAndOpensTheTask() throws Exception {
        server.on("/api/ParentChildTask/GetTaskAlertNum", (method, query, body) -> {
            calls.add("alerts " + query.get("userid") + " " + query.get("studentid"));
            return 3;
        });
        server.on("/api/ParentChildTask/GetTodayTask", (method, query, body) -> map("Id", "t1", "Title", "一起种豆子",
                "TypeName", "自然探索", "LinkUrl", "about:blank", "IsSign", 0, "SignNum", 4, "InsistDays", 2));
        server.on("/api/ParentChildTask/GetTaskShareList", (method, query, body) -> new ArrayList<Object>());
        final ParentChildTaskActivity screen = Robolectric.buildActivity(ParentChildTaskActivity.class).setup().get();
        final TextView name = screen.findViewById(R.id.txt_the_day_task_name);
        final TextView news = screen.findViewById(R.id.txt_news_task_item);
        until(() -> name.getText().toString().equals("一起种豆子") && news.getText().toString().startsWith("3条新消息"));
        assertEquals("alerts " + FeatureRun.USER + " " + FeatureRun.CHILD, calls.get(0));
        assertEquals("已坚持2天", ((TextView) screen.findViewById(R.id.txt_task_day)).getText().toString());

        screen.findViewById(R.id.re_the_day_task).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ParentChildTaskDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t1", next.getStringExtra(ParentChildTaskDetailsActivity.TASK_ID));
        assertEquals(0, next.getIntExtra(ParentChildTaskDetailsActivity.TASK_IS_SIGN, -1));
    }

    @Test
    public void classFamilyTasks_todaysTaskOpensItsPageAndMyRecordIsLikedAndDeleted() throws Exception {
        server.on("/api/HomeTask/GetTodyHomeTaskList", (method, query, body) -> {
            calls.add("today " + query.get("classid") + " " + query.get("studentid"));
            return Arrays.asList(map("Id", "h1", "Title", "和爸爸一起做饭", "TypeName", "生活", "LinkUrl", "about:blank",
                    "TaskDate", "2026-05-02", "IsSign", 0, "SignNum", 1));
        });
        server.on("/api/HomeTask/GetHomeTaskRecordList", (method, query, body) -> {
            calls.add("records " + query.get("userid") + " " + query.get("type"));
            // the list asks for the page after its last record when it is scrolled to the top
            return query.get("lastadddate").startsWith("2026-05-02") ? new ArrayList<Object>() : Arrays.asList(map("DynamicId", "r1", "SenderId", FeatureRun.USER, "SenderName", "Li Mama", "Content", "包了饺子",
                    "AddDate", "2026-05-02 18:00:00", "IsManage", 1, "IsPraise", 0, "PraiseCount", 0));
        });
        final List<String> sent = new ArrayList<String>();
        ApiServer.Route posted = (method, query, body) -> {
            sent.add(method + " " + query + " " + body);
            return "true";
        };
        server.on("/api/Good/AddGood", posted).on("/api/HomeTask/DelRecord", posted);
        final FamilyTaskActivity screen = Robolectric.buildActivity(FamilyTaskActivity.class).setup().get();
        final RecyclerView today = screen.findViewById(R.id.recycler_view);
        final RecyclerView records = screen.findViewById(R.id.swipe_target);
        until(() -> today.getAdapter().getItemCount() == 1 && records.getAdapter().getItemCount() == 1);
        assertTrue(calls.toString(), calls.contains("today " + FeatureRun.CLASS + " " + FeatureRun.CHILD)
                && calls.contains("records " + FeatureRun.USER + " 2"));
        layOut(today);
        View task = today.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("和爸爸一起做饭", ((TextView) task.findViewById(R.id.txt_the_day_task_name)).getText().toString());
        task.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FamilyTaskDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("h1", next.getStringExtra(FamilyTaskDetailsActivity.TASK_ID));
        assertEquals("about:blank", next.getStringExtra(FamilyTaskDetailsActivity.LINK_URL));

        layOut(records);
        View record = records.findViewHolderForAdapterPosition(0).itemView;
        record.findViewById(R.id.img_like).performClick();
        until(() -> sent.size() == 1);
        assertTrue(sent.get(0), sent.get(0).contains("\"ObjectId\":\"r1\"") && sent.get(0).contains("\"UserId\":\"" + FeatureRun.USER + "\""));
        record.findViewById(R.id.dynamic_item_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JobRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> records.getAdapter().getItemCount() == 0);
        assertTrue(sent.get(1), sent.get(1).startsWith("POST {recordid=r1}"));
    }

    @Test
    public void checkIn_sendsTheSignAndGoesOnToTheRecord() throws Exception {
        server.on("/api/ParentChildTask/GetTaskInfo", (method, query, body) -> map("Id", "t1", "Title", "一起种豆子", "IsSign", 0));
        server.on("/api/ParentChildTask/AddTaskSign", (method, query, body) -> {
            calls.add(method + " " + body);
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentChildTaskDetailsActivity.class)
                .putExtra(ParentChildTaskDetailsActivity.TASK_ID, "t1").putExtra(ParentChildTaskDetailsActivity.TASK_TITLE, "一起种豆子")
                .putExtra(ParentChildTaskDetailsActivity.TASK_IS_SIGN, 0);
        final ParentChildTaskDetailsActivity screen = Robolectric.buildActivity(ParentChildTaskDetailsActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_task_check).performClick();
        until(screen::isFinishing);

        String sent = calls.get(0);
        assertTrue(sent, sent.startsWith("POST ") && sent.contains("\"TaskId\":\"t1\"") && sent.contains("\"StudentId\":\"" + FeatureRun.CHILD + "\"")
                && sent.contains("\"UserId\":\"" + FeatureRun.USER + "\""));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChildTaskShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t1", next.getStringExtra(ChildTaskShareActivity.TASK_ID));
    }

    @Test
    public void postARecord_withTextOnlyIsSentAtOnce() throws Exception {
        server.on("/api/ParentChildTask/AddTaskShare", (method, query, body) -> {
            calls.add(method + " " + body);
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildTaskShareActivity.class)
                .putExtra(ChildTaskShareActivity.TASK_ID, "t1").putExtra(ChildTaskShareActivity.TASK_NAME, "一起种豆子");
        final ChildTaskShareActivity screen = Robolectric.buildActivity(ChildTaskShareActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edit_task_share)).setText("豆子发芽了");
        screen.findViewById(R.id.ll_edit).performClick();
        until(screen::isFinishing);

        String sent = calls.get(0);
        assertTrue(sent, sent.startsWith("POST ") && sent.contains("\"TaskId\":\"t1\"") && sent.contains("\"Content\":\"豆子发芽了\"")
                && sent.contains("\"StudentId\":\"" + FeatureRun.CHILD + "\"") && sent.contains("\"PhotoList\":[]"));
    }
    @Test
    public void readMessages_showsTheUnreadOnesAndOpensTheShareOfOne() throws Exception {
        server.on("/api/ParentChildTask/GetTaskAlertList", (method, query, body) -> {
            calls.add("alerts " + query.get("userid") + " " + query.get("studentid") + " " + query.get("from") + " " + query.get("onepagenum"));
            return Arrays.asList(map("AlertId", "a1", "AlertType", 5, "SenderName", "Xiao Wang", "AlertContent", "评论了你的分享",
                    "AlertDate", "2026-05-02T10:20:00"), map("AlertId", "a2", "AlertType", 1, "SenderName", "王老师", "AlertDate", "2026-05-01T08:00:00"));
        });
        server.on("/api/ParentChildTask/GetSingleTaskShare", (method, query, body) -> {
            calls.add("share " + query.get("alertid") + " " + query.get("userid"));
            return map("ShareId", "sh1", "TaskName", "一起种豆子", "Content", "豆子发芽了", "SenderName", "Li Mama", "CommentNum", 1,
                    "ImageList", Arrays.asList(map("Id", "p1", "PhotoPath", "/photo/p1.jpg")));
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentChildTaskNewsActivity.class)
                .putExtra(ParentChildTaskNewsActivity.TYPE_NEWS_CONT, 2);
        final ParentChildTaskNewsActivity screen = Robolectric.buildActivity(ParentChildTaskNewsActivity.class, intent).setup().get();
        final RecyclerView list = screen.findViewById(R.id.swipe_target);
        until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("alerts " + FeatureRun.USER + " " + FeatureRun.CHILD + " 0 2", calls.get(0));
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Xiao Wang", ((TextView) row.findViewById(R.id.txt_child_name)).getText().toString());
        assertEquals("2026-05-02 10:20", ((TextView) row.findViewById(R.id.txt_add_task_date)).getText().toString());

        row.performClick();
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("share a1 " + FeatureRun.USER, calls.get(1));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        DynamicModel share = (DynamicModel) next.getSerializableExtra(CommentActivity.OBJECT_MODEL);
        assertEquals("sh1 豆子发芽了 一起种豆子", share.getDynamicId() + " " + share.getContent() + " " + share.getDynamicTitle());
        assertEquals("/photo/p1.jpg", share.getImageList().get(0).getPhotoPath());
    }

    @Test
    public void whoCheckedIn_listsTheChildrenAndFiltersToClassmates() throws Exception {
        server.on("/api/ParentChildTask/GetTaskSignUserList", (method, query, body) -> {
            calls.add("signs " + query.get("taskid") + " " + query.get("studentid") + " " + query.get("isclassmate") + " " + query.get("startid"));
            return Arrays.asList(map("StudentName", "Xiao Wang", "Rank", 1, "SignTime", "2026-05-02T08:00:00"),
                    map("StudentName", "Xiao Li", "Rank", 2, "SignTime", "2026-05-02T09:00:00"));
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentChildTaskStudentListActivity.class)
                .putExtra(ParentChildTaskStudentListActivity.TASK_ID, "t1").putExtra(ParentChildTaskStudentListActivity.TASK_NAME, "一起种豆子")
                .putExtra(ParentChildTaskStudentListActivity.TASK_CHILD_NUM, 2);
        final ParentChildTaskStudentListActivity screen = Robolectric.buildActivity(ParentChildTaskStudentListActivity.class, intent).setup().get();
        final RecyclerView list = screen.findViewById(R.id.swipe_target);
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("signs t1 " + FeatureRun.CHILD + " 0 0", calls.get(0));
        assertEquals("2人已完成", ((TextView) screen.findViewById(R.id.txt_task_num)).getText().toString());
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2 Xiao Li", ((TextView) row.findViewById(R.id.txt_ranking)).getText() + " " + ((TextView) row.findViewById(R.id.txt_child_name)).getText());

        screen.findViewById(R.id.btn_same_class).performClick();
        until(() -> calls.size() == 2);
        assertEquals("signs t1 " + FeatureRun.CHILD + " 1 0", calls.get(1));
    }

    @Test
    public void share_handsTheTaskNameTextAndLinkToTheShareChooser() throws Exception {
        server.on("/api/ParentChildTask/GetTaskInfo", (method, query, body) -> map("Id", "t1", "TypeName", "自然探索", "Title", "一起种豆子",
                "LinkUrl", "about:blank", "CoverImg", "/cover.jpg", "IsSign", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentChildTaskDetailsActivity.class)
                .putExtra(ParentChildTaskDetailsActivity.TASK_ID, "t1").putExtra(ParentChildTaskDetailsActivity.TASK_IS_SIGN, 1);
        final ParentChildTaskDetailsActivity screen = Robolectric.buildActivity(ParentChildTaskDetailsActivity.class, intent).setup().get();
        final TextView button = screen.findViewById(R.id.btn_task_check);
        until(() -> button.getText().toString().equals("记录一下"));
        screen.findViewById(R.id.ll_edit).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("自然探索", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("一起种豆子\nabout:blank", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void classFamilyTask_addARecordFromItsPageSendsItAndClosesThePage() throws Exception {
        server.on("/api/HomeTask/AddRecord", (method, query, body) -> {
            calls.add(method + " " + body);
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyTaskDetailsActivity.class)
                .putExtra(FamilyTaskDetailsActivity.TASK_ID, "h1").putExtra(FamilyTaskDetailsActivity.LINK_URL, "about:blank")
                .putExtra(FamilyTaskDetailsActivity.TASK_TITLE, "和爸爸一起做饭").putExtra(FamilyTaskDetailsActivity.TASK_DATE, "2026-05-02");
        final FamilyTaskDetailsActivity page = Robolectric.buildActivity(FamilyTaskDetailsActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.re_sign).getVisibility());
        page.findViewById(R.id.btn_task_check).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        final FamilyTaskAddRecordActivity add = Robolectric.buildActivity(FamilyTaskAddRecordActivity.class, next).setup().get();
        assertEquals("和爸爸一起做饭", ((TextView) add.findViewById(R.id.txt_task_name)).getText().toString());
        ((EditText) add.findViewById(R.id.edit_record_content)).setText("一起包了饺子");
        add.findViewById(R.id.btn_submit_record).performClick();
        until(() -> add.isFinishing() && page.isFinishing());
        String sent = calls.get(0);
        assertTrue(sent, sent.startsWith("POST ") && sent.contains("\"ActivityId\":\"h1\"") && sent.contains("\"ActivityDate\":\"2026-05-02\"")
                && sent.contains("\"RecordContent\":\"一起包了饺子\"") && sent.contains("\"ClassId\":\"" + FeatureRun.CLASS + "\"")
                && sent.contains("\"StudentId\":\"" + FeatureRun.CHILD + "\"") && sent.contains("\"ParentId\":\"" + FeatureRun.USER + "\""));
    }

    @Test
    public void classFamilyTaskSigns_listTheChildrenOfTheDayAndCountTheDone() throws Exception {
        server.on("/api/HomeTask/GetHomeTaskSignList", (method, query, body) -> {
            calls.add("signs " + query.get("taskid") + " " + query.get("classid") + " " + query.get("taskdate"));
            return Arrays.asList(map("StudentName", "Xiao Wang", "Rank", 1, "IsSign", 1, "SignTime", "2026-05-02T08:00:00"),
                    map("StudentName", "Xiao Li", "IsSign", 0));
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyTaskSignStudentListActivity.class)
                .putExtra(FamilyTaskSignStudentListActivity.TASK_ID, "h1").putExtra(FamilyTaskSignStudentListActivity.TASK_DATE, "2026-05-02")
                .putExtra(FamilyTaskSignStudentListActivity.TASK_NAME, "生活");
        final FamilyTaskSignStudentListActivity screen = Robolectric.buildActivity(FamilyTaskSignStudentListActivity.class, intent).setup().get();
        final TextView done = screen.findViewById(R.id.txt_sign_num);
        until(() -> done.getText().toString().equals("1人已完成"));
        assertEquals("signs h1 " + FeatureRun.CLASS + " 2026-05-02", calls.get(0));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("- 未完成", ((TextView) row.findViewById(R.id.txt_ranking)).getText() + " " + ((TextView) row.findViewById(R.id.txt_add_task_date)).getText());
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }
}
