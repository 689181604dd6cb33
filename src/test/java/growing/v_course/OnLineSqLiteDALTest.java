/*
 * Writes study records through the DAL and reads them back. It checks that records are merged by
 * video id and that they can be removed by video id or by lesson id.
 */
package growing.v_course;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.v_course.mvp.model.AddLessonViewModel;

import java.util.ArrayList;

/** Study time of a lesson video is kept locally until the upload succeeds, one row per video. */
@RunWith(RobolectricTestRunner.class)
public class OnLineSqLiteDALTest {

    /**
     * Every record has lesson id "lesson" and user u1, so only the video id and the two second
     * counts change from call to call.
     */
    private static AddLessonViewModel record(String videoId, int playSecond, int lastSecond) {
        AddLessonViewModel model = new AddLessonViewModel();
        model.setLessonId("lesson");
        model.setVideoId(videoId);
        model.setUserId("u1");
        model.setPlaySecond(playSecond);
        model.setLastSecond(lastSecond);
        return model;
    }

    @Test
    public void keepsOneRecordPerVideoAndDropsItAfterUpload() {
        OnLineSqLiteDAL dal = new OnLineSqLiteDAL(RuntimeEnvironment.getApplication());
        dal.addLessonViewModel(record("v1", 10, 10));
        // This second add for v1 replaces the first, so 20 and 65 are the values read back, not 10
        // and 10.
        dal.addLessonViewModel(record("v1", 20, 65));
        dal.addLessonViewModel(record("v2", 5, 5));

        ArrayList<AddLessonViewModel> records = dal.getCourseStudyVideoSet();
        assertEquals(2, records.size());
        // The test does not rely on the read order, so it picks v1 out by its id.
        AddLessonViewModel v1 = "v1".equals(records.get(0).getVideoId()) ? records.get(0) : records.get(1);
        assertEquals(20, v1.getPlaySecond());
        assertEquals(65, v1.getLastSecond());

        dal.delStudyRecord("v1");
        assertEquals(1, dal.getCourseStudyVideoSet().size());
        assertEquals("v2", dal.getCourseStudyVideoSet().get(0).getVideoId());
    }

    @Test
    public void aCoursesRecordsAreDeletedByItsId() {
        OnLineSqLiteDAL dal = new OnLineSqLiteDAL(RuntimeEnvironment.getApplication());
        dal.addLessonViewModel(record("v1", 10, 10));
        // "lesson" is the lesson id that record sets, so deleting by it clears v1 and leaves no
        // rows.
        dal.delStudyRecordByCourse("lesson");
        assertEquals(0, dal.getCourseStudyVideoSet().size());
    }
}
