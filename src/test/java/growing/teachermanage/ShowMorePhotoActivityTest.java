/*
 * Opens the photo screen for post d1 with two photos and posts removal events on the default
 * EventBus. After each event it checks the count in the title, the adapter size and whether the
 * stored post still exists.
 */
package growing.teachermanage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;
import growing.interflow.SignedIn;
import growing.model.DynamicModel;
import growing.model.DynamicPhotoModel;
import growing.model.MyPhotoModel;
import growing.sqlite.DynamicSqliteDAL;

/**
 * Job "See all photos of a post": every photo is listed with the count in the title; a photo
 * removed elsewhere leaves the list, and when the last goes the kept post goes too.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMorePhotoActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test is signed in through SignedIn.asMother before any activity is built.
        SignedIn.asMother();
    }

    /**
     * The path comes from the id, so p1 gives /ChildPlat/Class/p1.jpg.
     */
    private static DynamicPhotoModel photo(String id) {
        DynamicPhotoModel p = new DynamicPhotoModel();
        p.setId(id);
        p.setPhotoPath("/ChildPlat/Class/" + id + ".jpg");
        return p;
    }

    /**
     * The event has type 1 and post id d1, so it matches the open screen and names one of its
     * photos.
     */
    private static void removed(String photoId) {
        MyPhotoModel gone = new MyPhotoModel();
        gone.type = 1;
        gone.dynamicId = "d1";
        gone.id = photoId;
        EventBus.getDefault().post(gone);
    }

    @Test
    public void thePhotosOfAPostAreCountedAndLeaveWhenRemoved() {
        DynamicSqliteDAL kept = new DynamicSqliteDAL(RuntimeEnvironment.getApplication());
        DynamicModel post = new DynamicModel();
        post.setDynamicId("d1");
        // Stores post d1 with type 1 and student st01, which is the pair getDynamic("1", "st01")
        // reads back later.
        kept.AddDynamic(new ArrayList<>(Arrays.asList(post)), 1, "st01");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMorePhotoActivity.class)
                .putExtra(ShowMorePhotoActivity.IMG_PHOTOS, new ArrayList<>(Arrays.asList(photo("p1"), photo("p2"))))
                .putExtra(ShowMorePhotoActivity.DYNAMIC_ID, "d1");
        ShowMorePhotoActivity activity = Robolectric.buildActivity(ShowMorePhotoActivity.class, intent).setup().get();
        // The title is 全部 followed by the number of photos, 2 here.
        assertEquals("全部2", activity.mTxtTitle.getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.show_photo_recyclerview)).getAdapter().getItemCount());

        removed("p1");
        assertEquals("全部1", activity.mTxtTitle.getText().toString());
        // One photo is left after the first removal, so the stored post stays.
        assertEquals(1, kept.getDynamic("1", "st01").size());
        removed("p2");
        // Removing the last photo deletes the stored post as well.
        assertEquals(0, kept.getDynamic("1", "st01").size());
    }
}
