package growing.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

import growing.model.DynamicVideoModel;

/**
 * Opens a video: server videos in the app's player (growing.common.browse.VideoPlayerActivity),
 * local files in the phone's video player, or the app's player when no app takes them.
 * screenDirection is handed to the player: 1 landscape, anything else portrait.
 */
public class StartVideoUtils {

    /** The app's player; named here so that every screen can start it */
    private static final String PLAYER = "growing.common.browse.VideoPlayerActivity";

    private final Context mContext;
    private final int screenDirection;

    public StartVideoUtils(Context context) {
        this(context, -1);
    }

    public StartVideoUtils(Context context, int screenDirection) {
        this.mContext = context;
        this.screenDirection = screenDirection;
    }

    /**
     * A video of a post or album, with its favourite and "more" state
     */
    public void startVideo(DynamicVideoModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("VIDEO_OBJ", model);
        startPlayer(bundle);
    }

    /**
     * A video by its name and address
     */
    public void startVideo(String videoName, String videoPath) {
        startProgressVideo(videoName, videoPath, 0);
    }

    /**
     * A video by its name and address, from a position (ms) on
     */
    public void startProgressVideo(String videoName, String videoPath, int progress) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_VIDEO_PATH", videoPath);
        bundle.putString("EXTRA_VIDEO_NAME", videoName);
        bundle.putInt("VIDEO_PLAY_PROGRESS", progress);
        bundle.putBoolean("extra_video_more", false);
        startPlayer(bundle);
    }

    /**
     * A video file on the phone, in the phone's player
     */
    public void startLocalVideo(String videoName, String videoPath) {
        File file = new File(videoPath == null ? "" : videoPath.replace("file://", ""));
        if (file.isFile()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(StorageUtils.getUriForFile(mContext, file), "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (!(mContext instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                mContext.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        startVideo(videoName, videoPath);
    }

    private void startPlayer(Bundle bundle) {
        bundle.putInt("SCREEN_DIRECTION", screenDirection);
        Intent intent = new Intent();
        intent.setClassName(mContext, PLAYER);
        intent.putExtras(bundle);
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
