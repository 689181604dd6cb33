/*
 * Wraps one MediaPlayer behind a lazily created shared instance for playing audio from a URL.
 * playUrl resets the player and prepares the new source, and onPrepared starts playback.
 * Completion or stop releases the player and sets it to null, so the next playUrl builds a fresh
 * one. The registered PlayerCallBack hears about the end of playback and about errors.
 */
package growing.common;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class PlayerUtils implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
						MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, Preference.OnPreferenceClickListener {

	private static PlayerUtils mUtils = null;
	private MediaPlayer mMediaPlayer;
	private PlayerCallBack mPlayerCallBack; // 播放完成 或者播放错误的回调

	// 暴露的工具类
	public static PlayerUtils getUtils() {
		if (mUtils == null) {
			mUtils = new PlayerUtils();
		}
		return mUtils;
	}

	/**
	 * 初始化 player
	 */
	public PlayerUtils() {
		if(mMediaPlayer == null){
			initPalyer();
		}
	}

	private void initPalyer() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnCompletionListener(this);
	}


	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releases the player before telling the callback, so play or pause does nothing until
		// playUrl runs again.
		stop();
		if(mPlayerCallBack!=null){
			mPlayerCallBack.playerend();
			Log.e("mediaPlayer", "onCompletion");
		}

	}


	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(mPlayerCallBack!=null){
			mPlayerCallBack.onError();
			Log.e("mediaPlayer", "onCompletion");
		}
		// Returning false tells MediaPlayer the error was not handled, so it calls onCompletion
		// next. The callback therefore gets onError and then playerend.
		return false;
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		Log.e("mediaPlayer", "onPrepared");
	}

	// 播放在线录音
	public void playUrl(String videoUrl) {
		try {
			if (!TextUtils.isEmpty(videoUrl)) {
				if (mMediaPlayer == null) {
					initPalyer();
				}
				// A playing player is released and replaced rather than reset.
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
					mMediaPlayer.release();
					initPalyer();
				}
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(videoUrl);
				mMediaPlayer.prepare();// 准备完成后在 onPrepared 中开始播放
			}

		} catch (IOException e) {
			e.printStackTrace();
			// 调用者在 playUrl 之后才设置回调，所以错误回调放到之后执行
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (mPlayerCallBack != null) {
						mPlayerCallBack.onError();
					}
				}
			});
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 *  开始
	 */
	public void play(){
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	/**
	 *  暂停
	 */
	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}


	/**
	 * 停止
	 */
	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			// The null after release is what makes playUrl build a new player.
			mMediaPlayer = null;
		}
	}


	/**
	 * 设置播放完成之后，或者播放错误的回调
	 * @param playerCallBack
	 */
	public void setPlayerCallBack(PlayerCallBack playerCallBack){
		mPlayerCallBack = playerCallBack;
	}
	public interface PlayerCallBack{
		void playerend();
		void onError();

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}
}
