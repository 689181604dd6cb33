/*
 * Builds a list of two photos, hands it to the album viewer and opens the viewer at one position,
 * then checks the counter text.
 */
package growing.home.browse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.home.data.PhotoModel;
import growing.home.data.VectorPhotoModel;

/** The legacy full-screen album viewer opens on the photos it is handed. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPhotoViewTest {

    @Test
    public void theViewerOpensOnTheChosenPhotoOfTheList() {
        VectorPhotoModel photos = new VectorPhotoModel();
        for (String name : new String[]{"春游", "画画"}) {
            PhotoModel photo = new PhotoModel();
            photo.photoName = name;
            photo.photoPath = "file:///" + name + ".jpg";
            photos.add(photo);
        }
        // The list goes in through this static field before the activity is built; the intent
        // carries only the position.
        AlbumPhotoView.mPhotoModels = photos;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumPhotoView.class)
                .putExtra(AlbumPhotoView.IMAGE_POSITION, 1);
        AlbumPhotoView viewer = Robolectric.buildActivity(AlbumPhotoView.class, intent).setup().get();
        // Position 1 is zero-based, so it is the second photo: 1 + 1 = 2 over a list size of 2
        // gives "2/2".
        assertEquals("2/2", viewer.tvCount.getText().toString());
    }
}
