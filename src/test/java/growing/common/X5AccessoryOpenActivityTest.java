/*
 * Writes an attachment at the download helper's output path and lets the helper start the reader
 * screen for it. It then checks the title and the reader view placed in the box. Finally it opens
 * the menu, whose first entry hands the file to another app through a view intent and closes the
 * reader.
 */
package growing.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovio.R;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A downloaded attachment opens in the X5 reader screen. The X5 reader comes with the
 * X5 core that Tencent downloads at run time; without it the reader opens nothing, and the
 * screen's menu hands the file to another app.
 */
@RunWith(RobolectricTestRunner.class)
public class X5AccessoryOpenActivityTest {

    @Test
    public void downloadedAttachmentOpensInTheReaderOrAnotherApp() throws Exception {
        // The file is placed at the helper's own output path for this name before the helper is
        // called.
        File file = new File(OpenFileUtils.getOutputFileName("活动方案.docx"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "方案".getBytes("UTF-8"));
        // A plain activity acts as the caller. Its shadow records the intent the helper starts.
        Activity notice = Robolectric.buildActivity(Activity.class).setup().get();
        OpenFileUtils.downloadAccessoryFile(notice, "http://127.0.0.1:1/files/a.docx", "活动方案.docx", "1", file.getPath());

        // The reader is built from the exact intent the helper started, so it sees the extras the
        // helper set.
        X5AccessoryOpenActivity reader = Robolectric.buildActivity(X5AccessoryOpenActivity.class,
                shadowOf(notice).getNextStartedActivity()).setup().get();
        assertEquals("活动方案.docx", ((TextView) reader.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup box = reader.findViewById(R.id.re_accessory_box);
        // The reader view is expected as the first child of the box.
        assertTrue(box.getChildAt(0) instanceof TbsReaderView);

        reader.findViewById(R.id.re_edit).performClick();
        // menuPopWindow is private, so it is read by reflection, and only after the edit click.
        Field menu = X5AccessoryOpenActivity.class.getDeclaredField("menuPopWindow");
        menu.setAccessible(true);
        ViewGroup items = (ViewGroup) ((PopupWindow) menu.get(reader)).getContentView();
        assertEquals("其他应用打开", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();

        Intent open = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The view intent points at the file in the download folder.
        assertTrue(open.getData().getPath().endsWith("在成长/download/活动方案.docx"));
        // The reader finishes itself once the file is handed on.
        assertTrue(reader.isFinishing());
    }
}
