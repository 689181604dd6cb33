/*
 * Stand-in for EasyAR's cn.easyar.Engine (served by no registry). The AR engine (camera tracking
 * and rendering) can't be had here, so initialize() reports that it could not start.
 */
package cn.easyar;

import android.app.Activity;
import android.util.Log;

public class Engine {

    private Engine() {
    }

    public static boolean initialize(Activity activity, String key) {
        Log.w("EasyAR", "the EasyAR engine is not part of this build; "
                + activity.getClass().getSimpleName() + " runs without AR tracking");
        return false;
    }
}
