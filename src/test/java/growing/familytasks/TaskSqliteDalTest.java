/*
 * Stores one sign with two attached files through TaskSqliteDal under the key g1, then reads it
 * back. The cache lookup must match only the same work, student and adder ids. Content, value and
 * files must come back intact. After the delete, the lookup is false again.
 */
package growing.familytasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.familytasks.mvp.model.AddHomeworkSignModel;
import growing.familytasks.mvp.model.FileModel;
import growing.familytasks.sqliteDal.TaskSqliteDal;

import java.util.ArrayList;

/** A family-task sign with files waits in GROWINGDB.db until its upload finishes; the task screen shows it as pending. */
@RunWith(RobolectricTestRunner.class)
public class TaskSqliteDalTest {

    @Test
    public void keepsAPendingSignWithItsFilesUntilDeleted() {
        // The DAL is built on the Robolectric application context, so the database runs without a
        // device.
        TaskSqliteDal dal = new TaskSqliteDal(RuntimeEnvironment.getApplication());
        AddHomeworkSignModel sign = new AddHomeworkSignModel();
        sign.setId("s1");
        sign.setWorkId("w1");
        sign.setStudentId("c1");
        sign.setAdderId("u1");
        sign.setContent("读了20分钟");
        sign.setStatisticsValue(20.5);
        ArrayList<FileModel> files = new ArrayList<>();
        // Two files with order numbers 0 and 1, so the read-back can check that each keeps its
        // place.
        for (int i = 0; i < 2; i++) {
            FileModel file = new FileModel();
            file.setId("f" + i);
            file.setFileName("photo" + i + ".jpg");
            file.setFileType(1);
            file.setOrderNum(i);
            files.add(file);
        }
        sign.setFileList(files);
        // g1 is the key for the read and the delete, while the lookup below goes by the ids set on
        // the sign.
        dal.addHomeWorkModel(sign, "g1");

        assertTrue(dal.isLocalCacheAddHomeWorkModel("w1", "c1", "u1"));
        // A different student id, or an empty one, must not match the cached sign.
        assertFalse(dal.isLocalCacheAddHomeWorkModel("w1", "c2", "u1"));
        assertFalse(dal.isLocalCacheAddHomeWorkModel("w1", "", "u1"));
        AddHomeworkSignModel stored = dal.getHomeWorkModel("g1");
        assertEquals("读了20分钟", stored.getContent());
        // A delta of 0 means 20.5 must come back exactly.
        assertEquals(20.5, stored.getStatisticsValue(), 0);
        assertEquals(2, stored.getFileList().size());
        // Index 1 holding photo1.jpg ties the read-back order to the order numbers set above.
        assertEquals("photo1.jpg", stored.getFileList().get(1).getFileName());

        dal.delAddHomeworkModel("g1");
        assertFalse(dal.isLocalCacheAddHomeWorkModel("w1", "c1", "u1"));
    }
}
