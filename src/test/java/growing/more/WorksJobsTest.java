/*
 * Drives the works screens against the inherited stub server, with every test signed in first, and
 * checks results by reading back what the server's BookApi part stores for the child st01. The
 * first test walks the whole path: the works grid, the pager opened from it, the pay prompt, and
 * saving and deleting a file. The other tests start AddWorksActivity directly from intent extras:
 * from-who 0 with a book id makes a new work, and from-who 1 with a StudentWorkbookInfoModel edits
 * one. They also cover the camera screen across a recreate and the back key. Results that arrive
 * asynchronously are awaited with until rather than asserted at once, and each dialog click must
 * come after the dialog it targets has become the latest one.
 */
package growing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import apiserver.AppServer;
import apiserver.BookApi;
import growing.model.DicModel;
import growing.model.StudentWorkbookInfoModel;
import growing.model.WorkbookFileModel;
import growing.sqlite.WorksSqliteDal;

/**
 * My child's works, a work file added, downloaded and deleted, the works collection
 * (a paid service: it offers to pay). The seeded mother's child st01 has handed in files for the
 * works wb01-wb03 of class cl01; wb04 waits for one.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksJobsTest extends JobRun {

    /**
     * Runs before each test, so every test starts signed in on the inherited server.
     */
    @Before
    public void signInAsTheMother() throws Exception {
        AppServer.signIn(server);
    }

    /**
     * Each entry is one space-separated line that the tests compare as text: book id, file id,
     * file path, description, for example "wb02 wf02 /Workbook/wf02.png 红红的太阳". The tests index
     * these lines by position (0 for wb01, 2 for wb03), so the server's order matters.
     */
    private List<String> stored() {
        return server.part(BookApi.class).workFilesOf("st01");
    }

    @Test
    public void worksAreListedOpenedDownloadedDeletedAndTheCollectionOffersToPay() throws Exception {
        // setup() runs the activity through create, start and resume, so the grid's first load
        // begins here.
        final WorksActivity works = Robolectric.buildActivity(WorksActivity.class).setup().get();
        final RecyclerView grid = works.findViewById(R.id.swipe_target);
        // The adapter fills later, so its count is polled. The grid holds 5 items while the local
        // store below holds 4 works, so the grid count is not the number of works.
        until(() -> grid.getAdapter().getItemCount() == 5);
        // the class filter offers all classes, then the child's class
        until(() -> ReflectionHelpers.getField(works, "mDicModels") != null);
        // The private field is read by reflection, and only once the wait above has seen it
        // non-null.
        List<DicModel> classes = ReflectionHelpers.getField(works, "mDicModels");
        assertEquals("大一班", classes.get(1).getDicName());
        // A fresh WorksSqliteDal over the activity context reads the works the screen also wrote
        // locally: four, matching wb01-wb04.
        assertEquals(4, new WorksSqliteDal(works).getLocalStudentWorkbookInforModels().size());

        // a work opens the works pager at that work
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The grid is measured and laid out at 1080x1920 so that position 2 has a bound view
        // holder. Without this, findViewHolderForAdapterPosition returns null for a position with
        // no laid-out holder.
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The result of MoreJobs.open is cast to StudentWorkActivity, so the click on position 2
        // must have opened that screen.
        final StudentWorkActivity pager = (StudentWorkActivity) MoreJobs.open(works);
        final ViewPager pages = pager.findViewById(R.id.v_pager);
        // The current page's fragment is fetched back from the FragmentPagerAdapter at the pager's
        // current item. Its view is the tree that every later lookup in this test uses.
        final View tree = ((Fragment) ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem())).getView();
        // The teacher text fills asynchronously, so the test waits for it before touching the
        // page.
        until(() -> "春天的树".equals(((TextView) tree.findViewById(R.id.txt_theacher_name)).getText().toString()));

        // the works collection is not paid for: it offers to pay
        tree.findViewById(R.id.re_works_infor).performClick();
        // Confirming the prompt's positive button leads to the pay screen. The main looper is then
        // idled so that queued work runs before the started activity is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedActivity hands back started intents in order and removes each one it
        // returns.
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());

        // the file is saved to the phone, then deleted
        tree.findViewById(R.id.img_work_src_cover).performLongClick();
        // The long press shows a menu dialog. Idling the looper makes it the latest dialog before
        // its 保存作品 entry is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存作品").performClick();
        // The expected bytes are the stub server's seeded file for wf01, the file behind this
        // page.
        final byte[] seeded = java.nio.file.Files.readAllBytes(new File("stubs/api-server/apiserver/files/Workbook/wf01.png").toPath());
        // The poll below needs exactly one file in the 在成长 folder of external storage, holding the
        // seeded bytes. A partial write or a second file keeps it waiting.
        final File saved = new File(android.os.Environment.getExternalStorageDirectory(), "在成长");
        until(() -> {
            File[] files = saved.listFiles();
            return files != null && files.length == 1 && Arrays.equals(seeded, java.nio.file.Files.readAllBytes(files[0].toPath()));
        });
        tree.findViewById(R.id.img_work_src_cover).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        // The 删除 entry asks for confirmation first, and only the positive button goes on to remove
        // the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // re_no_submit becomes visible once the page has no file left.
        until(() -> tree.findViewById(R.id.re_no_submit).getVisibility() == View.VISIBLE);
        // wb01's line is gone, and the two other seeded lines stay in their order.
        assertEquals(Arrays.asList("wb02 wf02 /Workbook/wf02.png 红红的太阳", "wb03 wf03 /Workbook/wf03.mp4 小星星"), stored());
        // the works list shows the work as not handed in
        StudentWorkbookInfoModel listed = ((growing.adapter.WorksItemAdapter) grid.getAdapter()).getWorkInfroModels().get(1);
        assertEquals("wb01", listed.getBookId());
        assertNull(listed.getFileInfo());
    }

    @Test
    public void aNewWorkPhotoIsAddedToTheWorkAndAnotherReplacesIt() throws Exception {
        // A real 40x30 JPEG is written to the cache dir, so the upload has a decodable image to
        // send.
        final File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "work.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // uploads wait for Wi-Fi (the default setting)
        growing.FeatureRun.fileHost(server, calls);
        // From-who 0 with works_book_id wb04 and a jpegName makes a new work for the one work that
        // still has no file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWorksActivity.class)
                .putExtra(AddWorksActivity.TYPE_IS_FROM_WHO, 0).putExtra("works_book_id", "wb04").putExtra("jpegName", photo.getPath());
        AddWorksActivity add = Robolectric.buildActivity(AddWorksActivity.class, intent).setup().get();
        ((TextView) add.findViewById(R.id.edit_input)).setText("我家的小猫");
        // ll_edit sends the work. The new line is appended after the three seeded ones, which is
        // why it is read at index 3 once the size is 4.
        add.findViewById(R.id.ll_edit).performClick();
        until(() -> stored().size() == 4);
        String added = stored().get(3);
        // The file id is made by the server, so only the line's shape is checked: wb04, any id, a
        // /ChildPlat/ path, then the typed text. The line itself is passed as the failure message.
        assertTrue(added, added.matches("wb04 \\S+ /ChildPlat/\\S+ 我家的小猫"));
        // the photo is kept by the file host
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(server.apiUrl() + "/Files" + added.split(" ")[2]).openConnection()).getResponseCode());

        // the work's page offers "编辑": another photo from the phone replaces the file of wb01
        StudentWorkbookInfoModel work = new StudentWorkbookInfoModel();
        // Only the book id and the file's id and student are set, which is enough for the edit
        // screen to target wf01 of wb01.
        work.setBookId("wb01");
        WorkbookFileModel file = new WorkbookFileModel();
        file.setFileId("wf01");
        file.setStudentId("st01");
        work.setFileInfo(file);
        intent = new Intent(RuntimeEnvironment.getApplication(), AddWorksActivity.class)
                .putExtra(AddWorksActivity.TYPE_IS_FROM_WHO, 1).putExtra(AddWorksActivity.TYPE_WORKS_FILE_INFOR, work);
        final AddWorksActivity edit = Robolectric.buildActivity(AddWorksActivity.class, intent).setup().get();
        // btn_reselect opens a source menu. After the looper idles, its 本地照片 entry starts a picker
        // for a result.
        edit.findViewById(R.id.btn_reselect).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地照片").performClick();
        com.eldevio.common.model.FileModel picked = new com.eldevio.common.model.FileModel();
        picked.setFilePath(photo.getPath());
        // The picker is answered by hand. Its own request intent comes back with RESULT_OK and a
        // one-element list under SEL_FILE_MODEL, pointing at the cached JPEG.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("SEL_FILE_MODEL", new java.util.ArrayList<>(Arrays.asList(picked))));
        edit.findViewById(R.id.ll_edit).performClick();
        // The file id wf01 stays while its path moves to /ChildPlat/, so the replacement keeps
        // wb01's entry at index 0 and gives it new content.
        until(() -> stored().get(0).startsWith("wb01 wf01 /ChildPlat/"));
    }

    @Test
    public void theDescriptionOfAVideoWorkIsEdited() throws Exception {
        // the phone is on Wi-Fi
        growing.common.BaseApplication.S_IsWifiConnection = true;
        // the work's page offers "编辑" on the child's video of wb03
        StudentWorkbookInfoModel work = new StudentWorkbookInfoModel();
        // File type 1 and the old description match the seeded wf03 line; only the text is changed
        // below.
        work.setBookId("wb03");
        WorkbookFileModel file = new WorkbookFileModel();
        file.setFileId("wf03");
        file.setStudentId("st01");
        file.setFileType(1);
        file.setFileIntro("小星星");
        work.setFileInfo(file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWorksActivity.class)
                .putExtra(AddWorksActivity.TYPE_IS_FROM_WHO, 1).putExtra(AddWorksActivity.TYPE_WORKS_FILE_INFOR, work);
        final AddWorksActivity edit = Robolectric.buildActivity(AddWorksActivity.class, intent).setup().get();
        ((TextView) edit.findViewById(R.id.edit_input)).setText("一闪一闪小星星");
        // Sending finishes the screen. Once isFinishing is true, the stored line for wb03 at index
        // 2 keeps its .mp4 path and holds the new description.
        edit.findViewById(R.id.ll_edit).performClick();
        until(edit::isFinishing);
        assertEquals("wb03 wf03 /Workbook/wf03.mp4 一闪一闪小星星", stored().get(2));
    }

    @Test
    public void aPhotoTakenWhileTheSystemRecreatedTheCameraScreenOpensTheNewWork() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), growing.workscamera.WorksCameraActivity.class).putExtra("works_book_id", "wb04");
        ActivityController<growing.workscamera.WorksCameraActivity> camera = Robolectric.buildActivity(growing.workscamera.WorksCameraActivity.class, intent).setup();
        // 拍照 starts a capture for a result. Its intent is kept so the result can be delivered
        // after the screen is rebuilt.
        withText(camera.get().getWindow().getDecorView(), "拍照").performClick();
        Intent capture = shadowOf(camera.get()).getNextStartedActivityForResult().intent;
        // the camera app saves the photo while the system recreates the screen behind it
        File photo = ReflectionHelpers.getField(camera.get(), "outputFile");
        photo.getParentFile().mkdirs();
        new FileOutputStream(photo).close();
        // recreate destroys the activity and builds a new instance, so from here camera.get()
        // returns the new one, and the result goes to it.
        camera.recreate();
        shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK, null);
        Intent next = shadowOf(camera.get()).getNextStartedActivity();
        assertEquals(new android.content.ComponentName(camera.get(), AddWorksActivity.class), next.getComponent());
        // The new instance must pass on the path captured before recreate, so the output path has
        // to survive recreation.
        assertEquals(photo.getAbsolutePath(), next.getStringExtra("jpegName"));
    }

    @Test
    public void theBackKeyAsksBeforeANewWorkIsDropped() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWorksActivity.class)
                .putExtra(AddWorksActivity.TYPE_IS_FROM_WHO, 0).putExtra("works_book_id", "wb04");
        // This new work has no photo extra, only typed text.
        AddWorksActivity add = Robolectric.buildActivity(AddWorksActivity.class, intent).setup().get();
        ((TextView) add.findViewById(R.id.edit_input)).setText("我家的小猫");
        // Back is sent as a down-then-up pair through dispatchKeyEvent. With text typed, the
        // screen must show a confirm dialog and not finish.
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(add.isFinishing());
    }
}
