// Stand-in for Vitamio (io.vov.vitamio.MediaPlayer): the player handed to the listeners of Vitamio's VideoView, here a
// wrapper of Android's MediaPlayer, with Vitamio's listener types and info codes.
package io.vov.vitamio;

import android.media.PlaybackParams;
import android.os.Build;

public class MediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    /** Vitamio's download speed report (kb/s in extra); Android's player sends none. */
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    private final android.media.MediaPlayer mPlayer;

    public MediaPlayer(android.media.MediaPlayer player) {
        mPlayer = player;
    }

    /** Plays faster or slower (Android 6 and later; 1.0 is normal speed). */
    public void setPlaybackSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= 23) {
            PlaybackParams params = mPlayer.getPlaybackParams();
            mPlayer.setPlaybackParams(params.setSpeed(speed));
        }
    }
}
