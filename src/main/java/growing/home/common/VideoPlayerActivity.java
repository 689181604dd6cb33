/*
 * Full-screen player that plays the URI passed as EXTRA_VIDEO_PATH in a VideoView with standard
 * media controls, showing a loading layout until the player is prepared. An error shows a toast
 * and closes the activity, and so does reaching the end. The lifecycle order matters: onStart sets
 * the URI and starts, onPause saves the position, onStop releases the player, and onResume seeks
 * back. An orientation sensor listener switches between portrait and landscape as the device
 * turns.
 */
package growing.home.common;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.norrovio.R;

public class VideoPlayerActivity extends SherlockActivity implements MediaPlayer.OnVideoSizeChangedListener {
	public final static String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

	public final static String EXTRA_VIDEO_NAME = "EXTRA_VIDEO_NAME";

	private VideoView mVideoView;

	private MediaController mMediaController;

	private Uri mUri;

	/**
	 * -1 means no position is saved. onResume seeks only when the value is 0 or more, then resets
	 * it to -1.
	 */
	private int mPositionWhenPaused = -1;

	private OrientationEventListener mOrientationListener;

	/**
	 * Starts false even though onCreate asks for landscape, so the first reading in the turned
	 * band still requests landscape once.
	 */
	private boolean mIsLand = false;

	private LinearLayout llLoading;
	
	boolean isFull=true;
	MenuItem menuFull;
	private Handler handler = new Handler();
	
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			handler.removeCallbacks(runnable);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.video_player_activity);

		startListener();
		
		mVideoView = (VideoView) findViewById(R.id.paly_video);
		llLoading = (LinearLayout) findViewById(R.id.videoplayer_llLoading);
		//显示正在加载状态
		llLoading.setVisibility(View.VISIBLE);
		
		String str = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
		// The path string is parsed once here and reused by every onStart.
		mUri = Uri.parse(str);

		mMediaController = new MediaController(this);

		mVideoView.setMediaController(mMediaController);

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				//去掉正在加载状态
				llLoading.setVisibility(View.INVISIBLE);
				Log.d("Video", "onPrepared");
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
				llLoading.setVisibility(View.INVISIBLE);
				Toast.makeText(VideoPlayerActivity.this, "视频不存在或读取失败，请重试！", Toast.LENGTH_SHORT).show();
				finish();
				// Returning true stops VideoView from showing its own error dialog and calling the
				// completion listener, which would finish again.
				return true;
			}
		});
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
	}

	private final void startListener()
	{
		mOrientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int rotation)
			{
				// Readings within 30 degrees of upright (0 to 30 or 330 and above) mean portrait,
				// and 230 to 310 means landscape. mIsLand makes each switch happen once per
				// change, e.g. 270 requests landscape only while mIsLand is false. A flat device
				// reports -1 and matches neither band.
				if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330))
				{
					if (VideoPlayerActivity.this.mIsLand == true)
					{
						//竖屏
						VideoPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						VideoPlayerActivity.this.mIsLand = false;
					}
				} else if (((rotation >= 230) && (rotation <= 310)) && VideoPlayerActivity.this.mIsLand == false)
				{
					//横屏
					VideoPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					VideoPlayerActivity.this.mIsLand = true;
				}
			}
		};

		// The sensor listener stays on until onDestroy disables it.
		mOrientationListener.enable();
	}
	
	@Override
	public void onStart() {
		Log.d("Video", "onStart");
		// The URI is set again on every start because onStop released the player with
		// stopPlayback.
		mVideoView.setVideoURI(mUri);
		mVideoView.start();
		super.onStart();
	}

	@Override
	public void onPause() {
		Log.d("Video", "onPause");
		// Read before onStop calls stopPlayback, which releases the player and loses the position.
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		mVideoView.pause();
		super.onPause();
	}

	@Override
	public void onStop() {
		// Releases the player. onStart reopens the URI when the activity becomes visible again.
		mVideoView.stopPlayback();
		super.onStop();
	}

	@Override
	public void onResume() {
		if (mPositionWhenPaused >= 0) {
			// This seeks the video, freshly started by onStart or paused in onPause, to where it
			// was paused.
			mVideoView.seekTo(mPositionWhenPaused);
			mVideoView.start();
			mPositionWhenPaused = -1;
		}
		Log.d("Video", "onResume");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mOrientationListener.disable();
		super.onDestroy();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
	}
}
