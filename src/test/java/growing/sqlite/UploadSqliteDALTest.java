/*
 * Tests the upload queue in UploadSqliteDAL: a mood and its files are stored, read back as pending
 * with a count of unsent files, the count drops as files are marked sent, and the mood goes when
 * deleted. The second test writes a private mood through the growing.home DAL and model and reads
 * it back through both that DAL and this one, checking the private flag and type survive.
 */
package growing.sqlite;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.model.AddMoodModel;
import growing.model.SocketUploadFileModel;

/** Queued photos stay in GROWINGDB.db until sent, so the main screen can resume them after a restart. */
@RunWith(RobolectricTestRunner.class)
public class UploadSqliteDALTest {

    @Test
    public void aQueuedPostKeepsItsUnsentFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty file in the cache directory, so the local paths below point to a file that
        // exists.
        File photo = new File(context.getCacheDir(), "p1.jpg");
        new FileOutputStream(photo).close();
        AddMoodModel mood = new AddMoodModel();
        mood.moodId = "m1";
        mood.addType = 0;
        mood.content = "第一次画画";
        mood.studentId = "child1";
        mood.userId = "user1";
        mood.fileList = new ConcurrentHashMap<>();
        for (String id : new String[]{"f1", "f2"}) {
            SocketUploadFileModel file = new SocketUploadFileModel();
            file.fileId = id;
            file.moodid = "m1";
            file.localpath = "file://" + photo.getPath();
            mood.fileList.put(id, file);
        }
        UploadSqliteDAL dal = new UploadSqliteDAL(context);
        dal.addMoodInfo(mood);

        // One mood is pending, with both of its files unsent.
        ArrayList<AddMoodModel> pending = dal.UnUpdateData();
        assertEquals(1, pending.size());
        assertEquals(2, pending.get(0).fileCount);

        // Marking f1 as sent by its file id leaves one unsent file.
        dal.UpdateFileStatus("f1");
        assertEquals(1, dal.UnUpdateData().get(0).fileCount);

        // Once the mood is deleted, nothing is pending.
        dal.delAddMood("m1");
        assertEquals(0, dal.UnUpdateData().size());
    }

    @Test
    public void aPrivateMoodIsResumedAsPrivate() {
        Context context = RuntimeEnvironment.getApplication();
        growing.home.model.AddMoodModel mood = new growing.home.model.AddMoodModel();
        mood.moodId = "m2";
        mood.content = "悄悄话";
        mood.isprivate = 1;
        mood.addType = growing.home.model.AddMoodModel.HOME_MOOD;
        mood.studentId = "child1";
        mood.userId = "user1";
        // Written with the growing.home DAL and its own model type, not the growing.sqlite one.
        new growing.home.sqlite.UploadSqliteDAL(context).addMoodInfo(mood);

        // Read back through both DALs; each must keep the private flag at 1 and give 2 for the
        // type written as HOME_MOOD.
        growing.home.model.AddMoodModel legacy = new growing.home.sqlite.UploadSqliteDAL(context).UnUpdateDate().get(0);
        assertEquals(1, legacy.isprivate);
        assertEquals(2, legacy.addType);
        AddMoodModel current = new UploadSqliteDAL(context).UnUpdateData().get(0);
        assertEquals(1, current.isprivate);
        assertEquals(2, current.addType);
    }
}
