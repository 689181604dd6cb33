package growing.yearbook;

import static growing.FeatureRun.map;
import static growing.FeatureRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import apiserver.ApiServer;
import growing.FeatureRun;
import growing.yearbook.model.ParentNoteModel;

/** Jobs of the yearbook: browse my child's yearbooks, write the parent message. */
@RunWith(RobolectricTestRunner.class)
public class YearBookJobsTest {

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
    public void browseYearbooks_listsTheChildsBooksAndOpensTheOneToMake() throws Exception {
        server.on("/api/Yearbook/GetYearbookList", (method, query, body) -> {
            calls.add(query.get("studentid"));
            return Arrays.asList(map("BookId", "b1", "BookName", "大班纪念册", "ClassName", "大一班", "BookStatus", 0, "IsNew", 1),
                    map("BookId", "b2", "BookName", "中班纪念册", "ClassName", "中一班", "BookStatus", 1, "AlertWord", "已完成"));
        });
        server.on("/api/Yearbook/GetYearbookHelpUrl", (method, query, body) -> "http://127.0.0.1/help.html");
        final YearBookActivity screen = Robolectric.buildActivity(YearBookActivity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.year_book_recyclerview);
        until(() -> list.getAdapter().getItemCount() == 2 && screen.findViewById(R.id.ll_edit).getVisibility() == View.VISIBLE);
        assertEquals(FeatureRun.CHILD, calls.get(0));

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("大班纪念册", ((TextView) row.findViewById(R.id.tv_book_name)).getText().toString());
        assertEquals("待制作", ((TextView) row.findViewById(R.id.tv_book_status)).getText().toString());
        assertEquals("已完成", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_book_status)).getText().toString());

        row.findViewById(R.id.ll_item).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MakeYearBookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b1", next.getStringExtra("book_id"));
    }

    @Test
    public void parentMessage_isSavedForItsBook() throws Exception {
        server.on("/api/Yearbook/UpdateParentNote", (method, query, body) -> {
            calls.add(method + " " + body);
            return "true";
        });
        ParentNoteModel note = new ParentNoteModel();
        note.setBookId("b1");
        note.setRowNum(10);
        note.setRowWordLength(20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentMessageActivity.class)
                .putExtra(ParentMessageActivity.YEAR_BOOK_NOTE_MODEL, note);
        final ParentMessageActivity screen = Robolectric.buildActivity(ParentMessageActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_to_user)).setText("亲爱的宝贝");
        ((EditText) screen.findViewById(R.id.et_content)).setText("愿你快乐长大");
        ((EditText) screen.findViewById(R.id.et_from_user)).setText("妈妈");
        screen.findViewById(R.id.ll_edit).performClick();
        until(screen::isFinishing);

        String sent = calls.get(0);
        assertTrue(sent, sent.startsWith("POST ") && sent.contains("\"BookId\":\"b1\"") && sent.contains("\"Content\":\"愿你快乐长大\"")
                && sent.contains("\"ToUser\":\"亲爱的宝贝\"") && sent.contains("\"FromUser\":\"妈妈\"") && sent.contains("\"AdderId\":\"" + FeatureRun.USER + "\""));
    }

    @Test
    public void finishAYearbook_aCompleteBookIsSentAsDoneByAParentWhoHasNotPaid() throws Exception {
        server.on("/api/Yearbook/GetYearbookInfo", (method, query, body) -> {
            calls.add("info " + query.get("bookid"));
            return map("BookId", "b1", "MinWorkbookFileNum", 1,
                    "ParentNote", map("Id", "n1", "ToUser", "宝贝", "FromUser", "妈妈", "Content", "快乐长大"),
                    "ParentPhoto", map("Id", "p1", "FilePath", "/photo/family.jpg", "isProportionRight", true),
                    "ChildVideo", map("Id", "v1", "FilePath", "/video/hello.mp4", "isProportionRight", true),
                    "WorkbookFileList", Arrays.asList(map("Id", "w1", "FilePath", "/photo/work.jpg", "isProportionRight", true)),
                    "PageList", Arrays.asList(map("PageNum", 1, "FileList",
                            Arrays.asList(map("Id", "f1", "FilePath", "/photo/page.jpg", "isProportionRight", true)))));
        });
        server.on("/api/Yearbook/SetYearbookComplete", (method, query, body) -> {
            calls.add(method + " done " + query.get("bookid"));
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeYearBookActivity.class).putExtra("book_id", "b1");
        final MakeYearBookActivity screen = Robolectric.buildActivity(MakeYearBookActivity.class, intent).setup().get();
        until(() -> calls.size() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_finish).performClick();
        until(screen::isFinishing);
        assertEquals(Arrays.asList("info b1", "POST done b1"), calls);
    }
}
