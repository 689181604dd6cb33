/*
 * Full-screen video player screen built on the Vitamio VideoView. onCreate may force landscape,
 * then binds the views. It reads the video either from a serialized DynamicVideoModel or from
 * separate intent extras, and wires a CustomMediaController plus info, buffering, error and
 * completion listeners. The lifecycle methods share state: onStart hands the URI to the view,
 * onPause saves the position and pauses, and onResume seeks back to the saved position. The
 * buffering listener and onPause share the mWasPlayingBeforeBuffering flag, which decides whether
 * playback restarts after a stall.
 */
package growing.common.browse;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovio.R;

import growing.common.CustomMediaController;
import growing.common.swipeback.BaseActivity;
import growing.model.DynamicVideoModel;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoPlayerActivity extends BaseActivity {
	String TAG = "VideoPlayerActivity";
	private Uri mUri;
	/**
	 * -1 means no saved position; onResume seeks only when this is 0 or more, then resets it to
	 * -1.
	 */
	private int mPositionWhenPaused = -1;
	private VideoView mVideoView;
	private TextView downloadRateView, loadRateView;
	private MediaController mMediaController;
	private CustomMediaController mCustomMediaController;
	private ProgressBar pb;
	public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
	public static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
	public static final String EXTRA_VIDEO_NAME = "EXTRA_VIDEO_NAME";
	public static final String EXTRA_VIDEO_FAVORTE = "EXTRA_VIDEO_FAVORTE";
	public static final String SCREEN_DIRECTION = "SCREEN_DIRECTION";
	public static final String EXTRA_VIDEO_MANAGE = "EXTRA_VIDEO_MANAGE";
	public static final String VIDEO_OBJ = "VIDEO_OBJ";
	public final static String VIDEO_PLAY_PROGRESS = "VIDEO_PLAY_PROGRESS";
	public static final String EXTRA_VIDEO_COLLECTION = "EXTRA_VIDEO_COLLECTION";
	public static final String EXTRA_VIDEO_MORE = "extra_video_more";
	public int screenDirection = -1;// 1 横屏， 0或者其他为 竖屏
	private boolean mIsLand = true;
	private OrientationEventListener mOrientationListener;//屏幕方向改变监听器
	private float videoPlayProgress = 0;
	private String videoId = "";
	private String videoName = "";
	private int isFavorite = 0;
	int isCollection = 0;
	private boolean isShowMore = true;
	private String dynamicId;
	private boolean isCompletion = false;
	/**
	 * Set only when buffering starts while the video is playing; onPause clears it so the end of
	 * buffering does not restart a paused screen.
	 */
	private boolean mWasPlayingBeforeBuffering = false;

	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@Override
	protected void onCreate(Bundle icicle) {
		// The orientation is requested before super.onCreate and setContentView, so landscape is
		// set before the base activity and layout are created.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			screenDirection = bundle.getInt(SCREEN_DIRECTION, -1);
			if(screenDirection == 1){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        }
    	}
        super.onCreate(icicle);
		Vitamio.isInitialized(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player_activity);  
		
		// Order matters: initViews must bind mVideoView and the overlay views before initDates and
		// setClickLinstener use them.
		initViews();

		initDates();
        
        setClickLinstener();
        Log.d("videoPlay", "onCreate()");
	}

	private void setClickLinstener() {
		mVideoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.d("Video", "onPrepared");
			}
		});
		mVideoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Any playback error shows a toast and closes the screen; returning true reports
				// the error as handled.
				Toast.makeText(VideoPlayerActivity.this, "视频不存在或读取失败，请重试！", Toast.LENGTH_SHORT).show();
				VideoPlayerActivity.this.finish();
				return true;
			}
		});
		
		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d("loadpercent", "播放完成");
				// Rewinding to 0 and pausing leaves the video at its start, ready to replay; the
				// flag lets the buffering listener hide the overlay later.
				isCompletion = true;
				mVideoView.seekTo(0);
				mVideoView.pause();
				Log.d("videoPlay", "播放完成" + mPositionWhenPaused);
			}
		});
	}
	
	private void initDates() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A serialized model takes precedence over the individual extras; only the extras
			// branch reads a play progress.
			DynamicVideoModel video = (DynamicVideoModel) bundle.getSerializable(VIDEO_OBJ);
			String path;
			if (video != null) {
				path = video.getMp4Url();
				videoId = video.getId();
				// A missing name falls back to a default title for the controller.
				videoName = video.getVideoName() == null ? "视频播放" : video.getVideoName();
				isFavorite = video.getIsFavorite();
				isCollection = video.getIsCollection();
				isShowMore = video.isShowMore();
				dynamicId = video.getDynamicId();
				mUri = Uri.parse(path);
			} else {
				path = bundle.getString(EXTRA_VIDEO_PATH, "");
				// An int extra stored into a float field, so a progress of 30 becomes 30.0.
				videoPlayProgress = bundle.getInt(VIDEO_PLAY_PROGRESS, 0);
				videoId = bundle.getString(EXTRA_VIDEO_ID);
				videoName = getIntent().getStringExtra(EXTRA_VIDEO_NAME);
				isFavorite = bundle.getInt(EXTRA_VIDEO_FAVORTE,0);
				isCollection = bundle.getInt(EXTRA_VIDEO_COLLECTION, 0);	
				isShowMore = bundle.getBoolean(EXTRA_VIDEO_MORE, true);	
				dynamicId = bundle.getString("dynamic_id", "");
				mUri = Uri.parse(path);
			}
			
        }
		
        mMediaController = new MediaController(this);
        // The controller receives the URI string, video id and dynamic id for its own actions.
        mCustomMediaController = new CustomMediaController(this, mVideoView, this,mUri.toString(),videoId,dynamicId);
        
        mCustomMediaController.setVideoName(videoName);
        mCustomMediaController.setFavorite(isFavorite,isShowMore,isCollection);
        
        mVideoView.requestFocus();
        
        mVideoView.setMediaController(mCustomMediaController);
        
        mVideoView.setVideoQuality(-16);//播放质量
        // 512*1024 = 524288.
        mVideoView.setBufferSize(512*1024);
        mVideoView.setOnInfoListener(new OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					// Playback is paused for the stall, the spinner is shown and both rate labels
					// are cleared so values from an earlier stall are not shown.
					if (mVideoView.isPlaying()) {
						mVideoView.pause();
						mWasPlayingBeforeBuffering = true;
					}
					pb.setVisibility(View.VISIBLE);
					downloadRateView.setText("");
					loadRateView.setText("");
					downloadRateView.setVisibility(View.VISIBLE);
					loadRateView.setVisibility(View.VISIBLE);
					Log.d("loadpercent", "MEDIA_INFO_BUFFERING_START");
					break;

				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					// Playback resumes when buffering ends only if it was playing when buffering
					// started and the activity has not been paused since.
					if (mWasPlayingBeforeBuffering) {
						mWasPlayingBeforeBuffering = false;
						mVideoView.start();
					}
					pb.setVisibility(View.GONE);
					downloadRateView.setVisibility(View.GONE);
					loadRateView.setVisibility(View.GONE);
					Log.d("loadpercent", "MEDIA_INFO_BUFFERING_END");
					break;
				case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED://下载速度
					// extra holds the rate value; an extra of 120 shows "120kb/s  ".
					downloadRateView.setText(extra + "kb/s" + "  ");
					Log.d("loadpercent", "MEDIA_INFO_DOWNLOAD_RATE_CHANGED");
					break;
				}
				// Every info code, handled or not, is reported as consumed.
				return true;
			}
		});
        //加载速度
        mVideoView.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				loadRateView.setText(percent + "%");
				// After completion the overlay stays until the buffer passes 5 percent: a
				// percentage of 6 hides it and clears the flag, while 5 keeps it shown.
				if(isCompletion && mVideoView.getBufferPercentage() > 5){
					isCompletion = false;
					pb.setVisibility(View.GONE);
					downloadRateView.setVisibility(View.GONE);
					loadRateView.setVisibility(View.GONE);
				}
				Log.d("loadpercent", percent + "%");
			}
		});
        
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				//播放倍速
				mp.setPlaybackSpeed(1.0f);
			}
		});
	}

	private void initViews() {

		mVideoView = (VideoView) findViewById(R.id.paly_video);
		pb = (ProgressBar) findViewById(R.id.probar);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
	}

	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
	super.onConfigurationChanged(newConfig);

	// Only landscape changes the video layout; both orientations update the controller's switch
	// icon through mIsLand.
	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		mIsLand = true;
		mCustomMediaController.screenSwitchPic(mIsLand);
		mVideoView.setVideoLayout(1, 0);
	} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		mIsLand = false;
		mCustomMediaController.screenSwitchPic(mIsLand);
	}
}


	@Override
	public void onStart() {
		Log.d("Video", "onStart");
		// The source is set again on every start, so a screen coming back from the background
		// reloads the URI and onResume seeks to the saved spot.
		mVideoView.setVideoURI(mUri);
		super.onStart();
		Log.d("videoPlay", "onStart()");
	}

	@Override
	public void onPause() {
		try {
			super.onPause();
			Log.d("Video", "onPause");
			// getCurrentPosition is cast to int; the try block catches any exception so a failure
			// while pausing is only printed.
			mPositionWhenPaused = (int) mVideoView.getCurrentPosition();
			mWasPlayingBeforeBuffering = false;
			mVideoView.pause();
			Log.d("videoPlay", "onPause()==mPositionWhenPaused=" + mPositionWhenPaused);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Example: paused at 42000, so resume calls seekTo(42000) and resets the field, and a
		// later resume with no pause does not seek again.
		if (mPositionWhenPaused >= 0) {
			mVideoView.seekTo(mPositionWhenPaused);
			Log.d("videoPlay", "onResume()==mPositionWhenPaused=" + mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
		Log.d("Video", "onResume");
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Back closes the screen; false is returned for every key, so no key event is reported as
		// consumed here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
}
