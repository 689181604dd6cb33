/*
 * Tests the phone's SQLite store of yearbook photos under Robolectric, with each test building the
 * store on the application context. The first test checks that pre-selected photos are kept once
 * per source, that page numbers and paths are updated by source id, and that rows can be deleted.
 * The second checks that a page queued for upload is read back with its thumbnail.
 */
package growing.yearbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.yearbook.model.PageFileModel;
import growing.yearbook.sqlite.YearBookSqliteDAL;

import java.util.ArrayList;
import java.util.Arrays;

/** Pre-selected yearbook photos are kept on the phone: each source once, placed on a page, reset when re-cropped. */
@RunWith(RobolectricTestRunner.class)
public class YearBookSqliteDALTest {

    /**
     * Id and file path both derive from the source id, so "s1" gives id "id-s1" and path
     * "/ChildPlat/s1.jpg".
     */
    private static PageFileModel photo(String sourceId) {
        PageFileModel model = new PageFileModel();
        model.setId("id-" + sourceId);
        model.setSourceId(sourceId);
        model.setBookId("b1");
        model.setFilePath("/ChildPlat/" + sourceId + ".jpg");
        return model;
    }

    @Test
    public void keepsEachPreselectedPhotoOnceAndTracksItsPage() {
        YearBookSqliteDAL dal = new YearBookSqliteDAL(RuntimeEnvironment.getApplication());
        dal.addPreSelectionYearBook(new ArrayList<>(Arrays.asList(photo("s1"), photo("s2"))), true, true);
        dal.addPreSelectionYearBook(new ArrayList<>(Arrays.asList(photo("s2"), photo("s3"))), false, true);

        ArrayList<PageFileModel> stored = dal.getPreSelectionYearBookModels();
        // "s2" is sent in both batches, so 2 + 2 − 1 = 3 rows are expected.
        assertEquals(3, stored.size());
        assertTrue(stored.get(0).isSelect());

        dal.UpdateFileModelPageNum("s3", 4);
        dal.UpdateFileModelPath("s1", "/ChildPlat/cut.jpg");
        for (PageFileModel model : dal.getPreSelectionYearBookModels()) {
            if (model.getSourceId().equals("s3")) assertEquals(4, model.getPageNum());
            if (model.getSourceId().equals("s1")) {
                assertEquals("/ChildPlat/cut.jpg", model.getFilePath());
                // Setting a new path is expected to reset the page number to 0.
                assertEquals(0, model.getPageNum());
            }
        }

        // Deleting "s2" by source id should leave "s1" and "s3".
        dal.delPreSelectionYearBook("s2");
        assertEquals(2, dal.getPreSelectionYearBookModels().size());
        dal.delAllPreSelectionYearBook();
        assertEquals(0, dal.getPreSelectionYearBookModels().size());
    }

    @Test
    public void aPageQueuedForUploadKeepsItsThumbnail() {
        YearBookSqliteDAL dal = new YearBookSqliteDAL(RuntimeEnvironment.getApplication());
        PageFileModel page = photo("s4");
        page.setThumbnail("/ChildPlat/s4_s.jpg");
        dal.addUploadYearBook(new ArrayList<>(Arrays.asList(page)), "g4", 0);
        // The queued page is read back by "g4", the id passed when it was added.
        assertEquals("/ChildPlat/s4_s.jpg", dal.getYearBookModel("g4").get(0).getThumbnail());
    }
}
