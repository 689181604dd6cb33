package com.eldevio.medialibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

import com.eldevio.common.model.FileModel;
import com.eldevio.medialibrary.multimedia.adapter.AlbumMediaAdapter;
import com.eldevio.medialibrary.multimedia.loader.AlbumMediaLoader;
import com.eldevio.medialibrary.multimedia.loader.SelectedItemCollection;
import com.eldevio.medialibrary.preview.PreviewImageActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The picker grid: what the album loader asks MediaStore for, and how a tap selects a file. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    private static FileModel file(String id, String path) {
        FileModel model = new FileModel();
        model.setFileId(id);
        model.setFilePath("file://" + path);
        return model;
    }

    @Test
    public void loaderAsksForVideosOfOneAlbumAndPutsTheCameraTileFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // The selection args come out as "3", which is MediaStore's video media type, followed by
        // the bucket id, so the trailing 2 picks the video query here.
        CursorLoader loader = AlbumMediaLoader.newInstance(context, "bucket-7", true, 2);

        assertTrue(loader.getSelection().contains("bucket_id=?"));
        assertEquals(Arrays.asList("3", "bucket-7"), Arrays.asList(loader.getSelectionArgs()));
        // No media provider here: only the camera tile comes back.
        Cursor cursor = loader.loadInBackground();
        // The one row is the camera tile, placed first.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // The _id of -1 marks the camera tile as separate from any media row.
        assertEquals("-1", cursor.getString(cursor.getColumnIndex("_id")));
    }

    @Test
    public void selectionIsKeptByFileIdAndOnlyForFilesOnDisk() throws Exception {
        File onDisk = File.createTempFile("img", ".jpg");
        SelectedItemCollection collection = new SelectedItemCollection();
        collection.onCreate(null);
        // The limit is set to 0 before any tap; after the taps it reads 9, so a zero limit does
        // not stay in force.
        collection.setSelFileMaxNum(0);
        AlbumMediaAdapter adapter = new AlbumMediaAdapter(RuntimeEnvironment.getApplication(), collection);

        adapter.updateSelectedItem(file("1", onDisk.getPath()));
        // No file exists at this path, so this tap selects nothing and the count stays at 1.
        adapter.updateSelectedItem(file("2", "/no/such/file.jpg"));
        assertEquals(9, collection.getSelFileMaxNum());
        assertEquals(1, collection.count());
        // Matching goes by id alone: id 1 with another path still counts as selected.
        assertTrue(collection.isSelected(file("1", "elsewhere")));
        assertFalse(collection.isSelected("2"));

        // A second tap on the same id (another model object) unselects it.
        adapter.updateSelectedItem(file("1", onDisk.getPath()));
        assertTrue(collection.isEmpty());
    }

    @Test
    public void pickerOpensWithEarlierChoicesAndReturnsThem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<FileModel> earlier = new ArrayList<>(Arrays.asList(file("1", "/a.jpg"), file("2", "/b.jpg")));
        // The builder carries the two earlier choices, loader type 1 and a limit of 9 into the
        // intent, and starts the picker for a result with request code 5.
        new LocalFileBundle.LocalFileBundleBuilder().setActivity(host).setFileModels(earlier)
                .setLoaderType(1).setSelFileNum(9).setRequestCode(5).build().startActivityForResult();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);

        // The picker is built from the intent the host actually started, so it gets exactly the
        // builder's extras.
        LocalFileActivity picker = Robolectric.buildActivity(LocalFileActivity.class, started.intent).setup().get();
        // Loader type 1 gives the photo-only title, unlike the photo-and-video title of the picker
        // opened without extras.
        assertEquals("选择照片", ((TextView) picker.findViewById(R.id.txt_title)).getText().toString());
        // Both labels count the two earlier choices; the OK label shows the count against the
        // limit, as 2/9.
        assertEquals("预览(2)", ((TextView) picker.findViewById(R.id.txt_preview)).getText().toString());
        Button sure = picker.findViewById(R.id.btn_sure);
        assertEquals("确定(2/9)", sure.getText().toString());

        sure.performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Pressing OK returns the same two models under SEL_FILE_MODEL with RESULT_OK.
        assertEquals(2, result.getParcelableArrayListExtra("SEL_FILE_MODEL").size());
    }

    @Test
    public void previewKeepsTheSelectionWithinTheLimit() {
        // Two images come in with a limit of 1 and the check box shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewImageActivity.class)
                .putExtra(PreviewImageActivity.FROM_TYPE, 1)
                .putExtra(PreviewImageActivity.SEL_FILE_NUM, 1)
                .putExtra(PreviewImageActivity.IS_SHOW_CHECK_SEL_BOX, true)
                .putParcelableArrayListExtra(PreviewImageActivity.ADD_EDU_IMAGE_MODELS,
                        new ArrayList<>(Arrays.asList(file("1", "/a.jpg"), file("2", "/b.jpg"))));
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        Button sure = preview.findViewById(R.id.btn_sel_status);
        View check = preview.findViewById(R.id.img_check);

        // After this tap one image is selected, which meets the limit: 1/1.
        check.performClick();
        assertEquals("确定(1/1)", sure.getText().toString());
        // A second selection would make two, over the limit of 1, so the check stays off and a
        // toast states the limit.
        check.performClick();
        assertFalse(check.isSelected());
        assertEquals("最多选择1照片或者视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerOpenedWithoutExtrasShowsTheGrid() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // openActivity starts the picker with no extras; the defaults give the photo-and-video
        // title and a grid that already has its adapter.
        LocalFileActivity.openActivity(host);
        Intent started = shadowOf(host).getNextStartedActivity();

        LocalFileActivity picker = Robolectric.buildActivity(LocalFileActivity.class, started).setup().get();
        assertEquals("选择照片和视频", ((TextView) picker.findViewById(R.id.txt_title)).getText().toString());
        assertNotNull(((RecyclerView) picker.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void previewCountsFromTheShownPageAfterADelete() {
        // Three images with the delete control shown; the pager is then moved to the second one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewImageActivity.class)
                .putExtra(PreviewImageActivity.FROM_TYPE, 1)
                .putExtra(PreviewImageActivity.IS_SHOW_DEL, true)
                .putParcelableArrayListExtra(PreviewImageActivity.ADD_EDU_IMAGE_MODELS,
                        new ArrayList<>(Arrays.asList(file("1", "/a.jpg"), file("2", "/b.jpg"), file("3", "/c.jpg"))));
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        ((ViewPager) preview.findViewById(R.id.hacky_view_pager)).setCurrentItem(1);

        // Deleting the second of three leaves two. The page now at index 1 is the former third
        // image, so the counter reads 2/2.
        preview.findViewById(R.id.img_del).performClick();
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.txt_source_num)).getText().toString());
    }
}
