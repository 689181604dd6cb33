/*
 * Tests DynamicSqliteDAL on the Robolectric application context: home-feed posts stored per feed
 * type and child, then read back with their photos, and albums stored per child and per class.
 * Each AddDynamic call for a type and a child replaces the earlier feed for that pair only.
 * Deleting a post by id, or a child's home albums, must leave the other stored copies in place.
 */
package growing.sqlite;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.model.AlbumModel;
import growing.model.DynamicModel;
import growing.model.DynamicPhotoModel;

/** The home feed and the albums are shown from the local copy before the server answers. */
@RunWith(RobolectricTestRunner.class)
public class DynamicSqliteDALTest {

    private static DynamicModel post(String id, String photo) {
        DynamicModel model = new DynamicModel();
        model.setDynamicId(id);
        model.setContent("今天去公园");
        ArrayList<DynamicPhotoModel> photos = new ArrayList<>();
        DynamicPhotoModel p = new DynamicPhotoModel();
        p.setId(photo);
        p.setPhotoPath("http://files/" + photo + ".jpg");
        photos.add(p);
        model.setImageList(photos);
        return model;
    }

    @Test
    public void eachRefreshReplacesTheFeedOfThatChild() {
        Context context = RuntimeEnvironment.getApplication();
        DynamicSqliteDAL dal = new DynamicSqliteDAL(context);
        ArrayList<DynamicModel> first = new ArrayList<>();
        first.add(post("d1", "p1"));
        // The second call for child1 and type 0 replaces the first, and child2 gets its own copy
        // of d1.
        dal.AddDynamic(first, 0, "child1");
        ArrayList<DynamicModel> second = new ArrayList<>();
        second.add(post("d2", "p2"));
        second.add(post("d3", "p3"));
        dal.AddDynamic(second, 0, "child1");
        dal.AddDynamic(first, 0, "child2");

        // The type is passed as the string "0" here, while AddDynamic takes it as the int 0.
        ArrayList<DynamicModel> feed = dal.getDynamic("0", "child1");
        assertEquals(2, feed.size());
        // The replaced feed keeps the order of the list given: d2 before d3.
        assertEquals("d2", feed.get(0).getDynamicId());
        assertEquals("http://files/p2.jpg", feed.get(0).getImageList().get(0).getPhotoPath());
        // Type 1 is a separate feed, and child1 has nothing stored there.
        assertEquals(0, dal.getDynamic("1", "child1").size());

        // Deleting d2 leaves d3 for child1 and does not touch child2's d1.
        dal.delDynamic("d2");
        assertEquals(1, dal.getDynamic("0", "child1").size());
        assertEquals(1, dal.getDynamic("0", "child2").size());
    }

    @Test
    public void aPostInTheHomeFeedAndTheBabyCentreKeepsItsPhotosInBoth() {
        DynamicSqliteDAL dal = new DynamicSqliteDAL(RuntimeEnvironment.getApplication());
        ArrayList<DynamicModel> posts = new ArrayList<>();
        posts.add(post("d1", "p1"));
        // The same post, with photo p1, is stored in feed type 0 and in type 1.
        dal.AddDynamic(posts, 0, "child1");
        dal.AddDynamic(posts, 1, "child1");
        // An empty list for type 0 clears that feed; the assert below checks that the type-1 copy
        // still has its photo.
        dal.AddDynamic(new ArrayList<DynamicModel>(), 0, "child1");

        assertEquals(1, dal.getDynamic("1", "child1").get(0).getImageList().size());
    }

    @Test
    public void albumsAreKeptPerChildAndPerClass() {
        Context context = RuntimeEnvironment.getApplication();
        DynamicSqliteDAL dal = new DynamicSqliteDAL(context);
        ArrayList<AlbumModel> albums = new ArrayList<>();
        AlbumModel album = new AlbumModel();
        album.setAlbumId("a1");
        album.setAlbumName("成长相册");
        album.setPhotoNum(12);
        albums.add(album);
        // The same album list is saved as child1's home albums and as class1's record albums.
        dal.addHomeAlbumList(albums, "child1");
        dal.addClassRecordAlbums(albums, "class1");

        assertEquals(12, dal.getHomeAlbumList("child1").get(0).getPhotoNum());
        assertEquals(0, dal.getHomeAlbumList("child2").size());
        // Deleting child1's home albums must not remove class1's albums.
        dal.delHomeAlbumList("child1");
        assertEquals(0, dal.getHomeAlbumList("child1").size());
        assertEquals("a1", dal.getClassRecordAlbums("class1").get(0).getAlbumId());
    }
}
