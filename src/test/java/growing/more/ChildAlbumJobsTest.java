package growing.more;

import static growing.home.HomeScreenTest.shows;
import static growing.more.JobRun.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import growing.home.SwitchStudentActivity;
import growing.model.AlbumModel;

/** Jobs 9-11: the child's profile and photo, browsing a family album, renaming and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class ChildAlbumJobsTest extends JobRun {

    @Test
    public void job9_theChildsSexAndPhotoAreChangedFromTheChildSwitch() throws Exception {
        server.on("/api/Launch/GetRelationChildList", (method, query, body) -> Collections.singletonList(
                map("StudentId", CHILD, "StudentName", "Xiao Li", "StudentHeader", "", "StudentSex", "男",
                        "Birthday", "2020-03-12T00:00:00", "SchoolName", "Sun", "ClassName", "Big 1", "IsMain", 1)));
        server.on("/api/Student/GetParentByStudent", (method, query, body) -> {
            calls.add("parents " + query.get("studentid"));
            return Collections.singletonList(map("RelationId", "r1", "ParentName", "Mama", "UserId", USER, "IsMain", 1));
        });
        server.on("/api/Student/UpdateStudentInfo", (method, query, body) -> {
            calls.add("info " + body);
            return "true";
        });
        server.on("/Files/api/FileUpload/UploadFile", (method, query, body) -> {
            calls.add("upload " + query.get("relativeservername"));
            return map("IsSuccess", true);
        });
        server.on("/api/Student/UpdateStudentPhoto", (method, query, body) -> {
            calls.add("photo " + body);
            return "http://files/head.jpg";
        });
        final Activity switcher = Robolectric.buildActivity(SwitchStudentActivity.class).setup().get();
        until(() -> shows(switcher, "Mama"));
        switcher.findViewById(R.id.img_btn_modify_student).performClick();
        final ChildInfoActivity info = (ChildInfoActivity) MoreJobs.open(switcher);
        until(() -> ((ListView) info.findViewById(R.id.child_info_activity_parent_lv)).getAdapter().getCount() == 1);
        assertEquals("男", ((TextView) info.findViewById(R.id.tv_student_sex)).getText().toString());
        // the server's birthday shows as its date (and is sent so if it is not picked again)
        assertEquals("2020-03-12", ((TextView) info.findViewById(R.id.child_info_activity_item_brithday_tv)).getText().toString());

        // edit, choose girl, pick a birthday, finish and confirm
        info.findViewById(R.id.ll_edit).performClick();
        ((RadioButton) info.findViewById(R.id.radioFemale)).setChecked(true);
        ((TextView) info.findViewById(R.id.child_info_activity_item_brithday_tv)).setText("2020-03-13");
        info.findViewById(R.id.ll_edit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "女".equals(((TextView) info.findViewById(R.id.tv_student_sex)).getText().toString()));
        String sent = calls.get(calls.size() - 1);
        assertTrue(sent, sent.contains("\"Sex\":\"女\"") && sent.contains("\"StudentId\":\"" + CHILD + "\"")
                && sent.contains("\"Birthday\":\"2020-03-13\""));
        // the child switch shows the new birthday
        assertTrue(shows(switcher, "2020年03月13日"));

        // a picked photo is uploaded and set as the child's photo
        File photo = File.createTempFile("head", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        FileModel picked = new FileModel();
        picked.setFilePath(photo.getPath());
        picked.setFileType(0);
        info.findViewById(R.id.child_info_activity_header_img).performClick();
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("SEL_FILE_MODEL", new ArrayList<FileModel>(Arrays.asList(picked))));
        until(() -> calls.stream().anyMatch(call -> call.startsWith("photo ")));
        String upload = calls.stream().filter(call -> call.startsWith("upload ")).findFirst().get();
        assertTrue(upload, upload.startsWith("upload /ChildPlat/StudentHeader/") && upload.endsWith(".jpg"));
        String path = upload.substring("upload ".length());
        String set = calls.stream().filter(call -> call.startsWith("photo ")).findFirst().get();
        assertTrue(set, set.contains("\"StudentId\":\"" + CHILD + "\"") && set.contains("\"AdderId\":\"" + USER + "\"")
                && set.contains("\"HeadPhoto\":\"" + path + "\"") && set.contains("\"FullPhoto\":\"" + path + "\""));
        // the child switch, rebuilt with the new photo, still shows the edited birthday
        until(() -> ((TextView) switcher.findViewById(R.id.tv_switch_student_birthday)).getText().toString().equals("2020年03月13日"));
    }

    private static AlbumModel familyAlbum() {
        AlbumModel album = new AlbumModel();
        album.setAlbumId("al1");
        album.setAlbumName("Summer");
        album.setDes("at the sea");
        album.setAlbumType(0);
        album.setPhotoNum(3);
        return album;
    }

    @Test
    public void job10_11_aFamilyAlbumIsShownByDayRenamedAndDeleted() throws Exception {
        server.on("/api/Album/GetHomePhotoAndVideoList", (method, query, body) -> {
            calls.add("list " + query.get("studentid") + " " + query.get("albumid") + " " + query.get("searchtype"));
            return Arrays.asList(map("Id", "f1", "FileType", 0, "Thumbnail", "t1", "FilePath", "p1", "AddDate", "2026-07-02 10:00:00"),
                    map("Id", "f2", "FileType", 0, "Thumbnail", "t2", "FilePath", "p2", "AddDate", "2026-07-02 09:00:00"),
                    map("Id", "f3", "FileType", 1, "Thumbnail", "t3", "FilePath", "p3", "AddDate", "2026-07-01 09:00:00"));
        });
        server.on("/api/Album/UpdateHomeAlbum", (method, query, body) -> {
            calls.add("rename " + body);
            return map("AlbumId", "al1", "AlbumName", "Sea");
        });
        server.on("/api/Album/DelHomeAlbum", (method, query, body) -> {
            calls.add("delete " + query.get("albumid") + " " + query.get("userid"));
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhotoOrVideoActivity.class)
                .putExtra(ShowPhotoOrVideoActivity.ALBUM_OBJECT, familyAlbum()).putExtra(ShowPhotoOrVideoActivity.MY_OR_CLASS, false);
        final ShowPhotoOrVideoActivity album = Robolectric.buildActivity(ShowPhotoOrVideoActivity.class, intent).setup().get();
        until(() -> shows(album, "2026/07/01"));
        assertTrue(shows(album, "2026/07/02"));
        assertEquals("list " + CHILD + " al1 0", calls.get(0));

        // job 11: edit the album from its action sheet
        album.findViewById(R.id.liner_comment).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑相册").performClick();
        final Activity edit = MoreJobs.open(album);
        ((TextView) edit.findViewById(R.id.txt_album_name)).setText("Sea");
        edit.findViewById(R.id.txt_save).performClick();
        until(edit::isFinishing);
        assertTrue(calls.get(1), calls.get(1).contains("\"AlbumId\":\"al1\"") && calls.get(1).contains("\"AlbumName\":\"Sea\"")
                && calls.get(1).contains("\"StudentId\":\"" + CHILD + "\"") && calls.get(1).contains("\"UserId\":\"" + USER + "\""));
        until(() -> "Sea".equals(((TextView) album.findViewById(R.id.txt_album_name)).getText().toString()));

        // deleting asks for the code shown
        album.findViewById(R.id.liner_comment).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        String code = ((TextView) album.findViewById(R.id.tv_works_dialog_del_verification_code)).getText().toString().replace("请输入验证码", "");
        ((TextView) album.findViewById(R.id.et_works_dialog_del_name)).setText(code);
        album.findViewById(R.id.tv_works_true_del).performClick();
        until(album::isFinishing);
        assertEquals("delete al1 " + USER, calls.get(calls.size() - 1));
    }
}
