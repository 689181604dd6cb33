package growing.parentaldiary.ui;

import static growing.FeatureRun.map;
import static growing.FeatureRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import apiserver.ApiServer;
import growing.FeatureRun;
import growing.parentaldiary.model.LetterStyleModel;

/** Jobs of the parent-child diary: browse my diary, read a letter and delete it (the list reloads), write and edit a letter. */
@RunWith(RobolectricTestRunner.class)
public class ParentalDiaryJobsTest {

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
    public void browseReadAndDeleteALetter() throws Exception {
        server.on("/api/Letter/GetLetterList", (method, query, body) -> {
            calls.add("list " + query.get("userid") + " " + query.get("studentid"));
            return Arrays.asList(map("Id", "l1", "Content", "今天去了公园", "AddDate", "2026-05-01 18:30", "PhotoPath", "about:blank"));
        });
        server.on("/api/Letter/DelLetter", (method, query, body) -> {
            calls.add(method + " del " + query.get("letterid"));
            return "true";
        });
        final ParentalDiaryListActivity list = Robolectric.buildActivity(ParentalDiaryListActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.swipe_target);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("list " + FeatureRun.USER + " " + FeatureRun.CHILD, calls.get(0));
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("今天去了公园", ((TextView) row.findViewById(R.id.txt_diary_infor)).getText().toString());
        assertEquals("2026-05-01 18:30", ((TextView) row.findViewById(R.id.txt_diary_time)).getText().toString());

        row.findViewById(R.id.re_sel).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(LetterInforMationActivity.class.getName(), open.getComponent().getClassName());
        final LetterInforMationActivity letter = Robolectric.buildActivity(LetterInforMationActivity.class, open).setup().get();
        letter.findViewById(R.id.img_del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(letter::isFinishing);
        assertEquals("POST del l1", calls.get(1));
        until(() -> calls.size() == 3);
        assertEquals("list " + FeatureRun.USER + " " + FeatureRun.CHILD, calls.get(2));
    }

    @Test
    public void writeALetterOnStationeryThenEditIt() throws Exception {
        FeatureRun.fileHost(server, calls);
        // the file host takes a signed-in session's uploads
        apiserver.AppServer.signIn(server);
        server.on("/api/Letter/GetLetterList", (method, query, body) -> new ArrayList<Object>());
        server.on("/api/Letter/AddLetter", (method, query, body) -> {
            calls.add("add " + body);
            return "true";
        });
        server.on("/api/Letter/GetLetterInfoForUpdate", (method, query, body) -> map("Id", query.get("letterid"),
                "Content", "给宝贝\n今天去了公园", "StyleName", "letter_style_three", "UserId", FeatureRun.USER, "StudentId", FeatureRun.CHILD));
        server.on("/api/Letter/UpdateLetter", (method, query, body) -> {
            calls.add("update " + body);
            return "true";
        });
        ParentalDiaryListActivity list = Robolectric.buildActivity(ParentalDiaryListActivity.class).setup().get();
        list.mLlEdit.performClick();
        ParentalDiaryEditActivity edit = Robolectric.buildActivity(ParentalDiaryEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.edit_letter_title)).setText("给宝贝");
        ((EditText) edit.findViewById(R.id.edit_input)).setText("第一次自己穿鞋");
        // the stationery button, then the sixth paper
        edit.mLlEdit.getChildAt(0).performClick();
        Intent papers = shadowOf(edit).getNextStartedActivity();
        LetterStyleModel six = new LetterStyleModel("assets://letter/letter_style_six.png", true);
        shadowOf(edit).receiveResult(papers, android.app.Activity.RESULT_OK, new Intent().putExtra("letterStyle", six));
        edit.mLlEdit.getChildAt(1).performClick();
        until(() -> !calls.isEmpty() && calls.get(calls.size() - 1).startsWith("add"));
        String add = calls.get(calls.size() - 1);
        String piece = add.replaceAll(".*\"PhotoPath\":\"([^\"]+)\".*", "$1");
        assertTrue(piece, piece.startsWith("/ChildPlat/Letter/") && piece.endsWith(".jpg"));
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(server.apiUrl() + "/Files" + piece).openConnection()).getResponseCode());
        assertTrue(add, add.contains("\"Content\":\"给宝贝\\n第一次自己穿鞋\"") && add.contains("\"StyleName\":\"letter_style_six\"")
                && add.contains("\"UserId\":\"u02\"") && add.contains("\"StudentId\":\"st01\""));
        until(edit::isFinishing);

        // editing: the letter comes back on its paper; the changed text is sent as an update of the same letter
        calls.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentalDiaryEditActivity.class).putExtra(ParentalDiaryEditActivity.LETTER_ID, "l7");
        final ParentalDiaryEditActivity again = Robolectric.buildActivity(ParentalDiaryEditActivity.class, intent).setup().get();
        until(() -> again.findViewById(R.id.edit_input) != null
                && "今天去了公园".equals(((EditText) again.findViewById(R.id.edit_input)).getText().toString()));
        assertEquals("给宝贝", ((EditText) again.findViewById(R.id.edit_letter_title)).getText().toString());
        ((EditText) again.findViewById(R.id.edit_input)).setText("今天去了动物园");
        again.mLlEdit.getChildAt(1).performClick();
        until(() -> !calls.isEmpty() && calls.get(calls.size() - 1).startsWith("update"));
        String update = calls.get(calls.size() - 1);
        assertTrue(update, update.contains("\"Id\":\"l7\"") && update.contains("\"Content\":\"给宝贝\\n今天去了动物园\"")
                && update.contains("\"StyleName\":\"letter_style_three\""));
    }
}
