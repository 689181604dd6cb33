package com.eldevio.medialibrary;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 列表中语音的播放：同一时间只播放一条
 * 点击正在播放的语音时停止；点击其他语音时先清除所有播放状态再播放新的
 */
public class ItemVoicePlay {

    public interface onItemVoicePlayListener {
        /**
         * 清除列表中所有语音的播放状态
         */
        void clearAllVoicePlay();

        void startVoicePlay(String sourceId);

        void stopVoicePlay(String sourceId);
    }

    private onItemVoicePlayListener itemVoicePlayListener;
    private MediaPlayer mediaPlayer;
    private String sourceId;
    private String sourceUrl;
    private boolean isVoicePlay;
    /**
     * 正在播放的语音 id
     */
    private String playingId;

    public void setItemVoicePlayListener(onItemVoicePlayListener itemVoicePlayListener) {
        this.itemVoicePlayListener = itemVoicePlayListener;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * 点击的语音当前是否在播放
     */
    public void setVoicePlay(boolean voicePlay) {
        isVoicePlay = voicePlay;
    }

    /**
     * 播放或停止当前设置的语音
     */
    public void voicePlay() {
        if (isVoicePlay) {
            stop();
            return;
        }
        release();
        if (itemVoicePlayListener != null) {
            itemVoicePlayListener.clearAllVoicePlay();
        }
        if (TextUtils.isEmpty(sourceUrl)) {
            return;
        }
        final String id = sourceId;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(sourceUrl.replace("file://", ""));
            mediaPlayer.prepareAsync();
            playingId = id;
            if (itemVoicePlayListener != null) {
                itemVoicePlayListener.startVoicePlay(id);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
        }
    }

    /**
     * 停止播放，通知该语音的播放状态结束
     */
    public void stop() {
        release();
        if (playingId != null) {
            String id = playingId;
            playingId = null;
            if (itemVoicePlayListener != null) {
                itemVoicePlayListener.stopVoicePlay(id);
            }
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // 还没有准备好时 stop 会抛出，直接释放
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
