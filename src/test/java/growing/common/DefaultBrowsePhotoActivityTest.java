/*
 * Opens DefaultBrowsePhotoActivity in yearbook mode on two photo models, positioned at the one
 * with id f2, with an Editor subscribed on the default EventBus. Tapping the cover button, then
 * the remove button and confirming, must post two events in that order. Each event is recorded as
 * its string tag plus its payload. The subscriber is unregistered in finally, so a failure does
 * not leave it on the shared bus.
 */
package growing.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.greenrobot.event.EventBus;
import growing.model.YearbookFileListModel;

/** Composing a yearbook, a parent makes a photo the cover and removes another; the editor is told. */
@RunWith(RobolectricTestRunner.class)
public class DefaultBrowsePhotoActivityTest {

    /**
     * The bus delivers to the public onEvent method; each event is stored as its tag and payload
     * joined by a space.
     */
    public static class Editor {
        final List<String> events = new ArrayList<>();

        public void onEvent(EventData<String> event) {
            events.add(event.getStrNet() + " " + event.getT());
        }
    }

    /**
     * resId is set apart from the file id so the assertions can tell which one an event carries.
     */
    private static YearbookFileListModel file(String id, String name) {
        YearbookFileListModel file = new YearbookFileListModel();
        file.setFileId(id);
        file.setFileName(name);
        file.setFilePath("http://127.0.0.1:9/" + id + ".jpg");
        file.setResId("res-" + id);
        return file;
    }

    @Test
    public void coverAndRemovalReachTheEditor() {
        ArrayList<YearbookFileListModel> files = new ArrayList<>();
        files.add(file("f1", "春游.jpg"));
        files.add(file("f2", "生日.jpg"));
        // BROWSE_INDEX_ID picks the second photo, so the title shows that photo's name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultBrowsePhotoActivity.class)
                .putExtra(DefaultBrowsePhotoActivity.BROWSE_TYPE, DefaultBrowsePhotoActivity.DEFAULT_TYPE_YEAR_BOOK)
                .putExtra(DefaultBrowsePhotoActivity.BROWSE_INDEX_ID, "f2")
                .putExtra(DefaultBrowsePhotoActivity.BROWSE_OBJECT_DATA, files);
        Editor editor = new Editor();
        EventBus.getDefault().register(editor);
        try {
            DefaultBrowsePhotoActivity browse = Robolectric.buildActivity(DefaultBrowsePhotoActivity.class, intent).setup().get();
            assertEquals("生日.jpg", ((TextView) browse.findViewById(R.id.txt_title)).getText().toString());

            // btn_one makes the current photo the cover; btn_two asks for its removal, which the
            // dialog then confirms.
            browse.findViewById(R.id.btn_one).performClick();
            browse.findViewById(R.id.btn_two).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Running the main looper's pending work delivers any queued events before the
            // assertions.
            shadowOf(Looper.getMainLooper()).idle();

            // The cover event carries the file id, unlike the removal event.
            assertEquals("yearBookEditFileCover f2", editor.events.get(0));
            // the editor removes a file by its resource id
            assertEquals("yearBookDelFileIndex res-f2", editor.events.get(1));
        } finally {
            EventBus.getDefault().unregister(editor);
        }
    }
}
