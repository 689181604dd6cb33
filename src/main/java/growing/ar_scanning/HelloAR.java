package growing.ar_scanning;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import growing.sqlite.ArScanningDAL;

/**
 * The AR scene of the scanning screen: the target pictures it looks for (one JSON description per
 * downloaded yearbook page, in 在成长/AR/Json/, naming the picture and the target's id) and the
 * video of each target. When the tracker recognises a target, the screen is told to show its
 * widget; a tap then plays that target's video (its address and start position). Tracking needs
 * the EasyAR engine; while the engine is not running no target is recognised.
 */
public class HelloAR {

    private final Context mContext;
    private final GLTrackerClickListener clickListener;
    private final GLTrackerUiListener uiListener;
    /** target id -> picture path */
    private final HashMap<String, String> targets = new HashMap<>();
    private String trackedId;

    public HelloAR(Context context, GLTrackerClickListener clickListener, GLTrackerUiListener uiListener) {
        mContext = context;
        this.clickListener = clickListener;
        this.uiListener = uiListener;
    }

    /**
     * Loads the target descriptions saved so far
     */
    public void addLocalJson() {
        File folder = new File(Environment.getExternalStorageDirectory(), "在成长/AR/Json");
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int read = in.read(bytes);
                JSONArray images = new JSONObject(new String(bytes, 0, Math.max(read, 0), "UTF-8")).getJSONArray("images");
                for (int i = 0; i < images.length(); i++) {
                    JSONObject image = images.getJSONObject(i);
                    targets.put(image.getString("name"), image.getString("image"));
                }
            } catch (Exception e) {
                Log.e("HelloAR", "bad target description " + file, e);
            }
        }
    }

    /**
     * The tracker found (id) or lost (null) a target
     */
    void onTracked(String id) {
        trackedId = id != null && targets.containsKey(id) ? id : null;
        if (trackedId != null) {
            uiListener.showWidget();
        } else {
            uiListener.closeWidget();
        }
    }

    /**
     * A tap on the scene: plays the video of the recognised target from its start
     */
    public void getGLTarckerClick() {
        if (trackedId == null) {
            return;
        }
        FilePoint point = ArScanningDAL.getInstance(mContext).selLocalFilePoint(trackedId);
        if (point != null) {
            clickListener.glTrackerClick(point.getVideoUrl(), "0");
        }
    }
}
