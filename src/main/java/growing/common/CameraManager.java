/*
 * Implements the camera interface with a method body that does nothing.
 */
package growing.common;

import android.content.Context;

public class CameraManager implements CameraInterface {

    @Override
    public void intentCameraAction(Context context, String filePath) {
    }
}
