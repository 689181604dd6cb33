/*
 * Plays one voice message at a time through a single MediaPlayer held by a lazily created
 * singleton. playUrl always stops and releases the current player before building a new one.
 * Completion, an error or a failed start each end in stop() and then a call to the one registered
 * PlayerCallBack. The callback is a single field, so whoever set it last gets every notification.
 */
package growing.interflow.utils;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 语音消息播放，同一时间只播放一条
 */
public class MediaPlayerUtils {
    private static final String TAG = "MediaPlayerUtils";
    private static volatile MediaPlayerUtils instance;
    private MediaPlayer mMediaPlayer;
    private PlayerCallBack mPlayerCallBack;

    private MediaPlayerUtils() {
    }

    public static MediaPlayerUtils getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerUtils.class) {
                if (instance == null) {
                    instance = new MediaPlayerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 播放结束、出错时通知的对象（后设置的替换先设置的）
     */
    public void setPlayerCallBack(PlayerCallBack playerCallBack) {
        this.mPlayerCallBack = playerCallBack;
    }

    /**
     * 播放本地或网络音频，正在播放的先停止
     */
    public synchronized void playUrl(String url) {
        // Stopping first releases the old player before a new one is made; stop and playUrl lock
        // the same instance, and Java locks are reentrant, so this nested call works.
        stop();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                    if (mPlayerCallBack != null) {
                        mPlayerCallBack.playerend();
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stop();
                    if (mPlayerCallBack != null) {
                        mPlayerCallBack.onError();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener and report playerend as well.
                    return true;
                }
            });
            mMediaPlayer.setDataSource(url);
            // prepare() is synchronous, so for a network URL this call blocks the calling thread
            // until enough data is buffered.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "playUrl: " + e.getMessage());
            stop();
            if (mPlayerCallBack != null) {
                mPlayerCallBack.onError();
            }
        }
    }

    /**
     * 停止播放并释放
     */
    public synchronized void stop() {
        if (mMediaPlayer != null) {
            try {
                // stop() throws IllegalStateException when the player never reached a prepared or
                // started state, for example after setDataSource fails; release runs either way.
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop: " + e.getMessage());
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 播放回调
     */
    public interface PlayerCallBack {
        /**
         * 播放结束
         */
        void playerend();

        /**
         * 播放出错
         */
        void onError();
    }
}
