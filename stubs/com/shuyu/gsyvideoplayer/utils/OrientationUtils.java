// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils.OrientationUtils): turns the page between portrait and landscape:
// on a tap (resolveByClick), back to portrait (backToProtVideo), and, while enabled, as the device is turned.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private final Activity mActivity;
    private final OrientationEventListener mOrientationListener;
    private boolean mEnable = true;

    /** The player is the one whose page turns. */
    public OrientationUtils(Activity activity, StandardGSYVideoPlayer videoPlayer) {
        mActivity = activity;
        mOrientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (!mEnable || degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                if (degrees < 30 || degrees > 330) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (degrees > 60 && degrees < 120) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (degrees > 240 && degrees < 300) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };
        mOrientationListener.enable();
    }

    private void setOrientation(int orientation) {
        if (mActivity.getRequestedOrientation() != orientation) {
            mActivity.setRequestedOrientation(orientation);
        }
    }

    private boolean isLandscape() {
        int orientation = mActivity.getRequestedOrientation();
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    /** Portrait turns to landscape and landscape to portrait. */
    public void resolveByClick() {
        setOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Back to portrait; returns the delay before the player may leave full screen (none here). */
    public int backToProtVideo() {
        if (isLandscape()) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return 0;
    }

    public boolean isEnable() {
        return mEnable;
    }

    /** While enabled, turning the device turns the page. */
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void releaseListener() {
        mOrientationListener.disable();
    }
}
