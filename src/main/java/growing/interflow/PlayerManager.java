/*
 * Lazily created singleton that holds the application AudioManager. init must run before
 * changeToNormal can reset the audio mode and speaker; without it, that call only stops
 * MediaPlayerUtils playback.
 */
package growing.interflow;

import android.content.Context;
import android.media.AudioManager;

import growing.interflow.utils.MediaPlayerUtils;

/**
 * 聊天页面的语音播放管理：离开页面时停止播放并恢复正常的音频模式
 */
public class PlayerManager {
    private static volatile PlayerManager manager;
    private AudioManager mAudioManager;

    private PlayerManager() {
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still create one
     * instance.
     */
    public static PlayerManager getManager() {
        if (manager == null) {
            synchronized (PlayerManager.class) {
                if (manager == null) {
                    manager = new PlayerManager();
                }
            }
        }
        return manager;
    }

    public void init(Context context) {
        // Uses the application context, so the singleton keeps no reference to the calling page.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 停止语音播放，切回扬声器、正常模式
     */
    public void changeToNormal() {
        MediaPlayerUtils.getInstance().stop();
        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(true);
        }
    }
}
