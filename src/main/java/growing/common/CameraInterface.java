/*
 * Declares one camera action that takes a context and a file path, marked for API level N.
 */
package growing.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

public interface CameraInterface {



    /**
     * 相机功能分发
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.N)
    void intentCameraAction(Context context, String filePath);
}
