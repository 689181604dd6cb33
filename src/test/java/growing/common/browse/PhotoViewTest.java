package growing.common.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.List;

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
import growing.common.Jobs;
import growing.model.MyPhotoModel;

/** Job 3: in the full-screen viewer a parent marks a photo 与我相关 and deletes a photo of the album. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        Jobs.logIn("u-mother", "s-child");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MyPhotoModel photo(String id) {
        MyPhotoModel photo = new MyPhotoModel();
        photo.id = id;
        photo.photoPath = "http://127.0.0.1:9/" + id + ".jpg";
        photo.isManage = 1;
        return photo;
    }

    @Test
    public void aPhotoIsMarkedThenDeleted() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/ClassRecord/JoinFavorite", (method, query, body) -> {
            sent.add(body);
            return "true";
        });
        server.on("/api/Album/DelPhotoAndVideo", (method, query, body) -> {
            sent.add(body);
            return "true";
        });
        ArrayList<MyPhotoModel> photos = new ArrayList<>();
        photos.add(photo("p1"));
        photos.add(photo("p2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoView.class)
                .putExtra(PhotoView.PHOTO_LIST_MODEL, photos)
                .putExtra(PhotoView.IS_FROM, 0)
                .putExtra(PhotoView.IMAGE_COLLECTION, 2)
                .putExtra(PhotoView.IMAGE_POSITION, 1);
        PhotoView viewer = Robolectric.buildActivity(PhotoView.class, intent).setup().get();
        final TextView mark = viewer.findViewById(R.id.tv_photo_view_collection);
        assertEquals("2/2", viewer.tvCount.getText().toString());
        assertEquals("与我相关", mark.getText().toString());

        mark.performClick();
        Jobs.runUntil(() -> "取消关联".equals(mark.getText().toString()), 20);
        assertTrue(sent.get(0), sent.get(0).contains("p2") && sent.get(0).contains("s-child") && sent.get(0).contains("u-mother"));

        viewer.findViewById(R.id.actionbar_browse_del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.runUntil(() -> sent.size() == 2, 20);
        assertEquals("[\"p2\"]", sent.get(1));
        Jobs.runUntil(() -> "1/1".equals(viewer.tvCount.getText().toString()), 20);
    }
}
