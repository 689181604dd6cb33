package growing.common;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * The "growingjs" object the app's web pages (yearbooks, articles, dynamic albums, tasks) call:
 * close the page, show a message, play a video.
 */
public class AndroidJavaScriptObject {

    private final Context mContext;

    public AndroidJavaScriptObject(Context context) {
        this.mContext = context;
    }

    /**
     * Closes the screen that shows the page
     */
    @JavascriptInterface
    public void closeWindow() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @JavascriptInterface
    public void showToast(String message) {
        BaseApplication.showStringMsgToast(message);
    }

    /**
     * Plays a video of the page in the app's player
     */
    @JavascriptInterface
    public void playVideo(String videoName, String videoUrl) {
        new StartVideoUtils(mContext).startVideo(videoName, videoUrl);
    }
}
