package growing.more;

import static growing.more.JobRun.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import growing.model.StudentWorkbookInfoModel;
import growing.sqlite.WorksSqliteDal;

/** Jobs 12-15: my child's works, a work file added, downloaded and deleted, the paid works collection. */
@RunWith(RobolectricTestRunner.class)
public class WorksJobsTest extends JobRun {

    private Map<String, Object> spring() {
        return map("BookId", "w1", "BookName", "Spring", "ClassId", "c1", "ClassName", "Big 1", "IsPay", 1, "AttendNum", 3,
                "BookDate", "2026-04-01", "FileInfo", map("FileId", "f1", "FileType", 0, "SourceType", 0, "Thumbnail", "t1",
                        "FilePath", server.apiUrl() + "/Files/works/f1.jpg", "StudentId", CHILD));
    }

    private static Map<String, Object> autumn() {
        return map("BookId", "w2", "BookName", "Autumn", "ClassId", "c1", "ClassName", "Big 1", "IsPay", 0, "AttendNum", 1);
    }

    @Test
    public void job12_14_15_worksAreListedOpenedDownloadedDeletedAndTheCollectionIsPaidFor() throws Exception {
        server.on("/api/Workbook/GetWorkbookList", (method, query, body) -> {
            calls.add("list " + query.get("studentid") + " " + query.get("startnum") + "-" + query.get("endnum"));
            return Arrays.asList(spring(), autumn());
        });
        server.on("/api/Student/GetStudentClassList", (method, query, body) -> Collections.singletonList(map("Id", "c1", "DicName", "Big 1")));
        server.on("/api/Workbook/GetSingleStudentWorkbook", (method, query, body) -> query.get("bookid").equals("w1") ? spring() : autumn());
        server.on("/api/Workbook/GetWorkBookInfo", (method, query, body) -> {
            calls.add("collection " + query.get("bookid"));
            return map("BookId", "w1", "BookName", "Spring", "FileList", Collections.singletonList(map("FileId", "f1", "FileType", 0)));
        });
        server.on("/Files/works/f1.jpg", (method, query, body) -> {
            calls.add("download");
            return "";
        });
        server.on("/api/Workbook/DelWorkBookFile", (method, query, body) -> {
            calls.add("delete " + query.get("id"));
            return "true";
        });
        final WorksActivity works = Robolectric.buildActivity(WorksActivity.class).setup().get();
        final RecyclerView grid = works.findViewById(R.id.swipe_target);
        until(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("list " + CHILD + " 1-20", calls.get(0));
        assertEquals(2, new WorksSqliteDal(works).getLocalStudentWorkbookInforModels().size());

        // a work opens the works pager at that work
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        final StudentWorkActivity pager = (StudentWorkActivity) MoreJobs.open(works);
        final ViewPager pages = pager.findViewById(R.id.v_pager);
        final View spring = ((Fragment) ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(0)).getView();
        until(() -> "Spring".equals(((TextView) spring.findViewById(R.id.txt_theacher_name)).getText().toString()));

        // job 15: the paid collection opens; an unpaid one offers to pay
        spring.findViewById(R.id.re_works_infor).performClick();
        final Activity collection = MoreJobs.open(pager);
        until(() -> "Spring".equals(((TextView) collection.findViewById(R.id.txt_title)).getText().toString()));
        assertEquals("collection w1", calls.get(calls.size() - 1));
        pages.setCurrentItem(1);
        final View autumn = ((Fragment) ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(1)).getView();
        until(() -> "Autumn".equals(((TextView) autumn.findViewById(R.id.txt_theacher_name)).getText().toString()));
        autumn.findViewById(R.id.re_works_infor).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());

        // job 14: the file is saved to the phone, then deleted
        spring.findViewById(R.id.img_work_src_cover).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存作品").performClick();
        until(() -> calls.contains("download"));
        spring.findViewById(R.id.img_work_src_cover).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> spring.findViewById(R.id.re_no_submit).getVisibility() == View.VISIBLE);
        assertEquals("delete f1", calls.get(calls.size() - 1));
        // the works list shows the work as not handed in
        StudentWorkbookInfoModel listed = ((growing.adapter.WorksItemAdapter) grid.getAdapter()).getWorkInfroModels().get(0);
        assertNull(listed.getFileInfo());
    }

    @Test
    public void job13_aNewWorkPhotoIsAddedToTheWorkAndAnotherReplacesIt() throws Exception {
        final File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "work.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        server.on("/Files/api/FileUpload/UploadCarveFile", (method, query, body) -> {
            calls.add("piece " + query.get("relativeservername") + " " + query.get("islast"));
            // the piece is the whole compressed copy of the small photo
            long sent = 0;
            for (File copy : new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "compress").listFiles()) {
                sent = Math.max(sent, copy.length());
            }
            return map("IsSuccess", true, "StartOffset", sent);
        });
        server.on("/api/Workbook/AddWorkBookFile", (method, query, body) -> {
            calls.add("add " + body);
            return "true";
        });
        server.on("/api/Workbook/UpdateWorkbookFile", (method, query, body) -> {
            calls.add("replace " + body);
            return "true";
        });
        // uploads wait for Wi-Fi (the default setting)
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWorksActivity.class)
                .putExtra(AddWorksActivity.TYPE_IS_FROM_WHO, 0).putExtra("works_book_id", "w1").putExtra("jpegName", photo.getPath());
        AddWorksActivity add = Robolectric.buildActivity(AddWorksActivity.class, intent).setup().get();
        ((TextView) add.findViewById(R.id.edit_input)).setText("My tree");
        add.findViewById(R.id.ll_edit).performClick();
        until(() -> !calls.isEmpty() && calls.get(calls.size() - 1).startsWith("add "));
        assertTrue(calls.toString(), calls.get(0).startsWith("piece /ChildPlat/"));
        String added = calls.get(calls.size() - 1);
        assertTrue(added, added.contains("\"BookId\":\"w1\"") && added.contains("\"StudentId\":\"" + CHILD + "\"")
                && added.contains("\"Intro\":\"My tree\"") && added.contains("\"AdderId\":\"" + USER + "\"")
                && added.contains("\"FileType\":0"));

        // the work's page offers "编辑": another photo from the phone replaces the file
        StudentWorkbookInfoModel work = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(spring()), StudentWorkbookInfoModel.class);
        intent = new Intent(RuntimeEnvironment.getApplication(), AddWorksActivity.class)
                .putExtra(AddWorksActivity.TYPE_IS_FROM_WHO, 1).putExtra(AddWorksActivity.TYPE_WORKS_FILE_INFOR, work);
        final AddWorksActivity edit = Robolectric.buildActivity(AddWorksActivity.class, intent).setup().get();
        edit.findViewById(R.id.btn_reselect).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地照片").performClick();
        com.eldevio.common.model.FileModel picked = new com.eldevio.common.model.FileModel();
        picked.setFilePath(photo.getPath());
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("SEL_FILE_MODEL", new java.util.ArrayList<>(Arrays.asList(picked))));
        edit.findViewById(R.id.ll_edit).performClick();
        until(() -> calls.get(calls.size() - 1).startsWith("replace "));
        String replaced = calls.get(calls.size() - 1);
        assertTrue(replaced, replaced.contains("\"Id\":\"f1\"") && replaced.contains("\"BookId\":\"w1\"") && replaced.contains("\"isUpload\":true"));
    }
}
