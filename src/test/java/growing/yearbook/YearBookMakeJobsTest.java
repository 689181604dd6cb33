/*
 * Robolectric tests of making a yearbook: the family photo and child's video, works, growth-record
 * pages with captions and preselection, and a photo's preview. Each test starts and signs in an
 * AppServer and points uploads at the file host with FeatureRun.fileHost, which is handed the
 * calls list. A test opens a book with openBook, acts on the screens and on the activities they
 * start (built from the recorded intents and fed results back), then reads the server's copy
 * through stored, places or works. shown lays a view out at a phone size and collects views by id
 * in tree order; page and free build on it to find the current tab's page and the add buttons of
 * free places.
 */
package growing.yearbook;

import static growing.FeatureRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrovio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.BookApi;
import growing.FeatureRun;
import growing.JobRunner;
import growing.common.image.PhoneImageModel;
import growing.yearbook.model.PageFileModel;
import growing.yearbook.sqlite.YearBookSqliteDAL;

/** Jobs of making a yearbook: family photo and child's video, works, growth-record pages, a photo's preview. */
@RunWith(RobolectricTestRunner.class)
public class YearBookMakeJobsTest {

    private ApiServer server;
    /**
     * Kept as a synchronized list; code that iterates it must hold its lock.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // Permissions are granted up front, so the camera, recording and storage pickers are not
        // stopped by permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = AppServer.start();
        AppServer.signIn(server);
        // uploads are not yet the replacement's: the file host takes them
        FeatureRun.fileHost(server, calls);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the book as the server keeps it. */
    private MakeYearBookActivity openBook(String bookId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeYearBookActivity.class).putExtra("book_id", bookId);
        MakeYearBookActivity screen = Robolectric.buildActivity(MakeYearBookActivity.class, intent).setup().get();
        // the book is shown once setData has kept it (the answer goes through commonUtils' handler)
        until(() -> org.robolectric.util.ReflectionHelpers.getField(screen, "mInfoModel") != null);
        return screen;
    }

    /** A part of the book as the server keeps it (ParentPhoto, ChildVideo, WorkbookFileList, PageList …). */
    @SuppressWarnings("unchecked")
    private <T> T stored(String bookId, String part) {
        // T is whatever the caller expects; a part of another shape fails with a
        // ClassCastException where the caller uses it.
        return (T) server.part(BookApi.class).yearbookInfo(bookId).get(part);
    }

    /** The (source id or empty) of each place of the book's pages, page by page. */
    private List<String> places(String bookId) {
        List<String> places = new ArrayList<String>();
        // Walks PageList and each page's FileList in the server's order, so the result follows
        // pages and then places.
        for (Map<String, Object> page : this.<List<Map<String, Object>>>stored(bookId, "PageList")) {
            for (Map<String, Object> file : (List<Map<String, Object>>) (List<?>) page.get("FileList")) {
                // Each place reads "page:source", such as "1:af07"; a place whose SourceId is
                // empty gives "1:".
                places.add(page.get("PageNum") + ":" + file.get("SourceId"));
            }
        }
        return places;
    }

    /** The source ids of the book's works. */
    private List<Object> works(String bookId) {
        List<Object> works = new ArrayList<Object>();
        for (Map<String, Object> file : this.<List<Map<String, Object>>>stored(bookId, "WorkbookFileList")) {
            // Each work reads "Id/SourceId", such as "yf04/wf02".
            works.add(file.get("Id") + "/" + file.get("SourceId"));
        }
        return works;
    }

    /** Taps the item of the action sheet that the screen shows. */
    private static void choose(FragmentActivity screen, String item) {
        // Idling first lets the tapped button add the sheet fragment; idling after runs what the
        // tapped item posts.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("actionSheet");
        JobRunner.withText(sheet.getDialog().getWindow().getDecorView(), item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo (a small JPEG) or a video (a few bytes) on the phone, as the pickers hand it back. */
    private static PhoneImageModel localFile(String name, boolean video) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        if (video) {
            // A video's bytes are not real film; only its name and the video flag are used.
            out.write("not really a film".getBytes("UTF-8"));
        } else {
            // A photo is a real 30x20 JPEG at quality 90, so it can be decoded and uploaded as an
            // image.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        out.close();
        PhoneImageModel model = new PhoneImageModel();
        model.setName(name);
        model.setPhotoPath(file.getPath());
        // as PhoneImageDAL gives them: a photo's thumbnail is its own file, a video has none
        model.setThumbnail(video ? "" : "file://" + file.getPath());
        model.setIsVideo(video ? 1 : 0);
        return model;
    }

    /** Lays the view out as on a phone and returns the views under it with the id, in order. */
    private static List<View> shown(View root, int id) {
        // 480 wide and exactly 4000 tall, so lists inside bind all their rows and positions can be
        // compared.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        List<View> found = new ArrayList<View>();
        collect(root, id, found);
        return found;
    }

    /** The page of the screen's tabs that is shown. */
    private static View page(PreselectionActivity screen) {
        android.support.v4.view.ViewPager tabs = screen.findViewById(R.id.viewpager);
        // The pager's current item is the shown tab; its fragment's view is the page returned.
        return ((android.support.v4.app.FragmentStatePagerAdapter) tabs.getAdapter()).getItem(tabs.getCurrentItem()).getView();
    }

    /** The add buttons of the free places of the pages, as shown. */
    private static List<View> free(View pages) {
        List<View> free = new ArrayList<View>();
        for (View add : shown(pages, R.id.img_add)) {
            // A place whose add button is invisible or gone is already taken.
            if (add.getVisibility() == View.VISIBLE) {
                free.add(add);
            }
        }
        return free;
    }

    private static void collect(View view, int id, List<View> found) {
        // The root itself counts, and the search goes depth first, so views come in layout order.
        if (view.getId() == id) {
            found.add(view);
        }
        // Only ViewGroups have children; the instanceof check ends the recursion at plain views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    private String last(String kind) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).startsWith(kind + " ")) {
                    return calls.get(i);
                }
            }
        }
        return null;
    }

    @Test
    public void familyPhotoAndChildsVideo_areUploadedAndAddedToTheBook() throws Exception {
        MakeYearBookActivity screen = openBook("yb01");
        screen.findViewById(R.id.img_add_parent_photo).performClick();
        choose(screen, "本地照片");
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        // The gallery's answer is simulated: the photo comes back under the extra "selecteImage".
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("selecteImage", new ArrayList<PhoneImageModel>(Arrays.asList(localFile("family.jpg", false)))));
        // The seeded photo ends with family01.png, so a different ending shows the upload replaced
        // it.
        until(() -> !String.valueOf(this.<Map<String, Object>>stored("yb01", "ParentPhoto").get("FilePath")).endsWith("/Yearbook/Photo/family01.png"));
        String photo = (String) this.<Map<String, Object>>stored("yb01", "ParentPhoto").get("FilePath");
        assertTrue(photo, photo.matches(".*/Files/ChildPlat/Yearbook/Photo/[^\"]+\\.jpg"));
        // the photo is kept by the file host
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(photo).openConnection()).getResponseCode());

        screen.findViewById(R.id.img_add_child_video).performClick();
        choose(screen, "本地视频");
        Intent videos = shadowOf(screen).getNextStartedActivity();
        // Videos come back under "isSelecteImage", not the photo picker's key.
        shadowOf(screen).receiveResult(videos, Activity.RESULT_OK,
                new Intent().putExtra("isSelecteImage", new ArrayList<PhoneImageModel>(Arrays.asList(localFile("hello.mp4", true)))));
        // the file host converts the video before it is added (the uploader asks every few seconds)
        JobRunner.runUntil(() -> String.valueOf(this.<Map<String, Object>>stored("yb01", "ChildVideo").get("FilePath")).contains("/ChildPlat/"), 30);
        String video = (String) this.<Map<String, Object>>stored("yb01", "ChildVideo").get("FilePath");
        assertTrue(video, video.matches(".*/Files/ChildPlat/Yearbook/Video/[^\"]+\\.mp4"));
        // opened again, once the upload is done, the book shows the uploaded photo and the video in their slots
        until(() -> new YearBookSqliteDAL(screen).getLocalYearBookModel(growing.yearbook.model.E_PageType.幼儿留言.ordinal()).isEmpty());
        MakeYearBookActivity again = openBook("yb01");
        // A BitmapDrawable in the slot shows the uploaded photo was loaded, not just its
        // placeholder.
        until(() -> ((android.widget.ImageView) again.findViewById(R.id.img_parent_photo)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // the video's slot is the server's (no upload pending at 0%), not the empty one
        assertEquals(Arrays.asList(View.GONE, View.GONE), Arrays.asList(again.findViewById(R.id.img_add_child_video).getVisibility(),
                again.findViewById(R.id.tv_child_video_progress).getVisibility()));
    }

    @Test
    public void works_aWorkFromTheCollectionIsAddedAndAnotherRemoved() throws Exception {
        MakeYearBookActivity screen = openBook("yb01");
        RecyclerView works = screen.findViewById(R.id.recycler_view_works);
        // The works list starts with three items: two works and the add item at index 2.
        assertEquals(3, works.getAdapter().getItemCount());
        shown(works, R.id.img_add).get(2).performClick();
        choose(screen, "作品集");
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The screen starts the collection picker with these two counts; they are checked as sent.
        assertEquals(6, pick.getIntExtra("work_file_num", 0));
        assertEquals(2, pick.getIntExtra("work_num", 0));
        final SelectWorkActivity collection = Robolectric.buildActivity(SelectWorkActivity.class, pick).setup().get();
        // The collection loads asynchronously; it is ready once it shows a selectable item.
        until(() -> !shown(collection.findViewById(R.id.work_expandableList), R.id.ll_select).isEmpty());
        shown(collection.findViewById(R.id.work_expandableList), R.id.ll_select).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        collection.findViewById(R.id.phone_image_btn).performClick();
        assertTrue(collection.isFinishing());
        // The picker's result code and intent are passed back to the book as the system would
        // return them.
        shadowOf(screen).receiveResult(pick, shadowOf(collection).getResultCode(), shadowOf(collection).getResultIntent());
        // The picked work is added to the server's two, making three.
        until(() -> works("yb01").size() == 3);

        // The first work's delete asks for confirmation, taken by the positive button.
        shown(works, R.id.ll_del).get(0).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> works("yb01").size() == 2);
        // After deleting, the first work left is yf04/wf02.
        assertEquals("yf04/wf02", works("yb01").get(0));
    }

    @Test
    public void aWorksPhoto_isPreviewedCroppedToTheBooksProportionAndRemoved() throws Exception {
        MakeYearBookActivity book = openBook("yb01");
        // Index 1 opens the second work, hence the "2/2" title.
        shown(book.findViewById(R.id.recycler_view_works), R.id.img_work).get(1).performClick();
        Intent open = shadowOf(book).getNextStartedActivity();
        final YearbookPhotoView photo = Robolectric.buildActivity(YearbookPhotoView.class, open).setup().get();
        assertEquals("2/2", ((TextView) photo.findViewById(R.id.preview_actionbar_browse_title_tv)).getText().toString());

        // works of this book are square
        photo.findViewById(R.id.tv_crop).performClick();
        Intent crop = shadowOf(photo).getNextStartedActivity();
        // The crop activity must be declared in the manifest, or starting it would fail on a
        // phone.
        assertTrue("the crop screen is declared", photo.getPackageManager().resolveActivity(crop, 0) != null);
        // Equal X and Y ratios make the crop square.
        assertEquals(crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0.001f);
        // The crop starts from the work's file on the server, wf02.
        assertEquals(Uri.parse(server.apiUrl() + "/Files/Workbook/wf02.png"), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // An empty file stands for the cropped image the crop screen returns.
        File cut = new File(photo.getCacheDir(), "cut.jpeg");
        new FileOutputStream(cut).close();
        shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cut)));
        File kept = new File(growing.workscamera.FileUtil.getCropPhotoPath(), "cut.jpeg");
        // The returned crop is copied into the app's crop folder and the media scanner is told of
        // it.
        assertTrue(kept.isFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(kept.getAbsolutePath()));

        photo.findViewById(R.id.tv_del).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The title drops to "1/1" once the deleted work is gone.
        until(() -> "1/1".equals(((TextView) photo.findViewById(R.id.preview_actionbar_browse_title_tv)).getText().toString()));
        // Only yf03/wf01 is left on the server.
        assertEquals(Arrays.asList("yf03/wf01"), works("yb01"));
    }

    @Test
    public void aPhotosPreview_openedWithoutItsList_closesInsteadOfCrashing() throws Exception {
        // Built with no photo list in its intent, the preview finishes during setup.
        org.robolectric.android.controller.ActivityController<YearbookPhotoView> open = Robolectric.buildActivity(YearbookPhotoView.class,
                new Intent(RuntimeEnvironment.getApplication(), YearbookPhotoView.class)).setup();
        assertTrue(open.get().isFinishing());
        // Destroying it checks that teardown of a preview with no list also runs.
        open.destroy();
    }

    @Test
    public void growthRecordPages_lieAsThePageTemplatePutsThem() throws Exception {
        MakeYearBookActivity book = openBook("yb01");
        book.findViewById(R.id.tv_page_make).performClick();
        // The page maker is built from the intent the book started.
        MakePageYearbook onePage = Robolectric.buildActivity(MakePageYearbook.class, shadowOf(book).getNextStartedActivity()).setup().get();
        // page 1: its two photos side by side, its words below them
        List<View> photos = shown(onePage.findViewById(R.id.preview_photo_view_pager_hvp), R.id.rt_item);
        // Side by side: the second photo starts to the right of the first one's right edge.
        assertTrue(photos.get(1).getLeft() > photos.get(0).getRight());
        // Three parents up from a photo item is the page holding it.
        View page = (View) photos.get(0).getParent().getParent().getParent();
        // The page's words lie below the first photo.
        assertTrue(page.findViewById(R.id.tv_page_word1).getTop() > photos.get(0).getBottom());
    }

    @Test
    public void growthRecordPages_captionPreselectionWithAutoLayoutAndOneSlotFilled() throws Exception {
        // zhangbaba's book for st02 has three free places on two pages, and no captions
        AppServer.signIn(server, "zhangbaba", AppServer.PASSWORD);
        // yb03 belongs to the account just signed in, not to the mother.
        MakeYearBookActivity book = openBook("yb03");
        View pages = book.findViewById(R.id.recycler_page_liset);

        // the caption of page 1
        shown(pages, R.id.tv_page_word).get(0).performClick();
        ((EditText) book.findViewById(R.id.et_content)).setText("春天的公园");
        book.findViewById(R.id.tv_edit_true).performClick();
        // Saving the caption updates the server's first page.
        until(() -> "春天的公园".equals(this.<List<Map<String, Object>>>stored("yb03", "PageList").get(0).get("PageWord")));
        // … and again page by page (MakePageYearbook)
        book.findViewById(R.id.tv_page_make).performClick();
        MakePageYearbook onePage = Robolectric.buildActivity(MakePageYearbook.class, shadowOf(book).getNextStartedActivity()).setup().get();
        // The same caption is edited from the page maker; the server's value must follow it.
        shown(onePage.findViewById(R.id.preview_photo_view_pager_hvp), R.id.tv_page_word).get(0).performClick();
        ((EditText) onePage.findViewById(R.id.et_content)).setText("秋天的公园");
        onePage.findViewById(R.id.tv_edit_true).performClick();
        until(() -> "秋天的公园".equals(this.<List<Map<String, Object>>>stored("yb03", "PageList").get(0).get("PageWord")));

        // pre-select a photo of the collection; with no page filled yet the pages are laid out from it
        book.findViewById(R.id.tv_preselection).performClick();
        // The preselection screen is built from the intent the book started.
        final PreselectionActivity pick = Robolectric.buildActivity(PreselectionActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        pick.findViewById(R.id.ll_collection).performClick();
        until(() -> !shown(pick.findViewById(R.id.viewpager), R.id.ll_select).isEmpty());
        shown(pick.findViewById(R.id.viewpager), R.id.ll_select).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button counts the selected photos: one.
        assertEquals("确认(1)", ((TextView) pick.findViewById(R.id.phone_image_btn)).getText().toString());
        pick.findViewById(R.id.phone_image_btn).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        until(pick::isFinishing);
        // af07 takes page 1's first place; page 1's second place and page 2's place stay free.
        assertEquals(Arrays.asList("1:af07", "1:", "2:"), places("yb03"));
        // The preselected photo is also kept in the phone's local database.
        assertEquals("af07", new YearBookSqliteDAL(book).getPreSelectionYearBookModels().get(0).getSourceId());

        // the book is shown again as laid out; the free place of page 1 is filled with a photo of the family album
        until(() -> free(pages).size() == 2);
        free(pages).get(0).performClick();
        final PreselectionActivity slot = Robolectric.buildActivity(PreselectionActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        slot.findViewById(R.id.ll_family).performClick();
        until(() -> !shown(page(slot), R.id.phone_image_item_img).isEmpty());
        shown(page(slot), R.id.phone_image_item_img).get(0).performClick();
        until(slot::isFinishing);
        // The family photo af08 fills page 1's second place; page 2 stays free.
        until(() -> places("yb03").equals(Arrays.asList("1:af07", "1:af08", "2:")));
    }

    @Test
    public void growthRecordPages_aPageOfWordsOnlyIsListedWithItsWords() throws Exception {
        // the last page of the seeded mother's book of last term has words and no place for a photo
        MakeYearBookActivity book = openBook("yb02");
        List<View> words = shown(book.findViewById(R.id.recycler_page_liset), R.id.tv_page_word);
        // Index 1 is the second caption shown, that of the last page, which has words only.
        assertEquals("小班的一年过得真快", ((TextView) words.get(1)).getText().toString());
    }

    @Test
    public void aPreselectedPhotoUntickedStaysInThePreselectionTab() throws Exception {
        PageFileModel photo = new PageFileModel();
        photo.setSourceId("af07");
        photo.setFileType(1);
        // af07 is written to the local preselection store before the screen opens, so the tab
        // starts with one photo in it.
        new YearBookSqliteDAL(RuntimeEnvironment.getApplication()).addPreSelectionYearBook(new ArrayList<PageFileModel>(Arrays.asList(photo)), true, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreselectionActivity.class).putExtra("book_id", "yb01").putExtra("max_count", 9);
        final PreselectionActivity pick = Robolectric.buildActivity(PreselectionActivity.class, intent).setup().get();
        until(() -> shown(page(pick), R.id.ll_select).size() == 1);
        // The preselected photo starts ticked.
        assertEquals(View.VISIBLE, shown(page(pick), R.id.view_image_select).get(0).getVisibility());

        shown(page(pick), R.id.ll_select).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unticked, the photo stays listed (still one item), only without its tick.
        assertEquals(1, shown(page(pick), R.id.ll_select).size());
        assertEquals(View.GONE, shown(page(pick), R.id.view_image_select).get(0).getVisibility());
    }

    @Test
    public void aBookTheServerNoLongerKeeps_saysSoAndLeavesNoLoadingDialog() throws Exception {
        // yb09 is a book the server does not keep.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeYearBookActivity.class).putExtra("book_id", "yb09");
        Robolectric.buildActivity(MakeYearBookActivity.class, intent).setup();
        until(() -> "加载数据失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed load, the latest dialog, the loading one, is no longer shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
