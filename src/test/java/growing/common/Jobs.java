package growing.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.eldevio.common.model.FileModel;
import com.norrovio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;


/** For the job tests: a signed-in parent, and the main looper run while the app waits on its server. */
public final class Jobs {

    private Jobs() {
    }

    /** Stores the user and child as the login does, in the session that GlobalVariable reads. */
    public static void logIn(String userId, String childId) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Field session = GlobalVariable.class.getDeclaredField("globalVariable");
        session.setAccessible(true);
        session.set(null, null); // the session of an earlier test's application
        String group = app.getString(R.string.key_user_info);
        SPUtils.put(app, group, app.getString(R.string.key_UserId), userId);
        SPUtils.put(app, group, app.getString(R.string.key_StudentId), childId);
        SPUtils.put(app, group, app.getString(R.string.key_RelationName), "妈妈");
        GlobalVariable.getGlobalVariable().setToken("token-" + userId);
    }

    /** A photo on the phone (a file of the given type) as the pickers hand it on: a file:// path. */
    public static FileModel picked(String name, int fileType) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        FileModel model = new FileModel();
        model.setFileName(name);
        model.setFileType(fileType);
        model.setFilePath("file://" + file.getPath());
        model.setFileLength(file.length());
        return model;
    }

    /** Runs the main looper, in step with the clock, until the condition holds; fails after seconds. */
    public static void runUntil(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in " + seconds + " s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
