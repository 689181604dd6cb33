/*
 * Signs in as the seeded mother before each test and works through the child profile and family
 * album screens. The profile test edits the child's sex and birthday from the child switch and
 * checks both that switch and a newly built one. It then returns a picked photo as an activity
 * result and signs in repeatedly until the stored student header is an uploaded jpg on the server.
 * The album tests open a hand-made family album model and use its action sheet, filter popup and
 * manage screen, checking the screens and the server's home part.
 */
package growing.more;

import static growing.home.HomeScreenTest.shows;
import static growing.more.JobRun.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldevio.common.model.FileModel;
import com.norrovio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.AppServer;
import apiserver.HomeApi;
import growing.common.SPUtils;
import growing.home.SwitchStudentActivity;
import growing.model.AlbumModel;

/** The child's profile and photo, browsing a family album, renaming and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class ChildAlbumJobsTest extends JobRun {

    @Before
    public void signInThroughTheServer() throws Exception {
        AppServer.signIn(server);
    }

    @Test
    public void theChildsSexAndPhotoAreChangedFromTheChildSwitch() throws Exception {
        final Activity switcher = Robolectric.buildActivity(SwitchStudentActivity.class).setup().get();
        // The test waits for the child switch to load its row, recognised by the mother's relation
        // text, before it taps modify.
        until(() -> shows(switcher, "妈妈"));
        switcher.findViewById(R.id.img_btn_modify_student).performClick();
        final ChildInfoActivity info = (ChildInfoActivity) MoreJobs.open(switcher);
        // One parent row in the list shows that the profile has loaded, so the sex and birthday
        // labels can be read.
        until(() -> ((ListView) info.findViewById(R.id.child_info_activity_parent_lv)).getAdapter().getCount() == 1);
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_student_sex)).getText().toString());
        // the server's birthday shows as its date (and is sent so if it is not picked again)
        assertEquals("2020-03-12", ((TextView) info.findViewById(R.id.child_info_activity_item_brithday_tv)).getText().toString());

        // edit, choose boy, pick a birthday, finish and confirm
        info.findViewById(R.id.ll_edit).performClick();
        ((RadioButton) info.findViewById(R.id.radioMale)).setChecked(true);
        ((TextView) info.findViewById(R.id.child_info_activity_item_brithday_tv)).setText("2020-03-13");
        // The birthday label is set directly instead of through the date picker. The second edit
        // click ends editing and raises the confirm dialog, whose positive button sends the
        // change.
        info.findViewById(R.id.ll_edit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "男".equals(((TextView) info.findViewById(R.id.tv_student_sex)).getText().toString()));
        // the child switch shows the new birthday, and so does the next one, from the server
        assertTrue(shows(switcher, "2020年03月13日"));
        final Activity next = Robolectric.buildActivity(SwitchStudentActivity.class).setup().get();
        until(() -> shows(next, "2020年03月13日"));

        // a picked photo is uploaded and set as the child's photo
        File photo = File.createTempFile("head", ".jpg");
        // An 8 by 8 JPEG is written into the temp file so that the upload has a real, decodable
        // image.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        FileModel picked = new FileModel();
        picked.setFilePath(photo.getPath());
        picked.setFileType(0);
        info.findViewById(R.id.child_info_activity_header_img).performClick();
        // The header click starts a picker for a result. Answering that picker's intent with
        // RESULT_OK and a one-item SEL_FILE_MODEL list hands the picked photo back the way the
        // picker would.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("SEL_FILE_MODEL", new ArrayList<FileModel>(Arrays.asList(picked))));
        // the next login hands out the uploaded photo as the child's, served by the file host
        final android.content.Context app = RuntimeEnvironment.getApplication();
        final String user = app.getString(R.string.key_user_info);
        // The condition signs in again on every try, because the header is read from what a login
        // stores in the user preferences. The loop ends once that value ends in .jpg.
        until(() -> {
            AppServer.signIn(server);
            return SPUtils.get(app, user, app.getString(R.string.key_StudentHeader), "").toString().endsWith(".jpg");
        });
        String header = SPUtils.get(app, user, app.getString(R.string.key_StudentHeader), "").toString();
        // The header must point under the server's own student header path, and fetching it must
        // return HTTP 200, which shows that the file exists on the server.
        assertTrue(header, header.startsWith(server.apiUrl() + "/Files/ChildPlat/StudentHeader/") && header.endsWith(".jpg"));
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(header).openConnection()).getResponseCode());
        // the child switch, rebuilt with the new photo, still shows the edited birthday
        until(() -> ((TextView) switcher.findViewById(R.id.tv_switch_student_birthday)).getText().toString().equals("2020年03月13日"));
    }

    private static AlbumModel familyAlbum() {
        // The model is for album al01 with three photos; the server checks later look up albums by
        // the child id st01.
        AlbumModel album = new AlbumModel();
        album.setAlbumId("al01");
        album.setAlbumName("宝贝成长");
        album.setDes("小雨的日常");
        album.setAlbumType(0);
        album.setPhotoNum(3);
        return album;
    }

    private static ShowPhotoOrVideoActivity openFamilyAlbum() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhotoOrVideoActivity.class)
                .putExtra(ShowPhotoOrVideoActivity.ALBUM_OBJECT, familyAlbum()).putExtra(ShowPhotoOrVideoActivity.MY_OR_CLASS, false);
        return Robolectric.buildActivity(ShowPhotoOrVideoActivity.class, intent).setup().get();
    }

    @Test
    public void aFamilyAlbumIsShownByDayRenamedAndDeleted() throws Exception {
        final ShowPhotoOrVideoActivity album = openFamilyAlbum();
        // the album's seeded photos, by day
        until(() -> shows(album, "2026/12/16"));
        assertTrue(shows(album, "2026/12/10"));

        // edit the album from its action sheet
        album.findViewById(R.id.liner_comment).performClick();
        // The action sheet is a dialog, so its option is found by text in the dialog's decor view.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑相册").performClick();
        final Activity edit = MoreJobs.open(album);
        ((TextView) edit.findViewById(R.id.txt_album_name)).setText("Sea");
        edit.findViewById(R.id.txt_save).performClick();
        until(edit::isFinishing);
        HomeApi home = server.part(HomeApi.class);
        // albumsOf returns name/description strings; after the rename, the first one has the new
        // name and the old description.
        assertEquals("Sea/小雨的日常", home.albumsOf("st01").get(0));
        until(() -> "Sea".equals(((TextView) album.findViewById(R.id.txt_album_name)).getText().toString()));

        // deleting asks for the code shown
        album.findViewById(R.id.liner_comment).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        // The dialog shows the code after a fixed prefix, so removing the prefix leaves the code,
        // which is typed back to confirm the deletion.
        String code = ((TextView) album.findViewById(R.id.tv_works_dialog_del_verification_code)).getText().toString().replace("请输入验证码", "");
        ((TextView) album.findViewById(R.id.et_works_dialog_del_name)).setText(code);
        album.findViewById(R.id.tv_works_true_del).performClick();
        until(album::isFinishing);
        // Only the other seeded album remains, with an empty description after the slash.
        assertEquals(Collections.singletonList("周末出游/"), home.albumsOf("st01"));
    }

    @Test
    public void theVideoFilterOfAnAlbumWithoutVideosShowsNoDay() throws Exception {
        final ShowPhotoOrVideoActivity album = openFamilyAlbum();
        until(() -> shows(album, "2026/12/10"));
        album.findViewById(R.id.re_complete).performClick();
        // The complete button opens a filter popup, and its video option is clicked through the
        // popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_video).performClick();
        until(() -> ShadowToast.showedToast("已加载完毕"));
        // With no videos in the album, the photo day from before is no longer shown once the
        // filtered load ends.
        assertFalse(shows(album, "2026/12/16"));
    }

    @Test
    public void twoPhotosAreSelectedAndDeletedInManagePhotos() throws Exception {
        final ShowPhotoOrVideoActivity album = openFamilyAlbum();
        until(() -> shows(album, "2026/12/10"));
        album.findViewById(R.id.liner_comment).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "管理照片").performClick();
        final Activity manage = MoreJobs.open(album);
        final GridView grid = manage.findViewById(R.id.grid_view);
        // Three grid cells, one for each of the album's three photos.
        until(() -> grid.getChildCount() == 3);
        // the two photos of 2026/12/16, each tap re-lays the grid with the cell's select overlay
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Waiting until no layout is pending makes getChildAt(1) come from the relaid grid instead
        // of one that is out of date.
        until(() -> !grid.isLayoutRequested());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        until(() -> !grid.isLayoutRequested());
        manage.findViewById(R.id.tv_del).performClick();
        // The delete button asks for confirmation, and the positive button carries out the
        // deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three photos minus the two selected leaves one cell in the adapter.
        until(() -> grid.getAdapter().getCount() == 1);
        // the album page reloads without that day
        until(() -> !shows(album, "2026/12/16"));
    }
}
