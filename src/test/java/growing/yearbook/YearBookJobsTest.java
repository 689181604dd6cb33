/*
 * Robolectric tests of the yearbook jobs: the book list, the help page, the parent message and
 * finishing a book. Each test starts an AppServer and signs in, builds the screen under test,
 * waits with until for the asynchronous answer, then checks the screen and what BookApi keeps for
 * the book. stored reads one named part of a book as the server keeps it, so the parent-message
 * test can check each saved field. The two finishing tests both start from yb01 and differ only in
 * whether the family photo is deleted first, which decides whether BookStatus becomes 1 or stays
 * 0.
 */
package growing.yearbook;

import static growing.FeatureRun.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrovio.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.BookApi;
import growing.yearbook.model.ParentNoteModel;
import growing.yearbook.ui.LoadingYearBookWebViewActivity;

/** Jobs of the yearbook: browse my child's yearbooks, write the parent message, finish a book (the seeded mother, her books yb01 and yb02). */
@RunWith(RobolectricTestRunner.class)
public class YearBookJobsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The global ImageLoader is initialised before any screen is built, each test anew.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        server = AppServer.start();
        // Signing in needs the server started on the line above.
        AppServer.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> stored(String bookId, String part) {
        // A book's info part is a map of its own; the cast is unchecked, so a part of another
        // shape fails where a value is read.
        return (Map<String, Object>) server.part(BookApi.class).yearbookInfo(bookId).get(part);
    }

    @Test
    public void browseYearbooks_listsTheChildsBooksAndOpensTheOneToMake() throws Exception {
        final YearBookActivity screen = Robolectric.buildActivity(YearBookActivity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.year_book_recyclerview);
        // Both conditions are needed: the two books have arrived and the edit bar has been shown
        // for them.
        until(() -> list.getAdapter().getItemCount() == 2 && screen.findViewById(R.id.ll_edit).getVisibility() == View.VISIBLE);

        // An exact 4000-pixel height makes the list bind both rows;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李小雨的成长纪念册", ((TextView) row.findViewById(R.id.tv_book_name)).getText().toString());
        // The first book is still to be made and the second is done, matching the seeded yb01 and
        // yb02.
        assertEquals("待制作", ((TextView) row.findViewById(R.id.tv_book_status)).getText().toString());
        assertEquals("已完成", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_book_status)).getText().toString());

        // Tapping the row starts the make screen; the started intent is only recorded, so it is
        // read back and checked instead of being run.
        row.findViewById(R.id.ll_item).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MakeYearBookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("yb01", next.getStringExtra("book_id"));
    }

    @Test
    public void helpPage_takesNoPlainHttpContentIntoASecurePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingYearBookWebViewActivity.class)
                .putExtra(LoadingYearBookWebViewActivity.HTML_NAME, "使用说明")
                .putExtra(LoadingYearBookWebViewActivity.HTML_NET_PATH, server.apiUrl() + "/Files/Yearbook/help.html");
        WebView page = Robolectric.buildActivity(LoadingYearBookWebViewActivity.class, intent).setup().get().findViewById(R.id.webview);

        assertEquals(server.apiUrl() + "/Files/Yearbook/help.html", shadowOf(page).getLastLoadedUrl());
        // MIXED_CONTENT_NEVER_ALLOW keeps a secure page from loading plain-http content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
    }

    @Test
    public void parentMessage_isSavedForItsBook() throws Exception {
        ParentNoteModel note = new ParentNoteModel();
        note.setId("pn01");
        note.setBookId("yb01");
        // The row count and row length are passed with the note model as the screen's limits for
        // the message.
        note.setRowNum(10);
        note.setRowWordLength(20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentMessageActivity.class)
                .putExtra(ParentMessageActivity.YEAR_BOOK_NOTE_MODEL, note);
        final ParentMessageActivity screen = Robolectric.buildActivity(ParentMessageActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_to_user)).setText("亲爱的宝贝");
        ((EditText) screen.findViewById(R.id.et_content)).setText("愿你快乐长大");
        ((EditText) screen.findViewById(R.id.et_from_user)).setText("妈妈");
        // The edit bar saves the message; the screen finishes once the save is answered, so until
        // waits for that.
        screen.findViewById(R.id.ll_edit).performClick();
        until(screen::isFinishing);

        Map<String, Object> saved = stored("yb01", "ParentNote");
        assertEquals("pn01", saved.get("Id"));
        assertEquals("亲爱的宝贝", saved.get("ToUser"));
        assertEquals("愿你快乐长大", saved.get("Content"));
        assertEquals("妈妈", saved.get("FromUser"));
        // AdderId is filled from the signed-in user, u02, and not from anything typed on the
        // screen.
        assertEquals("u02", saved.get("AdderId"));
    }

    @Test
    public void finishAYearbook_aCompleteBookIsSentAsDoneByAParentWhoHasNotPaid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeYearBookActivity.class).putExtra("book_id", "yb01");
        final MakeYearBookActivity screen = Robolectric.buildActivity(MakeYearBookActivity.class, intent).setup().get();
        // The screen keeps the loaded book in mInfoModel; finishing before it is set would have no
        // book to check.
        until(() -> org.robolectric.util.ReflectionHelpers.getField(screen, "mInfoModel") != null);
        // Runs what the load posted to the main looper, so the screen shows the whole book before
        // finish is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_finish).performClick();
        until(screen::isFinishing);
        // BookStatus 1 means the book was sent as done.
        assertEquals(1, server.part(BookApi.class).yearbookInfo("yb01").get("BookStatus"));
    }

    @Test
    public void finishAYearbook_aBookWhoseFamilyPhotoWasJustDeletedIsNotSentAsDone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeYearBookActivity.class).putExtra("book_id", "yb01");
        final MakeYearBookActivity screen = Robolectric.buildActivity(MakeYearBookActivity.class, intent).setup().get();
        final TextView unfinished = screen.findViewById(R.id.tv_unfinish_num);
        // Waits for the screen to show every part as done before the photo is deleted.
        until(() -> "已全部完成".equals(unfinished.getText().toString()));
        // Deleting asks for confirmation; the positive button of the latest dialog confirms it.
        screen.findViewById(R.id.ll_img_del_parent_photo).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // the book is shown again as the server now keeps it
        until(() -> "* 1项未完成".equals(unfinished.getText().toString()));
        screen.findViewById(R.id.tv_finish).performClick();
        // Finishing is refused with a toast because the family photo is now empty.
        assertEquals("全家福不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Runs any pending main-looper work, so a send, had there been one, would be visible
        // before BookStatus is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Still 0: the book was not sent as done.
        assertEquals(0, server.part(BookApi.class).yearbookInfo("yb01").get("BookStatus"));
    }
}
