package growing.workscamera;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the pictures and videos the app makes itself: cropped photos and recorded videos
 * (在成长/crop/, 在成长/record/), created when asked for. The paths end with "/".
 */
public class FileUtil {

    public static String getCropPhotoPath() {
        return folder("在成长/crop");
    }

    public static String getRecordVideoPath() {
        return folder("在成长/record");
    }

    private static String folder(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/";
    }
}
