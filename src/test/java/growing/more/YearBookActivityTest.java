/*
 * Tests the yearbook screens against an ApiServer that each test gets fresh: started in logIn
 * through MoreJobs.startAsMother and stopped in stopServer. One test goes through the main
 * screen's More tab to the yearbook list, its new-feature dot and its pay prompt. One drives the
 * edit screen for yb01 on to the file chooser. The third replaces the list answer with a paid book
 * and checks the share intent built from it.
 */
package growing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.home.GrowingMainActivity;

/** My child's yearbooks (opened from the alerts), the new-feature dot on the More tab, and the pay prompt of an unpaid book. */
@RunWith(RobolectricTestRunner.class)
public class YearBookActivityTest {

    /**
     * Assigned anew in logIn for each test and stopped in stopServer.
     */
    private ApiServer server;

    @Before
    public void logIn() throws Exception {
        server = MoreJobs.startAsMother();
        AppServer.signIn(server);
    }

    @After
    public void stopServer() {
        // Each test starts its own server, so each one is stopped here.
        server.stop();
    }

    @Test
    public void showsTheBooksAndClearsTheNewDotOnTheMoreTab() throws Exception {
        GrowingMainActivity main = Robolectric.buildActivity(GrowingMainActivity.class).setup().get();
        // The More tab is clicked and the looper idled, so its rows exist before they are read.
        main.findViewById(R.id.id_tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup school = main.findViewById(R.id.more_activity_itme_school_ll);
        // Child 4 of the school group is the yearbook row, as the name check confirms; tv_more on
        // it is the new-feature dot.
        View yearBookRow = school.getChildAt(4);
        assertEquals("成长纪念册", ((TextView) yearBookRow.findViewById(R.id.more_activity_itme_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, yearBookRow.findViewById(R.id.tv_more).getVisibility());

        // Opening YearBookActivity must hide the dot on the main screen's row, which is still the
        // same view object read before.
        final YearBookActivity books = Robolectric.buildActivity(YearBookActivity.class, new Intent(main, YearBookActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, yearBookRow.findViewById(R.id.tv_more).getVisibility());
        MoreJobs.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The class and semester text is empty until the book list has been shown, so a
                // non-empty text marks the load as done.
                return ((TextView) books.findViewById(R.id.txt_class_name_semester)).getText().length() > 0;
            }
        }, 15);
        // the newest of the seeded books of st01: a family photo, two works and three page photos, the child's video, two pages
        assertEquals("大一班2026上学期", ((TextView) books.findViewById(R.id.txt_class_name_semester)).getText().toString());
        // The summary counts photos, videos and pages of the newest book, the one whose class and
        // semester are checked above.
        assertEquals("照片：6  视频：1  共2页", ((TextView) books.findViewById(R.id.txt_year_book_information)).getText().toString());

        // sharing an unpaid book offers to pay first
        books.findViewById(R.id.btn_year_book_share).performClick();
        // The pay prompt is found with getLatestDialog and its btn_goPay view, not through the
        // AlertDialog shadow.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_goPay).performClick();
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(books).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editsTheParentLetterAndGoesOnToTheFiles() throws Exception {
        // YEAR_BOOK_ID names the book the editor loads.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), YearBookEditActivity.class).putExtra("YEAR_BOOK_ID", "yb01");
        final YearBookEditActivity edit = Robolectric.buildActivity(YearBookEditActivity.class, intent).setup().get();
        final TextView letter = edit.findViewById(R.id.txt_parents_hint);
        MoreJobs.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The seeded parent letter must show before it is overwritten, so the edit does
                // not race the load.
                return letter.getText().toString().equals("愿你每天都开开心心");
            }
        }, 15);

        letter.setText("宝贝，新学期继续加油");
        // mLlEdit is clicked twice before the started-for-result intent is read; the field is used
        // directly rather than found by id.
        edit.mLlEdit.performClick();
        edit.mLlEdit.performClick();
        Intent next = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(YearBookSeletePhotoVideoGenerateActivity.class.getName(), next.getComponent().getClassName());
        // The book travels on as a Serializable extra under AddYearBookInforModel, carrying its
        // id, the new letter and its page photos.
        growing.model.AddYearbookInfoModel book = (growing.model.AddYearbookInfoModel) next.getSerializableExtra("AddYearBookInforModel");
        assertEquals("yb01", book.getBookId());
        assertEquals("宝贝，新学期继续加油", book.getParentLetter());
        // the book's page photos come along to be ordered
        assertEquals(3, book.getFileList().size());
    }

    /** A paid book comes from no stored data (the server never takes a payment): this test hands its book in. */
    @Test
    public void aPaidBookIsSharedToWeChat() throws Exception {
        // JobRun.map builds the reply from alternating keys and values. IsStart and IsPay are both
        // 1 here, unlike the seeded books.
        final Object books = Collections.singletonList(JobRun.map("YearbookId", "yb1", "YearbookName", "李小雨的纪念册", "ClassName", "大一班",
                "SemesterName", "2024上学期", "IsStart", 1, "IsPay", 1, "BookUrl", "http://books.example/yb1"));
        // server.on replaces the answer for this path; the handler ignores method, query and body,
        // so every call gets the same list.
        server.on("/api/Yearbook/GetYearbookList", (method, query, body) -> books);
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package is registered with the shadow package manager so that the share can target it
        // by package name.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        final YearBookActivity screen = Robolectric.buildActivity(YearBookActivity.class).setup().get();
        MoreJobs.runUntil(() -> ((TextView) screen.findViewById(R.id.txt_class_name_semester)).getText().length() > 0, 15);
        screen.findViewById(R.id.btn_year_book_share).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_share).getVisibility());
        // withText finds the entry labelled 微信 inside the share panel.
        JobRun.withText(screen.findViewById(R.id.ll_share), "微信").performClick();
        // The send intent is read from the application's shadow rather than the activity's.
        Intent sent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // EXTRA_TEXT is the book name, a newline, then the book URL from the reply.
        assertEquals("李小雨的纪念册\nhttp://books.example/yb1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
