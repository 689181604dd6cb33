/*
 * Drives the legacy photo and video pickers under Robolectric. A fake media ContentProvider,
 * registered under the authority "media", answers each query with two photos or two videos and
 * writes a one-byte file on disk for each row. The check-in test goes from the baby-plan screen to
 * the photo picker and hands the picker's result back to the screen by hand. The video test builds
 * the video picker through a helper and either reads its result or answers the clip screen it
 * starts. The post test builds the post screen with two photos already picked, deletes one in the
 * preview, and reads the queued upload back from SQLite.
 */
package growing.common.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.norrovio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import com.eldevio.medialibrary.clip_video.ClipVideoActivity;

import growing.JobRunner;
import growing.common.Jobs;
import growing.common.SPUtils;
import growing.common.browse.PreviewPhotoView;
import growing.home.add.SendBlogActivity;
import growing.model.AddMoodModel;
import growing.sqlite.UploadSqliteDAL;
import growing.home.add.UploadVideoActivity;
import growing.more.BabySignActivity;

/**
 * Legacy picker: checking in to a baby plan, the parent picks one photo of the phone's
 * gallery, and it shows in the check-in; for a yearbook, a video of 3 minutes or more is clipped
 * first, a shorter one is handed back as it is. Writing a post, a photo deleted in the preview of
 * the selection leaves the post's upload.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyPickerTest {

    /** The phone's gallery: two photos and two videos (1 and 4 minutes) on disk. */
    public static class Gallery extends ContentProvider {
        /**
         * Builds its rows from whatever columns the caller asks for, so one provider serves both
         * pickers. A URI whose path contains "video" gets the two videos; any other URI gets the
         * two photos.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly the requested projection, so each row below must
            // hold projection.length values in the same order.
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean video = uri.getPath().contains("video");
            for (String name : video ? new String[]{"short.mp4", "long.mp4"} : new String[]{"slide.jpg", "sand.jpg"}) {
                // Every query rewrites a real one-byte file in the app's files directory for each
                // row, so any code that opens or measures the path finds a file there.
                File file = new File(getContext().getFilesDir(), name);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(1);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Fills the known columns by name and leaves every other column null. _id
                    // becomes "id-" plus the name, _display_name the name, and _data the file's
                    // path. duration is 240000 ms (4 minutes) for long.mp4 and 60000 ms (1 minute)
                    // for any other name. For example, with the projection {_data, duration}, the
                    // row for long.mp4 is {its path, 240000}.
                    row[i] = projection[i].equals("_id") ? "id-" + name : projection[i].equals("_display_name") ? name
                            : projection[i].equals("_data") ? file.getPath()
                            : projection[i].equals("duration") ? (name.startsWith("long") ? 240000 : 60000) : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Reports a successful start; the provider keeps no state, since all rows are built
            // inside query.
            return true;
        }

        /**
         * The pickers only read, so type, insert, delete and update answer null or zero rows
         * changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aGalleryPhotoIsPickedForTheCheckIn() throws Exception {
        // Logs in with a user and a child id before the check-in screen is created.
        Jobs.logIn("u-mother", "s-child");
        // "media" is the authority of MediaStore content URIs, so the picker's gallery queries
        // reach the fake provider.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The check-in screen is started with a class_plan_id extra; setup() takes it through
        // create, start and resume.
        BabySignActivity sign = Robolectric.buildActivity(BabySignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabySignActivity.class).putExtra("class_plan_id", "plan1"))
                .setup().get();
        sign.findViewById(R.id.baby_sign_camera_icon).performClick();
        // Idles the main looper so that all work pending from the click, including showing the
        // choice dialog, has run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the dialog entry with the gallery text; the check-in screen then starts the
        // picker for a result instead of showing photos itself.
        JobRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择").performClick();
        // The captured request intent is used twice: to build the picker with the same extras, and
        // to match the result sent back to the check-in screen.
        ShadowActivity.IntentForResult asked = shadowOf(sign).getNextStartedActivityForResult();
        assertEquals(PhoneImageActivity.class.getName(), asked.intent.getComponent().getClassName());

        // The picker is built from the very intent the check-in sent, so it gets the same extras
        // that limit how many photos it accepts.
        PhoneImageActivity picker = Robolectric.buildActivity(PhoneImageActivity.class, asked.intent).setup().get();
        GridView grid = picker.findViewById(R.id.phone_image_activity);
        // Two rows, one for each photo row the fake gallery returns for a URI without "video".
        assertEquals(2, grid.getAdapter().getCount());
        // Row 1 is sand.jpg, which the gallery adds second. It is selected first, so the click on
        // row 0 that follows is the one turned away.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ll_select).performClick();
        // a baby-plan check-in takes one photo: a second one is refused
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Button sure = picker.findViewById(R.id.phone_image_activity_select_btn);
        // The confirm label carries the number selected in parentheses; 1 rather than 2 shows that
        // the second click was refused.
        assertEquals("  确定(1)  ", sure.getText().toString());
        sure.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result reaches the check-in screen only through this receiveResult call,
        // keyed to the original request intent.
        shadowOf(sign).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        GridView checkIn = sign.findViewById(R.id.baby_sign_gridview);
        // The check-in grid holds exactly the one picked photo, and it is sand.jpg, not slide.jpg.
        assertEquals(1, checkIn.getAdapter().getCount());
        assertEquals("sand.jpg", ((PhoneImageModel) checkIn.getAdapter().getItem(0)).getName());
    }

    /** The yearbook's "pick a video" opens the picker so; it answers with the chosen video. */
    private static PhoneVideoActivity pickVideo(int row) throws Exception {
        // The extras match the yearbook's request: an empty list under "selecteImage" (nothing
        // chosen yet) and is_form_add_video set to true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneVideoActivity.class)
                .putExtra("selecteImage", new ArrayList<PhoneImageModel>()).putExtra("is_form_add_video", true);
        final PhoneVideoActivity picker = Robolectric.buildActivity(PhoneVideoActivity.class, intent).setup().get();
        final GridView grid = picker.findViewById(R.id.phone_image_activity);
        // Waits through Jobs.runUntil, with the bound 10, until the grid shows both fake videos;
        // clicking a row before that could find the adapter empty.
        Jobs.runUntil(() -> grid.getAdapter().getCount() == 2, 10);
        // Row 0 is short.mp4 and row 1 is long.mp4, the order in which the fake gallery adds them.
        grid.getAdapter().getView(row, null, grid).findViewById(R.id.ll_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming either finishes the picker with the video or starts the clip screen; the
        // caller checks which of the two happened.
        picker.findViewById(R.id.phone_image_activity_select_btn).performClick();
        return picker;
    }

    @Test
    public void aLongVideoIsClippedBeforeItIsHandedBack() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Registers each video's duration with the shadow retriever, keyed by the data-source
        // string, which is the file path with "//" in front. long.mp4 gets 240000 ms and short.mp4
        // 60000 ms, the same values as the cursor's duration column.
        for (String name : new String[]{"short.mp4", "long.mp4"}) {
            ShadowMediaMetadataRetriever.addMetadata("//" + new File(files, name).getPath(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, name.startsWith("long") ? "240000" : "60000");
        }
        PhoneVideoActivity picker = pickVideo(0);
        // The one-minute video is short enough to come back directly, in the "selecteImage" list,
        // with no clip step.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        PhoneImageModel chosen = (PhoneImageModel) ((ArrayList<?>) shadowOf(picker).getResultIntent()
                .getSerializableExtra("selecteImage")).get(0);
        assertEquals("short.mp4", chosen.getName());

        picker = pickVideo(1);
        // The four-minute video instead makes the picker start the clip screen for a result.
        ShadowActivity.IntentForResult clip = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ClipVideoActivity.class.getName(), clip.intent.getComponent().getClassName());
        // Plays the clip screen's answer: the path of the clipped file under the "Uri" extra.
        shadowOf(picker).receiveResult(clip.intent, Activity.RESULT_OK, new Intent().putExtra("Uri", "/clips/long-3min.mp4"));
        Intent result = shadowOf(picker).getResultIntent();
        // After the clip, the picker's result intent names the upload screen. It carries a model
        // whose path is the clipped file, not long.mp4.
        assertEquals(UploadVideoActivity.class.getName(), result.getComponent().getClassName());
        chosen = (PhoneImageModel) ((ArrayList<?>) result.getSerializableExtra("selecteImage")).get(0);
        assertEquals("/clips/long-3min.mp4", chosen.getPhotoPath());
    }

    /**
     * Writes a real 8x8 JPEG into the files directory, so the file holds decodable image data
     * rather than a single placeholder byte. It wraps the file in a model with id "id-" plus the
     * name, the path, and the file's actual size on disk.
     */
    private static PhoneImageModel photo(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        PhoneImageModel model = new PhoneImageModel();
        model.setId("id-" + name);
        model.setName(name);
        model.setPhotoPath(file.getPath());
        model.setFileSize(file.length());
        return model;
    }

    @Test
    public void aPhotoDeletedInThePreviewLeavesThePost() throws Exception {
        Jobs.logIn("u-mother", "s-child");
        Context app = RuntimeEnvironment.getApplication();
        // Stores a default album id in the user-info preferences group before the post screen is
        // created.
        SPUtils.put(app, app.getString(R.string.key_user_info), app.getString(R.string.key_DefaultAlbumId), "a1");
        ArrayList<PhoneImageModel> picked = new ArrayList<>();
        picked.add(photo("kite.jpg"));
        picked.add(photo("swing.jpg"));
        // The post screen opens with two photos already picked: kite.jpg at position 0 and
        // swing.jpg at position 1.
        SendBlogActivity send = Robolectric.buildActivity(SendBlogActivity.class,
                new Intent(app, SendBlogActivity.class).putExtra("selecteImage", picked)).setup().get();
        RecyclerView grid = send.findViewById(R.id.activity_send_blog_add_gv);
        // A RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls, findViewHolderForAdapterPosition would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Tapping the first thumbnail opens the preview on kite.jpg.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.activity_send_blog_selec_image_item_img).performClick();

        Intent opened = shadowOf(send).getNextStartedActivity();
        assertEquals(PreviewPhotoView.class.getName(), opened.getComponent().getClassName());
        PreviewPhotoView preview = Robolectric.buildActivity(PreviewPhotoView.class, opened).setup().get();
        // The title counts from 1, so position 0 of 2 shows as 1/2.
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.preview_actionbar_browse_title_tv)).getText().toString());
        preview.findViewById(R.id.preview_photo_view_del).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该图片?", String.valueOf(shadowOf(confirm).getMessage()));
        // Confirming deletes the photo on view. Once the looper idles, the pager holds 1 page,
        // swing.jpg.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) preview.findViewById(R.id.preview_photo_view_pager_hvp)).getAdapter().getCount());

        ((EditText) send.findViewById(R.id.activity_send_blog_content_et)).setText("放风筝");
        // Publishes with the typed text; the wait below ends when the post screen finishes after
        // queuing the post.
        send.mTxtPublished.performClick();
        Jobs.runUntil(() -> send.isFinishing(), 10);
        AddMoodModel queued = new UploadSqliteDAL(app).UnUpdateData().get(0);
        assertEquals(1, queued.fileCount);
        assertEquals(picked.get(1).getPhotoPath(), queued.fileList.values().iterator().next().localpath.replace("file://", ""));
    }
}
