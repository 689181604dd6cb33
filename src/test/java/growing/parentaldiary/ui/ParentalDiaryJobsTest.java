/*
 * Runs the diary screens under Robolectric against a local ApiServer that holds seeded letters,
 * checking both the screens and the letters the server stores, read back through letters(). In
 * setUp each test signs in, configures the image loader and starts a server; tearDown stops the
 * server. Each screen is built from the intent the previous screen started, and the tests wait
 * with until for every change the server or a screen makes. Two tests also use a draft file on
 * external storage that the edit screen writes for a new letter.
 */
package growing.parentaldiary.ui;

import static growing.FeatureRun.map;
import static growing.FeatureRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrovio.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.TaskApi;
import growing.FeatureRun;
import growing.parentaldiary.model.LetterStyleModel;

/** Jobs of the parent-child diary: browse my diary, read a letter and delete it (the list reloads), write and edit a letter. */
@RunWith(RobolectricTestRunner.class)
public class ParentalDiaryJobsTest {

    private ApiServer server;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // AppServer.signIn takes the server, so it runs after startServer.
        FeatureRun.signIn();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        server = FeatureRun.startServer();
        AppServer.signIn(server);
    }

    /** The letters as the replacement stores them, the newest last. */
    private List<JsonObject> letters() {
        return server.part(TaskApi.class).stored("Letters");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browseReadAndDeleteALetter() throws Exception {
        final ParentalDiaryListActivity list = Robolectric.buildActivity(ParentalDiaryListActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.swipe_target);
        // 李小雨妈妈's two letters, yesterday's first
        until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand at 480 by 4000 pixels so that row 0 has a
        // holder to read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The row text joins the title and the body with a newline.
        assertEquals("给宝贝\n周末我们一起去了公园，你说想当一只小鸟。", ((TextView) row.findViewById(R.id.txt_diary_infor)).getText().toString());
        // The expected time is built from the clock, yesterday at 21:00, so the check holds
        // whatever day the test runs.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(yesterday.getTime()) + " 21:00",
                ((TextView) row.findViewById(R.id.txt_diary_time)).getText().toString());

        row.findViewById(R.id.re_sel).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(LetterInforMationActivity.class.getName(), open.getComponent().getClassName());
        // The letter screen is built from the intent the list started, carrying whatever extras
        // the list put on it.
        final LetterInforMationActivity letter = Robolectric.buildActivity(LetterInforMationActivity.class, open).setup().get();
        letter.findViewById(R.id.img_del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the confirmed delete the letter screen finishes; the list screen, which is still
        // alive, is then expected to reload on its own.
        until(letter::isFinishing);
        // the list reloads without it
        until(() -> rows.getAdapter().getItemCount() == 1);
        // Row 0 was letter lt02, so no stored letter may keep that id.
        for (JsonObject left : letters()) {
            assertTrue(!left.get("Id").getAsString().equals("lt02"));
        }
    }

    @Test
    public void writeALetterOnStationeryThenEditIt() throws Exception {
        // Lets the server accept the uploaded picture, so its path can be fetched below.
        FeatureRun.fileHost(server, calls);
        // New letters are appended, so the count before saving is the index where the new one will
        // be found.
        final int stored = letters().size();
        ParentalDiaryListActivity list = Robolectric.buildActivity(ParentalDiaryListActivity.class).setup().get();
        list.mLlEdit.performClick();
        ParentalDiaryEditActivity edit = Robolectric.buildActivity(ParentalDiaryEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Runs the work posted to the main looper so the edit screen has finished setting up
        // before its fields are filled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.edit_letter_title)).setText("给宝贝");
        ((EditText) edit.findViewById(R.id.edit_input)).setText("第一次自己穿鞋");
        // the stationery button, then the sixth paper
        edit.mLlEdit.getChildAt(0).performClick();
        // The stationery screen is never built; its result, the sixth paper, is delivered straight
        // to the edit screen.
        Intent papers = shadowOf(edit).getNextStartedActivity();
        LetterStyleModel six = new LetterStyleModel("assets://letter/letter_style_six.png", true);
        shadowOf(edit).receiveResult(papers, android.app.Activity.RESULT_OK, new Intent().putExtra("letterStyle", six));
        // The second child of mLlEdit saves the letter, which uploads the picture and stores the
        // letter.
        edit.mLlEdit.getChildAt(1).performClick();
        until(() -> letters().size() > stored);
        String add = letters().get(stored).toString();
        // Pulls the PhotoPath value out of the stored JSON. If there is none, replaceAll returns
        // the whole text unchanged, and that then fails the prefix check.
        String piece = add.replaceAll(".*\"PhotoPath\":\"([^\"]+)\".*", "$1");
        assertTrue(piece, piece.startsWith("/ChildPlat/Letter/") && piece.endsWith(".jpg"));
        // the picture is kept by the file host
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(server.apiUrl() + "/Files" + piece).openConnection()).getResponseCode());
        // The title and body are stored as one Content string joined by a newline, together with
        // the paper's style name and the signed-in user and student ids.
        assertTrue(add, add.contains("\"Content\":\"给宝贝\\n第一次自己穿鞋\"") && add.contains("\"StyleName\":\"letter_style_six\"")
                && add.contains("\"UserId\":\"u02\"") && add.contains("\"StudentId\":\"st01\""));
        until(edit::isFinishing);

        // editing the seeded letter: it comes back on its paper; the changed text is stored as an update of the same letter
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentalDiaryEditActivity.class).putExtra(ParentalDiaryEditActivity.LETTER_ID, "lt01");
        // LETTER_ID opens an existing letter; the wait ends once its stored body has loaded into
        // the field.
        final ParentalDiaryEditActivity again = Robolectric.buildActivity(ParentalDiaryEditActivity.class, intent).setup().get();
        until(() -> again.findViewById(R.id.edit_input) != null
                && "今天你第一次自己穿好了鞋子，妈妈真为你高兴。".equals(((EditText) again.findViewById(R.id.edit_input)).getText().toString()));
        assertEquals("给宝贝", ((EditText) again.findViewById(R.id.edit_letter_title)).getText().toString());
        ((EditText) again.findViewById(R.id.edit_input)).setText("今天去了动物园");
        again.mLlEdit.getChildAt(1).performClick();
        // Holds the stored object for lt01 itself, so the wait below passes only if the server
        // updates that object in place instead of replacing it.
        final JsonObject letter = letters().get(0);
        until(() -> letter.get("Content").getAsString().equals("给宝贝\n今天去了动物园"));
        // The id and style are unchanged, so the save updated lt01 on its original paper instead
        // of adding a new letter.
        assertEquals("lt01 letter_style_three", letter.get("Id").getAsString() + " " + letter.get("StyleName").getAsString());
    }

    @Test
    public void backOnANewLetterAsksBeforeLeavingAndKeepsTheDraft() throws Exception {
        // IS_CRATE marks a new letter, the case in which back asks before leaving.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentalDiaryEditActivity.class).putExtra(ParentalDiaryEditActivity.IS_CRATE, true);
        ParentalDiaryEditActivity edit = Robolectric.buildActivity(ParentalDiaryEditActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.edit_input)).setText("第一次自己穿鞋");
        // Back is sent as a down event and then an up event, as from a device key, rather than by
        // calling onBackPressed.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // the screen stays until the parent answers the prompt
        assertTrue(!edit.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the negative answer the screen finishes, and the draft is then on disk.
        until(edit::isFinishing);
        File draft = new File(Environment.getExternalStorageDirectory(), "在成长/亲子日记/letter.txt");
        // The draft holds the title, a newline and the body; the title was left empty here, so the
        // file starts with the newline.
        assertEquals("\n第一次自己穿鞋", new String(Files.readAllBytes(draft.toPath()), "UTF-8"));
    }

    @Test
    public void savingAnEditedLetterKeepsTheNewLetterDraft() throws Exception {
        FeatureRun.fileHost(server, calls);
        File draft = new File(Environment.getExternalStorageDirectory(), "在成长/亲子日记/letter.txt");
        draft.getParentFile().mkdirs();
        // Seeds a new-letter draft before an existing letter is edited and saved.
        Files.write(draft.toPath(), "给宝贝\n还没写完".getBytes("UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentalDiaryEditActivity.class).putExtra(ParentalDiaryEditActivity.LETTER_ID, "lt01");
        final ParentalDiaryEditActivity edit = Robolectric.buildActivity(ParentalDiaryEditActivity.class, intent).setup().get();
        until(() -> edit.findViewById(R.id.edit_input) != null);
        ((EditText) edit.findViewById(R.id.edit_input)).setText("今天去了动物园");
        edit.mLlEdit.getChildAt(1).performClick();
        until(edit::isFinishing);
        assertTrue(draft.exists());
    }
}
