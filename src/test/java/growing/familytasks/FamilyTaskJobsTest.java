package growing.familytasks;

import static growing.FeatureRun.map;
import static growing.FeatureRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.github.mikephil.charting.charts.LineChart;
import com.norrovio.R;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import apiserver.ApiServer;
import growing.FeatureRun;
import growing.JobRunner;
import growing.upload.UploadFileServerPath;

/** Jobs of the family tasks: today's tasks and the feed (with a like), all tasks, view a task, sign a task, read a sign and answer it, who completed a task. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTaskJobsTest {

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

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    @Test
    public void todaysTasksAndTheFeed_showAndASignIsLiked() throws Exception {
        server.on("/api/Homework/GetTodayHomeworkList", (method, query, body) -> {
            calls.add("today " + query.get("studentid"));
            return Arrays.asList(map("Id", "w1", "WorkName", "每天读绘本", "InsistDays", 3, "TodayCompleteNum", 5, "IsComplete", 0));
        });
        server.on("/api/Homework/GetHomeworkSignList", (method, query, body) -> {
            calls.add("signs " + query.get("userid") + " " + query.get("studentid") + " " + query.get("isself"));
            return Arrays.asList(map("Id", "s1", "WorkId", "w1", "WorkName", "每天读绘本", "StudentId", "child2", "StudentName", "Xiao Wang",
                    "Content", "读了三只小猪", "ShowTime", "10分钟前", "GoodNum", 0, "IsGood", 0, "CommentNum", 2));
        });
        server.on("/api/Good/AddGood", (method, query, body) -> {
            calls.add(method + " " + body);
            return "true";
        });
        final FamilyTaskActivity screen = Robolectric.buildActivity(FamilyTaskActivity.class).setup().get();
        final RecyclerView today = screen.findViewById(R.id.recycler_view_today);
        final RecyclerView feed = screen.findViewById(R.id.recycler_view_dynamic);
        until(() -> today.getAdapter().getItemCount() == 1 && feed.getAdapter().getItemCount() == 1);
        assertTrue(calls.toString(), calls.contains("today " + FeatureRun.CHILD) && calls.contains("signs " + FeatureRun.USER + " " + FeatureRun.CHILD + " 1"));

        layOut(today);
        View task = today.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("每天读绘本", ((TextView) task.findViewById(R.id.tv_work_name)).getText().toString());
        assertEquals("今日5人完成", ((TextView) task.findViewById(R.id.tv_complete_num)).getText().toString());
        layOut(feed);
        View sign = feed.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Xiao Wang", ((TextView) sign.findViewById(R.id.tv_author_name)).getText().toString());

        sign.findViewById(R.id.ll_good).performClick();
        until(() -> calls.size() == 3);
        assertTrue(calls.get(2), calls.get(2).startsWith("POST ") && calls.get(2).contains("\"ObjectId\":\"s1\"")
                && calls.get(2).contains("\"UserId\":\"" + FeatureRun.USER + "\""));

        task.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FamilyTaskInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("w1", next.getStringExtra(FamilyTaskInfoActivity.WORK_ID));
    }

    @Test
    public void browseAllTasks_listsThemAndOpensOne() throws Exception {
        server.on("/api/Homework/GetHomeworkList", (method, query, body) -> {
            calls.add("tasks " + query.get("studentid") + " " + query.get("pageindex") + " " + query.get("pagesize"));
            return Arrays.asList(map("Id", "w2", "WorkName", "跳绳", "Intro", "每天跳100下", "IsSingle", 0, "IsComplete", 1));
        });
        final MoreFamilyTaskActivity screen = Robolectric.buildActivity(MoreFamilyTaskActivity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("tasks " + FeatureRun.CHILD + " 1 20", calls.get(0));
        layOut(list);
        View task = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("跳绳 已完成", ((TextView) task.findViewById(R.id.tv_work_name)).getText() + " " + ((TextView) task.findViewById(R.id.tv_sign_state)).getText());
        task.performClick();
        assertEquals("w2", shadowOf(screen).getNextStartedActivity().getStringExtra(FamilyTaskInfoActivity.WORK_ID));
    }

    @Test
    public void viewATask_showsItsCalendarChartAndSignsAndLeadsToSigningIt() throws Exception {
        server.on("/api/Homework/GetHomeworkInfo", (method, query, body) -> {
            calls.add("info " + query.get("workid") + " " + query.get("studentid"));
            return map("Id", "w1", "WorkName", "每天读绘本", "Content", "每天读一本", "TeacherName", "王老师", "UnitName", "分钟",
                    "IsStatistics", 1, "IsNeedSign", 1, "IsSingle", 0, "DateList", Arrays.asList("2026-05-01", "2026-05-02"),
                    "CompleteDateList", Arrays.asList("2026-05-01"), "StatisticsChartData", Arrays.asList(
                            map("SignDate", "2026-05-01", "ChartValue", 20), map("SignDate", "2026-05-02", "ChartValue", 30)));
        });
        server.on("/api/Homework/GetHomeworkSignList", (method, query, body) -> {
            calls.add("signs " + query.get("workid"));
            return Arrays.asList(map("Id", "s1", "WorkId", "w1", "StudentId", "child2", "StudentName", "Xiao Wang", "Content", "读了三只小猪"));
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyTaskInfoActivity.class).putExtra(FamilyTaskInfoActivity.WORK_ID, "w1");
        final FamilyTaskInfoActivity screen = Robolectric.buildActivity(FamilyTaskInfoActivity.class, intent).setup().get();
        final TextView name = screen.findViewById(R.id.tv_work_name);
        final RecyclerView signs = screen.findViewById(R.id.recycler_sign_list);
        until(() -> name.getText().toString().equals("每天读绘本") && signs.getAdapter() != null && signs.getAdapter().getItemCount() == 1);
        assertTrue(calls.toString(), calls.contains("info w1 " + FeatureRun.CHILD));
        assertEquals("2026年5月", ((TextView) screen.findViewById(R.id.tv_show_month)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_chart_unit).getVisibility());
        assertEquals(2, ((LineChart) screen.findViewById(R.id.chart_unit)).getData().getEntryCount());

        layOut(signs);
        signs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
        Intent sign = shadowOf(screen).getNextStartedActivity();
        assertEquals("s1", sign.getStringExtra(FamilyTaskCommentInfoActivity.TASK_ID));
        assertTrue(sign.getBooleanExtra(FamilyTaskCommentInfoActivity.IS_FORM_TASK_INFO, false));
        screen.findViewById(R.id.tv_finish).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddFamilyTaskMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("w1", next.getStringExtra(AddFamilyTaskMainActivity.WORK_ID));
        assertEquals("分钟", next.getStringExtra(AddFamilyTaskMainActivity.UNIT_NAME));
        assertEquals(1, next.getIntExtra(AddFamilyTaskMainActivity.IS_STATISTICS, 0));
    }

    @Test
    public void readASign_likeItCommentReplyAndDeleteIt() throws Exception {
        server.on("/api/Homework/GetHomeworkSignInfo", (method, query, body) -> map("Id", "s1", "WorkId", "w1", "WorkName", "每天读绘本",
                "StudentId", "child2", "StudentName", "Xiao Wang", "Content", "读了三只小猪", "CommentNum", 0, "IsManage", 1, "IsGood", 0));
        server.on("/api/Comment/GetCommentList", (method, query, body) -> {
            calls.add("comments " + query.get("objectid"));
            return calls.size() == 1 ? new ArrayList<Object>() : Arrays.asList(map("CommentId", "c1", "SenderName", "王老师", "Content", "很好"));
        });
        ApiServer.Route posted = (method, query, body) -> {
            calls.add(method + " " + query + " " + body);
            return "true";
        };
        server.on("/api/Good/AddGood", posted).on("/api/Comment/AddComment", posted).on("/api/Homework/DelHomeworkSign", posted);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyTaskCommentInfoActivity.class)
                .putExtra(FamilyTaskCommentInfoActivity.TASK_ID, "s1");
        final FamilyTaskCommentInfoActivity screen = Robolectric.buildActivity(FamilyTaskCommentInfoActivity.class, intent).setup().get();
        final TextView author = screen.findViewById(R.id.tv_author_name);
        until(() -> author.getText().toString().equals("Xiao Wang") && calls.contains("comments s1"));

        screen.findViewById(R.id.ll_good).performClick();
        until(() -> calls.size() == 2);
        assertTrue(calls.get(1), calls.get(1).contains("\"ObjectId\":\"s1\"") && calls.get(1).contains("\"UserId\":\"" + FeatureRun.USER + "\""));

        // HttpUtil answers the same GET from its cache for 1 s: the user takes longer to write
        Thread.sleep(1100);
        EditText edit = screen.findViewById(R.id.edit_notice_content);
        edit.setText("真棒");
        screen.findViewById(R.id.img_send).performClick();
        final RecyclerView comments = screen.findViewById(R.id.recycler_comment_view);
        until(() -> calls.size() == 4 && comments.getAdapter().getItemCount() == 1);
        assertTrue(calls.get(2), calls.get(2).startsWith("POST ") && calls.get(2).contains("\"ObjectId\":\"s1\"")
                && calls.get(2).contains("\"Content\":\"真棒\"") && calls.get(2).contains("\"ObjectSenderId\":\"child2\"")
                && calls.get(2).contains("\"DynamicType\":17") && calls.get(2).contains("\"ParentId\":\"\""));

        Thread.sleep(1100);
        layOut(comments);
        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment_intro).performClick();
        edit.setText("谢谢");
        screen.findViewById(R.id.img_send).performClick();
        until(() -> calls.size() == 6);
        assertTrue(calls.get(4), calls.get(4).contains("\"Content\":\"谢谢\"") && calls.get(4).contains("\"ParentId\":\"c1\""));

        screen.findViewById(R.id.ll_edit).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) menu).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(screen::isFinishing);
        assertTrue(calls.get(6), calls.get(6).startsWith("POST {signid=s1}"));
    }

    @Test
    public void completionStatus_listsTheChildrenWhoDidTheTask() throws Exception {
        server.on("/api/Homework/GetSignStudentList", (method, query, body) -> {
            calls.add("done " + query.get("workid"));
            return Arrays.asList(map("Rank", 1, "StudentName", "Xiao Wang", "SignTime", "08:00"), map("Rank", 2, "StudentName", "Xiao Li", "SignTime", "09:10"));
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompletionStatusActivity.class).putExtra(CompletionStatusActivity.WORK_ID, "w1");
        final CompletionStatusActivity screen = Robolectric.buildActivity(CompletionStatusActivity.class, intent).setup().get();
        final TextView done = screen.findViewById(R.id.tv_complete_num);
        until(() -> done.getText().toString().equals("2人已完成"));
        assertEquals("done w1", calls.get(0));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2 Xiao Li 09:10", ((TextView) row.findViewById(R.id.tv_rank)).getText() + " " + ((TextView) row.findViewById(R.id.tv_student_name)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_sign_time)).getText());
    }

    @Test
    public void signATask_withTextAndALinkSendsTheSignAndCloses() throws Exception {
        server.on("/api/Homework/AddHomeworkSign", (method, query, body) -> {
            calls.add(method + " " + body);
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFamilyTaskMainActivity.class)
                .putExtra(AddFamilyTaskMainActivity.WORK_ID, "w1").putExtra(AddFamilyTaskMainActivity.UNIT_NAME, "分钟")
                .putExtra(AddFamilyTaskMainActivity.IS_STATISTICS, 1);
        final AddFamilyTaskMainActivity screen = Robolectric.buildActivity(AddFamilyTaskMainActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("今天读了两本书");
        ((EditText) screen.findViewById(R.id.et_unit)).setText("0");
        screen.findViewById(R.id.ll_edit).performClick();
        assertTrue(calls.isEmpty());

        // a link goes with the sign as it is, with no upload
        RecyclerView images = screen.findViewById(R.id.recycler_img_view);
        layOut(images);
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_photo_image_item_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JobRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "链接").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View link = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) link.findViewById(R.id.edit_link_title)).setText("绘本故事");
        ((EditText) link.findViewById(R.id.edit_link_url)).setText("https://www.example.com/book");
        link.findViewById(R.id.tv_sure).performClick();

        ((EditText) screen.findViewById(R.id.et_unit)).setText("30");
        screen.findViewById(R.id.ll_edit).performClick();
        until(screen::isFinishing);
        String sent = calls.get(0);
        assertTrue(sent, sent.startsWith("POST ") && sent.contains("\"WorkId\":\"w1\"") && sent.contains("\"Content\":\"今天读了两本书\"")
                && sent.contains("\"StatisticsValue\":30.0") && sent.contains("\"StudentId\":\"" + FeatureRun.CHILD + "\"")
                && sent.contains("\"AdderId\":\"" + FeatureRun.USER + "\"") && sent.contains("\"FileName\":\"绘本故事\"")
                && sent.contains("\"FilePath\":\"https://www.example.com/book\"") && sent.contains("\"FileType\":2"));
    }
    @Test
    public void signATask_withAPhotoUploadsItAndThenSendsTheSign() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        server.on("/Files/api/FileUpload/UploadCarveFile", (method, query, body) -> {
            calls.add("piece " + query.get("relativeservername"));
            long sent = 0; // the piece is the whole compressed copy of the small photo
            for (File copy : new File(app.getExternalCacheDir(), "compress").listFiles()) {
                sent = Math.max(sent, copy.length());
            }
            return map("IsSuccess", true, "StartOffset", sent);
        });
        server.on("/api/Homework/AddHomeworkSign", (method, query, body) -> {
            calls.add(method + " " + body);
            return "true";
        });
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File photo = new File(app.getCacheDir(), "p1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, AddFamilyTaskMainActivity.class).putExtra(AddFamilyTaskMainActivity.WORK_ID, "w1");
        final AddFamilyTaskMainActivity screen = Robolectric.buildActivity(AddFamilyTaskMainActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("画了一幅画");
        RecyclerView images = screen.findViewById(R.id.recycler_img_view);
        layOut(images);
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_photo_image_item_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JobRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "照片/视频").performClick();
        com.eldevio.common.model.FileModel picked = new com.eldevio.common.model.FileModel();
        picked.setFileId("f1");
        picked.setFilePath(photo.getPath());
        ArrayList<com.eldevio.common.model.FileModel> pickedList = new ArrayList<>(Arrays.asList(picked));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("SEL_FILE_MODEL", pickedList));
        screen.findViewById(R.id.ll_edit).performClick();
        until(() -> screen.isFinishing() && calls.size() > 1 && calls.get(calls.size() - 1).startsWith("POST"));

        String piece = calls.get(0).substring("piece ".length());
        String sent = calls.get(calls.size() - 1);
        assertTrue(piece, piece.startsWith(UploadFileServerPath.pathTask) && piece.endsWith(".jpg"));
        assertTrue(sent, sent.contains("\"WorkId\":\"w1\"") && sent.contains("\"Content\":\"画了一幅画\"")
                && sent.contains("\"FilePath\":\"" + piece + "\"") && sent.contains("\"FileType\":0"));
    }
}
