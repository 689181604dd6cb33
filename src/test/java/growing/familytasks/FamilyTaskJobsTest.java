/*
 * Walks the family-task screens against a local API server whose TaskApi and HomeApi parts hold
 * seeded tasks, signs, likes and comments, and store whatever the app sends. A typical test builds
 * a screen and waits with FeatureRun.until for server data to fill a list. It then lays the list
 * out so that its view holders exist and clicks through. Finally it checks the screen's text, the
 * next started intent, or the JSON the server stored. setUp and tearDown give each test a server
 * of its own.
 */
package growing.familytasks;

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
import com.google.gson.JsonObject;
import com.norrovio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
import apiserver.AppServer;
import apiserver.HomeApi;
import apiserver.TaskApi;
import growing.FeatureRun;
import growing.JobRunner;
import growing.upload.UploadFileServerPath;

/** Jobs of the family tasks: today's tasks and the feed (with a like), all tasks, view a task, sign a task, read a sign and answer it (the feed then shows it), who completed a task. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTaskJobsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The app is signed in, then ImageLoader is initialised before any screen that binds
        // images is built, since the library must be set up before use. Only then is the server
        // started and signed in against.
        FeatureRun.signIn();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        server = FeatureRun.startServer();
        AppServer.signIn(server);
    }

    /** The signs of the family tasks as the replacement stores them, the newest last. */
    private List<JsonObject> storedSigns() {
        // Returns the server's stored list itself, so signs the app adds later show up in it.
        // Tests read its size before acting and find the new sign at that old size.
        return server.part(TaskApi.class).stored("HomeworkSigns");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Measures at exactly 480 by 4000 px and lays out to the same size, tall enough for every row
     * of these short lists to get a view holder. findViewHolderForAdapterPosition returns null for
     * rows that are not laid out.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    @Test
    public void todaysTasksAndTheFeed_showAndASignIsLiked() throws Exception {
        final FamilyTaskActivity screen = Robolectric.buildActivity(FamilyTaskActivity.class).setup().get();
        final RecyclerView today = screen.findViewById(R.id.recycler_view_today);
        final RecyclerView feed = screen.findViewById(R.id.recycler_view_dynamic);
        // the class's two tasks of today; the feed shows 李小雨's own two signs (only mine at first)
        until(() -> today.getAdapter().getItemCount() == 2 && feed.getAdapter().getItemCount() == 2);

        layOut(today);
        // Row 1 is the reading task, and its count label says one child finished it today.
        View task = today.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("每天读绘本", ((TextView) task.findViewById(R.id.tv_work_name)).getText().toString());
        assertEquals("今日1人完成", ((TextView) task.findViewById(R.id.tv_complete_num)).getText().toString());
        layOut(feed);
        View sign = feed.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李小雨", ((TextView) sign.findViewById(R.id.tv_author_name)).getText().toString());

        // The like goes to the server; the wait ends once sign hs02 lists the liker u02.
        sign.findViewById(R.id.ll_good).performClick();
        until(() -> server.part(HomeApi.class).likerIds("hs02").contains("u02"));

        // Tapping the task opens its detail screen with the task id hw01 as WORK_ID.
        task.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FamilyTaskInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hw01", next.getStringExtra(FamilyTaskInfoActivity.WORK_ID));
    }

    @Test
    public void browseAllTasks_listsThemAndOpensOne() throws Exception {
        final MoreFamilyTaskActivity screen = Robolectric.buildActivity(MoreFamilyTaskActivity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        View task = list.findViewHolderForAdapterPosition(0).itemView;
        // Joins the name with the sign-state label, which here says the task has not been signed
        // yet.
        assertEquals("和爸爸妈妈一起跳绳 未完成", ((TextView) task.findViewById(R.id.tv_work_name)).getText() + " " + ((TextView) task.findViewById(R.id.tv_sign_state)).getText());
        task.performClick();
        assertEquals("hw02", shadowOf(screen).getNextStartedActivity().getStringExtra(FamilyTaskInfoActivity.WORK_ID));
    }

    @Test
    public void browseAllTasks_aPullUpAfterAFullPageBringsTheRest() throws Exception {
        // 20 more tasks of the class, begun in 2020: 22 in all
        for (int i = 1; i <= 20; i++) {
            JsonObject work = new JsonObject();
            work.addProperty("Id", "hw9" + i);
            work.addProperty("ClassId", "cl01");
            work.addProperty("WorkName", "旧任务" + i);
            work.addProperty("StartDate", String.format("2020-01-%02d", i));
            server.part(TaskApi.class).stored("Homeworks").add(work);
        }
        final MoreFamilyTaskActivity screen = Robolectric.buildActivity(MoreFamilyTaskActivity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The first page stops at 20 rows; onLoadmore(null) asks for the next page, which adds the
        // remaining 2.
        until(() -> list.getAdapter().getItemCount() == 20);
        screen.onLoadmore(null);
        until(() -> list.getAdapter().getItemCount() > 20);
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void viewATask_showsItsCalendarChartAndSignsAndLeadsToSigningIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyTaskInfoActivity.class).putExtra(FamilyTaskInfoActivity.WORK_ID, "hw01");
        final FamilyTaskInfoActivity screen = Robolectric.buildActivity(FamilyTaskInfoActivity.class, intent).setup().get();
        final TextView name = screen.findViewById(R.id.tv_work_name);
        final RecyclerView signs = screen.findViewById(R.id.recycler_sign_list);
        // the reading task began a week ago; 李小雨 signed it twice, with 20 and 30 minutes
        until(() -> name.getText().toString().equals("每天读绘本") && signs.getAdapter() != null && signs.getAdapter().getItemCount() == 2);
        // The task began a week ago, so the expected month label is worked out from today instead
        // of being fixed. Calendar months count from 0, hence the +1.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -7);
        assertEquals(start.get(Calendar.YEAR) + "年" + (start.get(Calendar.MONTH) + 1) + "月", ((TextView) screen.findViewById(R.id.tv_show_month)).getText().toString());
        // The chart section is visible, with one entry per sign: 2.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_chart_unit).getVisibility());
        assertEquals(2, ((LineChart) screen.findViewById(R.id.chart_unit)).getData().getEntryCount());

        layOut(signs);
        // Tapping the first sign opens its comment screen for hs02, with the flag saying it was
        // opened from the task info screen.
        signs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
        Intent sign = shadowOf(screen).getNextStartedActivity();
        assertEquals("hs02", sign.getStringExtra(FamilyTaskCommentInfoActivity.TASK_ID));
        assertTrue(sign.getBooleanExtra(FamilyTaskCommentInfoActivity.IS_FORM_TASK_INFO, false));
        // The finish button opens the sign form with the task id, the unit name, and the
        // statistics flag 1.
        screen.findViewById(R.id.tv_finish).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddFamilyTaskMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hw01", next.getStringExtra(AddFamilyTaskMainActivity.WORK_ID));
        assertEquals("分钟", next.getStringExtra(AddFamilyTaskMainActivity.UNIT_NAME));
        assertEquals(1, next.getIntExtra(AddFamilyTaskMainActivity.IS_STATISTICS, 0));
    }

    @Test
    public void readASign_likeItCommentReplyAndDeleteIt() throws Exception {
        final HomeApi home = server.part(HomeApi.class);
        // 李小雨's own sign of yesterday
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyTaskCommentInfoActivity.class)
                .putExtra(FamilyTaskCommentInfoActivity.TASK_ID, "hs02");
        final FamilyTaskCommentInfoActivity screen = Robolectric.buildActivity(FamilyTaskCommentInfoActivity.class, intent).setup().get();
        final TextView author = screen.findViewById(R.id.tv_author_name);
        until(() -> author.getText().toString().equals("李小雨"));

        screen.findViewById(R.id.ll_good).performClick();
        until(() -> home.likerIds("hs02").contains("u02"));

        // HttpUtil answers the same GET from its cache for 1 s: the user takes longer to write
        Thread.sleep(1100);
        EditText edit = screen.findViewById(R.id.edit_notice_content);
        edit.setText("真棒");
        // A send with no reply target adds a top-level comment; afterwards the server holds only
        // that one comment.
        screen.findViewById(R.id.img_send).performClick();
        final RecyclerView comments = screen.findViewById(R.id.recycler_comment_view);
        until(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("真棒"), home.commentsOn("hs02"));

        Thread.sleep(1100);
        layOut(comments);
        // Tapping the comment's text makes it the target of the next send, so "谢谢" goes in as a
        // reply.
        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment_intro).performClick();
        edit.setText("谢谢");
        screen.findViewById(R.id.img_send).performClick();
        // the reply goes under the comment, in the list fetched again
        until(() -> {
            layOut(comments);
            RecyclerView replies = comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view_child_comment);
            return replies != null && replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1;
        });
        assertEquals(Arrays.asList("真棒", "谢谢"), home.commentsOn("hs02"));
        // back on the family tasks, the feed shows the sign with the like and the two comments
        final RecyclerView feed = Robolectric.buildActivity(FamilyTaskActivity.class).setup().get().findViewById(R.id.recycler_view_dynamic);
        until(() -> feed.getAdapter().getItemCount() == 2);
        layOut(feed);
        View row = feed.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李小雨妈妈1人觉得赞 2", ((TextView) row.findViewById(R.id.tv_add_good_teacher)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_comment_num)).getText());

        // The edit menu is a popup window whose first child is the entry clicked here; the alert
        // that follows is confirmed, and then the screen finishes.
        screen.findViewById(R.id.ll_edit).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) menu).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(screen::isFinishing);
        // The deleted sign hs02 is no longer among the stored signs.
        for (JsonObject left : storedSigns()) {
            assertTrue(!left.get("Id").getAsString().equals("hs02"));
        }
    }

    @Test
    public void readASign_theCountHoldsTheCommentAndItsReply() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyTaskCommentInfoActivity.class)
                .putExtra(FamilyTaskCommentInfoActivity.TASK_ID, "hs02");
        final FamilyTaskCommentInfoActivity screen = Robolectric.buildActivity(FamilyTaskCommentInfoActivity.class, intent).setup().get();
        // the sign's count, found before any reply row holds a view of the same id
        final TextView count = screen.findViewById(R.id.tv_comment);
        // Waits until the sign has loaded before the first comment is sent.
        until(() -> ((TextView) screen.findViewById(R.id.tv_author_name)).getText().length() > 0);
        // HttpUtil answers the same GET from its cache for 1 s: the user takes longer to write
        Thread.sleep(1100);
        EditText edit = screen.findViewById(R.id.edit_notice_content);
        edit.setText("真棒");
        screen.findViewById(R.id.img_send).performClick();
        final RecyclerView comments = screen.findViewById(R.id.recycler_comment_view);
        until(() -> comments.getAdapter().getItemCount() == 1);
        Thread.sleep(1100);
        layOut(comments);
        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment_intro).performClick();
        edit.setText("谢谢");
        screen.findViewById(R.id.img_send).performClick();
        // Waits for the server to hold both texts before checking the fetched-again list.
        until(() -> server.part(HomeApi.class).commentsOn("hs02").size() == 2);
        // the list fetched again holds one comment, with the reply under it
        until(() -> {
            layOut(comments);
            RecyclerView replies = comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view_child_comment);
            return replies != null && replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1;
        });
        // The count includes the reply: one comment plus one reply gives 2.
        assertEquals("2", count.getText().toString());
    }

    @Test
    public void aSignWith22Comments_showsTheSecondPageOnceAfterTheFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyTaskCommentInfoActivity.class)
                .putExtra(FamilyTaskCommentInfoActivity.TASK_ID, "hs02");
        final FamilyTaskCommentInfoActivity screen = Robolectric.buildActivity(FamilyTaskCommentInfoActivity.class, intent).setup().get();
        until(() -> ((TextView) screen.findViewById(R.id.tv_author_name)).getText().length() > 0);
        // Sends 22 comments one after another, with no wait between the clicks.
        for (int i = 1; i <= 22; i++) {
            ((EditText) screen.findViewById(R.id.edit_notice_content)).setText("评论" + i);
            screen.findViewById(R.id.img_send).performClick();
        }
        until(() -> server.part(HomeApi.class).commentsOn("hs02").size() == 22);
        Thread.sleep(1100);
        // opened again: a first page of 20, then the pull-up brings the last 2
        final FamilyTaskCommentInfoActivity again = Robolectric.buildActivity(FamilyTaskCommentInfoActivity.class, intent).setup().get();
        final RecyclerView comments = again.findViewById(R.id.recycler_comment_view);
        until(() -> comments.getAdapter().getItemCount() == 20);
        again.onLoadmore(null);
        until(() -> comments.getAdapter().getItemCount() > 20);
        assertEquals(22, comments.getAdapter().getItemCount());
        assertEquals("22", ((TextView) again.findViewById(R.id.tv_comment)).getText().toString());
    }

    @Test
    public void completionStatus_listsTheChildrenWhoDidTheTask() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompletionStatusActivity.class).putExtra(CompletionStatusActivity.WORK_ID, "hw01");
        final CompletionStatusActivity screen = Robolectric.buildActivity(CompletionStatusActivity.class, intent).setup().get();
        // today only 张小山 read, at 07:50
        final TextView done = screen.findViewById(R.id.tv_complete_num);
        // Waits for the done count; the list rows are filled by then.
        until(() -> done.getText().toString().equals("1人已完成"));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The first row joins rank, name and sign time into one string.
        assertEquals("1 张小山 07:50", ((TextView) row.findViewById(R.id.tv_rank)).getText() + " " + ((TextView) row.findViewById(R.id.tv_student_name)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_sign_time)).getText());
    }

    @Test
    public void signATask_withTextAndALinkSendsTheSignAndCloses() throws Exception {
        // The count taken before the form opens is used twice: to check that nothing was sent, and
        // to find the new sign afterwards.
        final int signs = storedSigns().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFamilyTaskMainActivity.class)
                .putExtra(AddFamilyTaskMainActivity.WORK_ID, "hw01").putExtra(AddFamilyTaskMainActivity.UNIT_NAME, "分钟")
                .putExtra(AddFamilyTaskMainActivity.IS_STATISTICS, 1);
        final AddFamilyTaskMainActivity screen = Robolectric.buildActivity(AddFamilyTaskMainActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("今天读了两本书");
        ((EditText) screen.findViewById(R.id.et_unit)).setText("0");
        // With a value of 0 and no attachment, pressing send stores no sign.
        screen.findViewById(R.id.ll_edit).performClick();
        assertEquals(signs, storedSigns().size());

        // a link goes with the sign as it is, with no upload
        RecyclerView images = screen.findViewById(R.id.recycler_img_view);
        layOut(images);
        // The add tile opens a choice dialog. Its link entry opens a second dialog, where a title
        // and URL are filled in and confirmed.
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_photo_image_item_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JobRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "链接").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View link = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) link.findViewById(R.id.edit_link_title)).setText("绘本故事");
        ((EditText) link.findViewById(R.id.edit_link_url)).setText("https://www.example.com/book");
        link.findViewById(R.id.tv_sure).performClick();

        ((EditText) screen.findViewById(R.id.et_unit)).setText("30");
        // With the value 30, the sign is sent and the form closes.
        screen.findViewById(R.id.ll_edit).performClick();
        until(screen::isFinishing);
        String sent = storedSigns().get(signs).toString();
        // The stored JSON holds the link as a file of type 2, with the title as FileName and the
        // URL as FilePath. The value is stored as the double 30.0.
        assertTrue(sent, sent.contains("\"WorkId\":\"hw01\"") && sent.contains("\"Content\":\"今天读了两本书\"")
                && sent.contains("\"StatisticsValue\":30.0") && sent.contains("\"StudentId\":\"st01\"")
                && sent.contains("\"AdderId\":\"u02\"") && sent.contains("\"FileName\":\"绘本故事\"")
                && sent.contains("\"FilePath\":\"https://www.example.com/book\"") && sent.contains("\"FileType\":2"));
    }
    @Test
    public void signATask_withAPhotoUploadsItAndThenSendsTheSign() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final int signs = storedSigns().size();
        // Marks a connected Wi-Fi network as the active one before the photo is sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File photo = new File(app.getCacheDir(), "p1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40x30 JPEG, so the uploaded file holds image data.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, AddFamilyTaskMainActivity.class).putExtra(AddFamilyTaskMainActivity.WORK_ID, "hw01");
        final AddFamilyTaskMainActivity screen = Robolectric.buildActivity(AddFamilyTaskMainActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("画了一幅画");
        RecyclerView images = screen.findViewById(R.id.recycler_img_view);
        layOut(images);
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_photo_image_item_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the photo/video entry starts a picker. Its result is played back with one
        // FileModel under SEL_FILE_MODEL, pointing at the JPEG.
        JobRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "照片/视频").performClick();
        com.eldevio.common.model.FileModel picked = new com.eldevio.common.model.FileModel();
        picked.setFileId("f1");
        picked.setFilePath(photo.getPath());
        ArrayList<com.eldevio.common.model.FileModel> pickedList = new ArrayList<>(Arrays.asList(picked));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("SEL_FILE_MODEL", pickedList));
        screen.findViewById(R.id.ll_edit).performClick();
        // Waits for both the close and the stored sign.
        until(() -> screen.isFinishing() && storedSigns().size() > signs);

        String sent = storedSigns().get(signs).toString();
        // Pulls the FilePath value out of the stored JSON with a regular expression. The path must
        // lie under the task upload path and end in .jpg; the file type is 0.
        String piece = sent.replaceAll(".*\"FilePath\":\"([^\"]+)\".*", "$1");
        assertTrue(piece, piece.startsWith(UploadFileServerPath.pathTask) && piece.endsWith(".jpg"));
        assertTrue(sent, sent.contains("\"WorkId\":\"hw01\"") && sent.contains("\"Content\":\"画了一幅画\"") && sent.contains("\"FileType\":0"));
        // the photo is kept by the file host
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(server.apiUrl() + "/Files" + piece).openConnection()).getResponseCode());
    }
}
