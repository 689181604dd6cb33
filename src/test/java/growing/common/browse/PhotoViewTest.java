/*
 * Builds the photo list from the server's feed for the mother's account and opens the full-screen
 * viewer at the second photo. One test marks that photo and then deletes it through the confirm
 * dialog. The other deletes it and swipes back to the first photo before the server answers. Both
 * read the server feed again to check what was stored, as well as the counter and the viewer's own
 * list.
 */
package growing.common.browse;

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
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.HomeApi;
import growing.common.Jobs;
import growing.model.MyPhotoModel;

/** In the full-screen viewer a parent marks a photo 与我相关 and deletes a photo of the album. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    /**
     * One server per test: it is created in setUp and stopped in tearDown.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        AppServer.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The photos of the mother's album post m01 (宝贝成长) as the feed hands them to the viewer, as she sees them. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> photosOfPost() {
        // The loop returns the image list of post m01 from the feed. If no post has that id, it
        // returns an empty list.
        for (Map<String, Object> post : server.part(HomeApi.class).feedOf("st01", "u02")) {
            if ("m01".equals(post.get("DynamicId"))) {
                return (List<Map<String, Object>>) post.get("ImageList");
            }
        }
        return new ArrayList<>();
    }

    @Test
    public void aPhotoIsMarkedThenDeleted() throws Exception {
        ArrayList<MyPhotoModel> photos = new ArrayList<>();
        for (Map<String, Object> item : photosOfPost()) {
            MyPhotoModel photo = new MyPhotoModel();
            photo.id = (String) item.get("Id");
            photo.photoPath = (String) item.get("PhotoPath");
            photo.isFavorite = (Integer) item.get("IsFavorite");
            photo.isManage = (Integer) item.get("IsManage");
            photos.add(photo);
        }
        // The tests rely on the feed order: f01 first, f02 second.
        assertEquals("f02", photos.get(1).id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoView.class)
                .putExtra(PhotoView.PHOTO_LIST_MODEL, photos)
                .putExtra(PhotoView.IS_FROM, 0)
                .putExtra(PhotoView.IMAGE_COLLECTION, 2)
                .putExtra(PhotoView.IMAGE_POSITION, 1);
        // IMAGE_POSITION 1 opens the viewer at the second of two photos, so the counter reads 2/2.
        PhotoView viewer = Robolectric.buildActivity(PhotoView.class, intent).setup().get();
        final TextView mark = viewer.findViewById(R.id.tv_photo_view_collection);
        assertEquals("2/2", viewer.tvCount.getText().toString());
        assertEquals("与我相关", mark.getText().toString());

        mark.performClick();
        // The label changes only after the server answers, so the test waits for it.
        Jobs.runUntil(() -> "取消关联".equals(mark.getText().toString()), 20);
        // In the refreshed feed, index 1 is still f02, and 1 means it is now marked.
        assertEquals(1, photosOfPost().get(1).get("IsFavorite"));

        viewer.findViewById(R.id.actionbar_browse_del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete, one photo is left and the counter reads 1/1.
        Jobs.runUntil(() -> "1/1".equals(viewer.tvCount.getText().toString()), 20);
        // The server feed must have lost f02 and kept f01.
        assertEquals(1, photosOfPost().size());
        assertEquals("f01", photosOfPost().get(0).get("Id"));
    }

    @Test
    public void theDeletedPhotoLeavesTheViewerThoughTheParentSwipedAway() throws Exception {
        ArrayList<MyPhotoModel> photos = new ArrayList<>();
        for (Map<String, Object> item : photosOfPost()) {
            MyPhotoModel photo = new MyPhotoModel();
            photo.id = (String) item.get("Id");
            photo.photoPath = (String) item.get("PhotoPath");
            // isFavorite is left unset here because this test only deletes.
            photo.isManage = (Integer) item.get("IsManage");
            photos.add(photo);
        }
        // No IMAGE_COLLECTION extra is given. The viewer opens at the second photo as before.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoView.class)
                .putExtra(PhotoView.PHOTO_LIST_MODEL, photos)
                .putExtra(PhotoView.IS_FROM, 0)
                .putExtra(PhotoView.IMAGE_POSITION, 1);
        final PhotoView viewer = Robolectric.buildActivity(PhotoView.class, intent).setup().get();

        // she deletes f02 and swipes back to f01 before the answer comes
        viewer.findViewById(R.id.actionbar_browse_del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the main-thread work queued by the confirm click before the swipe.
        shadowOf(Looper.getMainLooper()).idle();
        // The swipe moves the shown page to f01 while the delete answer is still on its way.
        viewer.pager.setCurrentItem(0);
        Jobs.runUntil(() -> "1/1".equals(viewer.tvCount.getText().toString()), 20);
        assertEquals("f01", photosOfPost().get(0).get("Id"));
        // The viewer's list must end with f01 alone. The photo removed is the one deleted, not the
        // one on screen when the answer comes.
        assertEquals("f01", viewer.mPhotoModels.get(0).id);
    }
}
