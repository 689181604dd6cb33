/*
 * Robolectric tests that drive real screens for album templates, dynamic albums, class blog
 * templates, yearbooks and the service fee against an in-process API server. Each test gets a
 * fresh server from AppServer.start, signed in by logIn and stopped by stop. A test builds its
 * activity, often with an intent carrying ids of seeded data, then polls with runUntil until the
 * screen shows the server's answer. It then checks both the views and the server's stored state,
 * read back through server.part. The ScannerOnItsThread shadow keeps the media scanner's callback
 * so one test can call it from a thread other than the main one.
 */
package growing.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.BookApi;
import apiserver.HomeApi;
import growing.common.GlobalVariable;
import growing.common.MenuDAL;
import growing.common.SPUtils;
import growing.home.dynamicalbum.AddDynamicAlbumActivity;
import growing.home.dynamicalbum.DynamicAlbumInfoActivity;
import growing.home.dynamicalbum.DynamicAlbumTemplateListActivity;
import growing.home.dynamicalbum.DynamicWebActivity;
import growing.home.studentBlog.SelectTemplateActivity;
import growing.yearbook.MakeYearBookActivity;
import growing.yearbook.model.YearbookListModel;

/** Album and blog templates, a finished yearbook, the service fee. */
@RunWith(RobolectricTestRunner.class)
public class TemplateYearbookPayJobsTest {

    /**
     * Replaced in every logIn and stopped in stop, so no test sees another's stored changes.
     */
    private ApiServer server;
    /** What the server got, by call. */
    private final Map<String, String> got = new ConcurrentHashMap<>();

    @Before
    public void logIn() throws Exception {
        server = AppServer.start();
        AppServer.signIn(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aDynamicAlbumTemplateIsPickedAndPreviewed() throws Exception {
        // setup() runs the activity through create, start and resume, so the template request is
        // already sent when the list is polled.
        DynamicAlbumTemplateListActivity screen = Robolectric.buildActivity(DynamicAlbumTemplateListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        // the two seeded templates
        runUntil(() -> list.getAdapter().getItemCount() == 2);

        // The list is laid out first because a RecyclerView creates no row views until it is
        // measured; position 1 is the second seeded template.
        View second = laidOut(list, 1);
        assertEquals("快乐童年", ((TextView) second.findViewById(R.id.tv_dynamic_album_template_name)).getText().toString());
        second.findViewById(R.id.img_dynamic_album_template).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(DynamicWebActivity.class.getName(), preview.getComponent().getClassName());
        // The preview link is the server's base URL plus the template's HTML path, and the
        // template id travels with it as a separate extra.
        assertEquals(server.apiUrl() + "/Files/ChildPlat/DynamicAlbumTemplate/dt02.html", preview.getStringExtra(DynamicWebActivity.LINK_URL));
        assertEquals("dt02", preview.getStringExtra(DynamicWebActivity.DYNAMIC_ID));
    }

    @Test
    public void aDynamicAlbumIsShownLikedAndOpenedForComments() throws Exception {
        // the mother's own seeded dynamic album, not yet liked or commented on
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicAlbumInfoActivity.class)
                .putExtra(DynamicAlbumInfoActivity.ALBUM_ID, "da01");
        // The album id reaches the screen only through the ALBUM_ID extra; da01 is the seeded
        // album.
        DynamicAlbumInfoActivity screen = Robolectric.buildActivity(DynamicAlbumInfoActivity.class, intent).setup().get();
        TextView likes = screen.findViewById(R.id.tv_dynamic_photo_like);
        // Waiting for "0" means the album details arrived, since the like count comes from the
        // server's answer.
        runUntil(() -> likes.getText().toString().equals("0"));
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_dynamic_photo_comment)).getText().toString());

        likes.performClick();
        // Both parts are awaited: the count reading "1" and the view being enabled, so the like
        // request has been answered before the server's state is read.
        runUntil(() -> likes.isEnabled() && "1".equals(likes.getText().toString()));
        // the like is stored: the feed shows the album liked by the mother
        for (Map<String, Object> post : server.part(HomeApi.class).feedOf("st01", "u02")) {
            if (post.get("DynamicId").equals("da01")) {
                assertEquals(List.of("李小雨妈妈"), post.get("PraiseUserNameList"));
                assertEquals(1, post.get("IsPraise"));
            }
        }

        screen.findViewById(R.id.tv_dynamic_photo_comment).performClick();
        // The comment screen gets the album as object_id and the album owner as the sender id.
        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals("da01", comments.getStringExtra("object_id"));
        assertEquals("u02", comments.getStringExtra("blog_comment_sender_id"));
    }

    @Test
    @Config(shadows = ScannerOnItsThread.class)
    public void aPhotoTakenForANewDynamicAlbumIsTakenFromTheCameraFile() throws Exception {
        // Camera permission is granted up front so the menu choice goes straight to the capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDynamicAlbumActivity.class)
                .putExtra(AddDynamicAlbumActivity.TEMPLATE_ID, "dt01");
        AddDynamicAlbumActivity add = Robolectric.buildActivity(AddDynamicAlbumActivity.class, intent).setup().get();
        // The first option of MenuDAL.getAddBlog() is passed as the chosen menu item; the test
        // then expects a capture intent started for a result.
        add.onOtherButtonClick(null, MenuDAL.getAddBlog().get(0));
        Intent capture = shadowOf(add).getNextStartedActivityForResult().intent;
        // the camera app writes the photo to the file it was given and answers without a URI
        new java.io.FileOutputStream((String) ReflectionHelpers.getField(add, "cameraFilePath")).close();
        // The result carries an empty Intent with no data URI, so the activity has to take the
        // photo from its own file path.
        shadowOf(add).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // The saved paths prove the scanner was asked to scan exactly the camera file and nothing
        // else.
        assertEquals(Set.of((String) ReflectionHelpers.getField(add, "cameraFilePath")), ShadowMediaScannerConnection.getSavedPaths());
        // the scanner answers on its own thread; the photo joins the grid before the add tile
        Throwable[] failed = new Throwable[1];
        // The stored scan callback runs on a separate thread, and any Throwable is caught into the
        // array so the test thread can assert on it after join.
        Thread scanner = new Thread(() -> {
            try {
                ScannerOnItsThread.done.onScanCompleted(null, null);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        scanner.start();
        scanner.join();
        // Idling the main looper runs whatever the callback posted back to the main thread before
        // the grid is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failed[0]);
        // Two items: the new photo plus the add tile.
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.et_dynamic_album_recyclerview)).getAdapter().getItemCount());
    }

    /** The media scanner, keeping the callback that it calls once the file is scanned. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerOnItsThread extends ShadowMediaScannerConnection {
        /**
         * Static, so it holds the callback of the last scanFile call; it is set only while this
         * shadow is active.
         */
        static MediaScannerConnection.OnScanCompletedListener done;

        /**
         * It delegates to the standard shadow first, so getSavedPaths still records the paths, and
         * then keeps the callback instead of calling it.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            done = callback;
        }
    }

    @Test
    public void aClassBlogGetsTheChosenTemplate() throws Exception {
        // the mother's seeded blog, on the first of the two seeded templates
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectTemplateActivity.class)
                .putExtra(SelectTemplateActivity.BLOG_ID, "b01").putExtra(SelectTemplateActivity.IS_FROM_BLOG_INFO, true);
        SelectTemplateActivity screen = Robolectric.buildActivity(SelectTemplateActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.select_template_recyclerview);
        runUntil(() -> list.getAdapter().getItemCount() == 2);

        // The holder is created and bound by hand at position 1, the second template, without
        // laying out the list.
        RecyclerView.ViewHolder forest = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(forest, 1);
        // Tapping the row selects the template; ll_edit then saves it, and the screen finishes
        // once the server has answered.
        forest.itemView.performClick();
        screen.findViewById(R.id.ll_edit).performClick();
        runUntil(screen::isFinishing);
        // The blog's template is read back from the server: bt02, the template bound at position
        // 1.
        assertEquals("bt02", server.part(HomeApi.class).blogTemplateOf("b01"));
        assertEquals("保存模版成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFinishedYearbookIsReopenedForEditingOnceTheServerAgrees() throws Exception {
        // the seeded mother's finished book of the last term
        AppServer.signIn(server);
        // Status 1 marks a finished book; the model goes to the screen as a serialized extra along
        // with FROM_TYPE 1.
        YearbookListModel book = new YearbookListModel();
        book.setBookId("yb02");
        book.setBookStatus(1);
        book.setBookUrl(server.apiUrl() + "/Files/Yearbook/Book/yb02.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureBookWebLoadingActivity.class)
                .putExtra(PictureBookWebLoadingActivity.FROM_TYPE, 1)
                .putExtra(PictureBookWebLoadingActivity.YEAR_BOOK_LIST_MODEL, book);
        PictureBookWebLoadingActivity screen = Robolectric.buildActivity(PictureBookWebLoadingActivity.class, intent).setup().get();
        // Editing is offered for status 1; the status 3 case below hides it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_edit).getVisibility());

        screen.findViewById(R.id.img_edit).performClick();
        // The tap starts nothing yet, because a confirmation dialog comes first.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Only after the positive button is the reopen request sent and the screen finished.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(screen::isFinishing);
        // The server has set the book back to status 0, and the editor is started with the same
        // book id.
        assertEquals(0, server.part(BookApi.class).yearbookInfo("yb02").get("BookStatus"));
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(MakeYearBookActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("yb02", editor.getStringExtra("book_id"));
    }

    @Test
    public void theServiceFeeStaysUnpaidWhenNoPaymentWentThrough() throws Exception {
        // the seeded service of class cl01 (120 a term); the server takes no payment
        AppServer.signIn(server);
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        TextView amount = screen.findViewById(R.id.activity_on_line_pay_payment_amount_tv);
        // The amount is shown once the pay info for the seeded class has arrived; its text begins
        // with 120.
        runUntil(() -> amount.getText().toString().startsWith("120"));
        assertEquals("李小雨", ((TextView) screen.findViewById(R.id.activity_on_line_pay_child_name_tv)).getText().toString());

        View pay = screen.findViewById(R.id.activity_on_line_pay_btn);
        // The default payment option is used; the server records the order as method, service id
        // and user, yet takes no payment.
        pay.performClick();
        runUntil(() -> "缴费暂未开放".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("Alipay ps01 u02"), server.part(BookApi.class).payOrdersOf("st01"));
        // The button is enabled again, so the user can retry.
        assertTrue(pay.isEnabled());

        // After the WeChat option is chosen, paying shows the version toast and the screen stays
        // open, with the global pay flag still false.
        screen.findViewById(R.id.on_line_wechat_pay).performClick();
        pay.performClick();
        assertEquals("当前微信版本不支持支付，请把微信升级到最新版本", ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalVariable.getGlobalVariable().getIsPay());
        assertFalse(screen.isFinishing());
    }

    /** A paid term and a child in no term come from no stored data (nothing is paid, both seeded children are in class cl01): this test hands in its answers. */
    @Test
    public void theFeeScreenClosesWhenTheTermIsPaidOrTheChildIsNotEnrolled() throws Exception {
        // The handler returns this same map object, so changing PayStatus before each screen is
        // built changes the answer that screen gets.
        Map<String, Object> info = new HashMap<>();
        info.put("Amount", 120);
        server.on("/api/PayService/GetPayInfo", (method, query, body) -> info);
        info.put("PayStatus", 2);
        // PayStatus 2 makes the screen announce that the fee is paid and finish.
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        runUntil(paid::isFinishing);
        assertEquals("已经缴费", ShadowToast.getTextOfLatestToast());

        // PayStatus 0 makes the screen report that the child is not in the current term and
        // finish, leaving the pay flag false.
        info.put("PayStatus", 0);
        WXPayEntryActivity notEnrolled = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        runUntil(notEnrolled::isFinishing);
        assertEquals("当前学期不存在该学生", ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalVariable.getGlobalVariable().getIsPay());
    }

    @Test
    public void aYearbookBeingPrintedCannotBeEdited() {
        // Status 3 with no URL; only visibility is checked, so no server call is awaited.
        YearbookListModel book = new YearbookListModel();
        book.setBookId("yb2");
        book.setBookStatus(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureBookWebLoadingActivity.class)
                .putExtra(PictureBookWebLoadingActivity.FROM_TYPE, 1)
                .putExtra(PictureBookWebLoadingActivity.YEAR_BOOK_LIST_MODEL, book);
        PictureBookWebLoadingActivity screen = Robolectric.buildActivity(PictureBookWebLoadingActivity.class, intent).setup().get();
        // Edit is hidden for status 3 while share stays visible.
        assertEquals(View.GONE, screen.findViewById(R.id.img_edit).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_share).getVisibility());
    }

    /** The row at the position, after the list is laid out on a phone-sized screen. */
    private static View laidOut(RecyclerView list, int position) {
        // The exact 1080 by 1920 measure and layout make the RecyclerView create holders for
        // visible rows; a position off screen would return a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper, in step with the clock, until the app got its server's answer. */
    static void runUntil(Callable<Boolean> condition) throws Exception {
        // It polls up to 1500 times, each pass idling the main looper and then sleeping 10 ms,
        // about 15 s in all, and stops as soon as the condition holds.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The final check turns a timeout into a failure with a message instead of a silent pass.
        assertTrue("the app got its answer in time", condition.call());
    }
}
