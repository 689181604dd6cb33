package growing.yearbook;

import static growing.FeatureRun.map;
import static growing.FeatureRun.until;
import static org.junit.Assert.assertEquals;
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

import apiserver.ApiServer;
import growing.FeatureRun;
import growing.JobRunner;
import growing.common.image.PhoneImageModel;
import growing.yearbook.sqlite.YearBookSqliteDAL;

/** Jobs of making a yearbook: family photo and child's video, works, growth-record pages, a photo's preview. */
@RunWith(RobolectricTestRunner.class)
public class YearBookMakeJobsTest {

    private ApiServer server;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        FeatureRun.signIn();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = FeatureRun.startServer();
        FeatureRun.fileHost(server, calls);
        server.on("/api/Yearbook/AddYearbookFile", (method, query, body) -> {
            calls.add("add " + body);
            return "true";
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens book b1 as the server holds it: empty, with the given parts (ParentPhoto, WorkbookFileList, PageList …). */
    private MakeYearBookActivity openBook(Object... parts) throws Exception {
        server.on("/api/Yearbook/GetYearbookInfo", (method, query, body) -> {
            calls.add("info " + query.get("bookid"));
            Map<String, Object> book = map("BookId", "b1", "MinWorkbookFileNum", 1, "WorkbookFileNum", 6,
                    "PageList", new ArrayList<Object>(), "WorkbookFileList", new ArrayList<Object>());
            book.putAll(map(parts));
            return book;
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeYearBookActivity.class).putExtra("book_id", "b1");
        MakeYearBookActivity screen = Robolectric.buildActivity(MakeYearBookActivity.class, intent).setup().get();
        // the book is shown once setData has kept it (the answer goes through commonUtils' handler)
        until(() -> org.robolectric.util.ReflectionHelpers.getField(screen, "mInfoModel") != null);
        return screen;
    }

    /** Taps the item of the action sheet that the screen shows. */
    private static void choose(FragmentActivity screen, String item) {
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
            out.write("not really a film".getBytes("UTF-8"));
        } else {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        out.close();
        PhoneImageModel model = new PhoneImageModel();
        model.setName(name);
        model.setPhotoPath(file.getPath());
        model.setThumbnail("file://" + file.getPath());
        model.setIsVideo(video ? 1 : 0);
        return model;
    }

    /** Lays the view out as on a phone and returns the views under it with the id, in order. */
    private static List<View> shown(View root, int id) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        List<View> found = new ArrayList<View>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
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
        // the file host takes a signed-in session's uploads
        apiserver.AppServer.signIn(server);
        MakeYearBookActivity screen = openBook();
        screen.findViewById(R.id.img_add_parent_photo).performClick();
        choose(screen, "本地照片");
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("selecteImage", new ArrayList<PhoneImageModel>(Arrays.asList(localFile("family.jpg", false)))));
        until(() -> last("add") != null);
        String photo = last("add");
        assertTrue(photo, photo.contains("\"BookId\":\"b1\"") && photo.contains("\"PageType\":1")
                && photo.matches(".*\"FilePath\":\"/ChildPlat/Yearbook/Photo/[^\"]+\\.jpg\".*"));
        String path = photo.replaceAll(".*\"FilePath\":\"([^\"]+)\".*", "$1");
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(server.apiUrl() + "/Files" + path).openConnection()).getResponseCode());

        calls.clear();
        screen.findViewById(R.id.img_add_child_video).performClick();
        choose(screen, "本地视频");
        Intent videos = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(videos, Activity.RESULT_OK,
                new Intent().putExtra("isSelecteImage", new ArrayList<PhoneImageModel>(Arrays.asList(localFile("hello.mp4", true)))));
        // the file host converts the video before it is added (the uploader asks every few seconds)
        JobRunner.runUntil(() -> last("add") != null, 30);
        String video = last("add");
        assertTrue(video, video.contains("\"BookId\":\"b1\"") && video.contains("\"PageType\":3")
                && video.matches(".*\"FilePath\":\"/ChildPlat/Yearbook/Video/[^\"]+\\.mp4\".*"));
    }

    @Test
    public void works_aWorkFromTheCollectionIsAddedAndAnotherRemoved() throws Exception {
        server.on("/api/Yearbook/GetYearbookWorkbookFile", (method, query, body) -> Arrays.asList(
                map("Id", "c1", "FileName", "画.jpg", "FileDate", "2026-05-02 10:00:00", "FilePath", "/photo/c1.jpg", "IsVideo", 0, "DefaultContent", "我的画"),
                map("Id", "c2", "FileName", "手工.jpg", "FileDate", "2026-05-01 10:00:00", "FilePath", "/photo/c2.jpg", "IsVideo", 0)));
        server.on("/api/Yearbook/DelYearbookFile", (method, query, body) -> {
            calls.add("del " + query.get("id"));
            return "true";
        });
        MakeYearBookActivity screen = openBook("WorkbookFileList", Arrays.asList(
                map("Id", "w1", "SourceId", "c9", "PageType", 4, "FileType", 1, "FilePath", "/photo/w1.jpg", "Thumbnail", "/photo/w1.jpg")));
        RecyclerView works = screen.findViewById(R.id.recycler_view_works);
        assertEquals(2, works.getAdapter().getItemCount());
        shown(works, R.id.img_add).get(1).performClick();
        choose(screen, "作品集");
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(6, pick.getIntExtra("work_file_num", 0));
        assertEquals(1, pick.getIntExtra("work_num", 0));
        final SelectWorkActivity collection = Robolectric.buildActivity(SelectWorkActivity.class, pick).setup().get();
        until(() -> !shown(collection.findViewById(R.id.work_expandableList), R.id.ll_select).isEmpty());
        shown(collection.findViewById(R.id.work_expandableList), R.id.ll_select).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        collection.findViewById(R.id.phone_image_btn).performClick();
        assertTrue(collection.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(collection).getResultCode(), shadowOf(collection).getResultIntent());
        until(() -> last("add") != null);
        String add = last("add");
        assertTrue(add, add.contains("\"SourceId\":\"c1\"") && add.contains("\"PageType\":4") && add.contains("\"BookId\":\"b1\"")
                && add.contains("\"Content\":\"我的画\""));

        shown(works, R.id.ll_del).get(0).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> calls.contains("del w1"));
    }

    @Test
    public void aWorksPhoto_isPreviewedCroppedToTheBooksProportionAndRemoved() throws Exception {
        server.on("/api/Yearbook/DelYearbookFile", (method, query, body) -> {
            calls.add("del " + query.get("id"));
            return "true";
        });
        MakeYearBookActivity book = openBook("WorkbookWHScale", 1.5, "WorkbookFileList", Arrays.asList(
                map("Id", "w1", "PageType", 4, "FileType", 1, "FilePath", "/photo/w1.jpg", "Thumbnail", "/photo/w1.jpg"),
                map("Id", "w2", "PageType", 4, "FileType", 1, "FilePath", "/photo/w2.jpg", "Thumbnail", "/photo/w2.jpg")));
        shown(book.findViewById(R.id.recycler_view_works), R.id.img_work).get(1).performClick();
        Intent open = shadowOf(book).getNextStartedActivity();
        final YearbookPhotoView photo = Robolectric.buildActivity(YearbookPhotoView.class, open).setup().get();
        assertEquals("2/2", ((TextView) photo.findViewById(R.id.preview_actionbar_browse_title_tv)).getText().toString());

        photo.findViewById(R.id.tv_crop).performClick();
        Intent crop = shadowOf(photo).getNextStartedActivity();
        assertTrue("the crop screen is declared", photo.getPackageManager().resolveActivity(crop, 0) != null);
        assertEquals(1.5f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0.001f);
        assertEquals(Uri.parse("/photo/w2.jpg"), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        File cut = new File(photo.getCacheDir(), "cut.jpeg");
        new FileOutputStream(cut).close();
        shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cut)));
        File kept = new File(growing.workscamera.FileUtil.getCropPhotoPath(), "cut.jpeg");
        assertTrue(kept.isFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(kept.getAbsolutePath()));

        photo.findViewById(R.id.tv_del).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "1/1".equals(((TextView) photo.findViewById(R.id.preview_actionbar_browse_title_tv)).getText().toString()));
        assertEquals("del w2", last("del"));
    }

    @Test
    public void growthRecordPages_captionPreselectionWithAutoLayoutAndOneSlotFilled() throws Exception {
        server.on("/api/Yearbook/UpdatePageIntro", (method, query, body) -> {
            calls.add("intro " + body);
            return "true";
        });
        server.on("/api/Yearbook/GetCollectFileList", (method, query, body) -> Arrays.asList(
                map("Id", "c1", "FileName", "公园.jpg", "FileDate", "2026-04-05 09:00:00", "FilePath", "/photo/c1.jpg", "Thumbnail", "/photo/c1.jpg", "IsVideo", 0)));
        server.on("/api/Yearbook/AutoCreatePage", (method, query, body) -> {
            calls.add("auto " + body);
            return "true";
        });
        MakeYearBookActivity book = openBook("PageList", Arrays.asList(map("PageNum", 1, "RowNum", 2, "RowWordLength", 10,
                "WordRect", Arrays.asList(20, 400, 300, 60), "FileList", Arrays.asList(map("Id", "s1", "PageNum", 1, "OrderNum", 1, "WHScale", 1.5)))));
        View pages = book.findViewById(R.id.recycler_page_liset);

        // the caption of page 1
        shown(pages, R.id.tv_page_word).get(0).performClick();
        ((EditText) book.findViewById(R.id.et_content)).setText("春天的公园");
        book.findViewById(R.id.tv_edit_true).performClick();
        until(() -> last("intro") != null);
        String intro = last("intro");
        assertTrue(intro, intro.contains("\"BookId\":\"b1\"") && intro.contains("\"PageNum\":1") && intro.contains("\"Content\":\"春天的公园\""));
        // … and again page by page (MakePageYearbook)
        calls.clear();
        book.findViewById(R.id.tv_page_make).performClick();
        MakePageYearbook onePage = Robolectric.buildActivity(MakePageYearbook.class, shadowOf(book).getNextStartedActivity()).setup().get();
        shown(onePage.findViewById(R.id.preview_photo_view_pager_hvp), R.id.tv_page_word).get(0).performClick();
        ((EditText) onePage.findViewById(R.id.et_content)).setText("秋天的公园");
        onePage.findViewById(R.id.tv_edit_true).performClick();
        until(() -> last("intro") != null);
        assertTrue(last("intro"), last("intro").contains("\"PageNum\":1") && last("intro").contains("\"Content\":\"秋天的公园\""));

        // pre-select a photo of the collection; with no page filled yet the pages are laid out from it
        book.findViewById(R.id.tv_preselection).performClick();
        final PreselectionActivity pick = Robolectric.buildActivity(PreselectionActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        pick.findViewById(R.id.ll_collection).performClick();
        until(() -> !shown(pick.findViewById(R.id.viewpager), R.id.ll_select).isEmpty());
        shown(pick.findViewById(R.id.viewpager), R.id.ll_select).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确认(1)", ((TextView) pick.findViewById(R.id.phone_image_btn)).getText().toString());
        pick.findViewById(R.id.phone_image_btn).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        until(pick::isFinishing);
        String auto = last("auto");
        assertTrue(auto, auto.contains("\"BookId\":\"b1\"") && auto.contains("\"Id\":\"c1\"") && auto.contains("\"AdderId\":\"" + FeatureRun.USER + "\""));
        assertEquals("c1", new YearBookSqliteDAL(book).getPreSelectionYearBookModels().get(0).getSourceId());

        // the empty slot of page 1 is filled with the collection's photo
        shown(pages, R.id.img_add).get(0).performClick();
        final PreselectionActivity slot = Robolectric.buildActivity(PreselectionActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        slot.findViewById(R.id.ll_collection).performClick();
        until(() -> !shown(slot.findViewById(R.id.viewpager), R.id.phone_image_item_img).isEmpty());
        shown(slot.findViewById(R.id.viewpager), R.id.phone_image_item_img).get(0).performClick();
        until(slot::isFinishing);
        String add = last("add");
        assertTrue(add, add.contains("\"Id\":\"s1\"") && add.contains("\"SourceId\":\"c1\"") && add.contains("\"PageNum\":1")
                && add.contains("\"FilePath\":\"/photo/c1.jpg\""));
    }
}
