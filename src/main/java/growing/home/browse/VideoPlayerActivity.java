/*
 * Plays one video full screen and closes itself when playback ends or fails. The launching intent
 * supplies the video's address, title and id, plus three flags. The lifecycle callbacks drive the
 * VideoView: onStart loads and starts the address, onPause saves the position and stops, and
 * onResume reloads and seeks back when a position was saved. When the collection flag is non-zero,
 * a more control opens an action sheet. The sheet's first entry sends an add-to-favourites request
 * through ChildMobileService, and eventHandler receives the reply, shows a toast and records the
 * new favourite state.
 */
package growing.home.browse;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.actionbarsherlock.view.MenuItem;
import com.norrovio.BaseApplication;
import com.norrovio.MyBrowseBaseActivity;
import com.norrovio.R;

import growing.home.dal.MenuDAL;
import growing.home.data.ChildMobileService;
import growing.home.data.IWsdl2CodeEvents;
import growing.model.MenuModel;
import growing.myview.MyActionSheet;

import java.util.ArrayList;

public class VideoPlayerActivity extends MyBrowseBaseActivity implements
		MediaPlayer.OnVideoSizeChangedListener, MyActionSheet.ActionSheetListener {

	/**
	 * Intent extra keys: the path is parsed as a Uri, the name becomes the title, and the three
	 * int flags default to 0 when absent.
	 */
	public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
	public static final String EXTRA_VIDEO_NAME = "EXTRA_VIDEO_NAME";
	public static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
	public static final String EXTRA_VIDEO_MANAGE = "EXTRA_VIDEO_MANAGE";
	public static final String EXTRA_VIDEO_FAVORTE = "EXTRA_VIDEO_FAVORTE";
	public static final String EXTRA_VIDEO_COLLECTION = "EXTRA_VIDEO_COLLECTION";
	private VideoView mVideoView;
	private String videoId = "";
	private int isManage = 0;
	private int isFavorite = 0;
	int isCollection = 0;
	private Uri mUri;
	/**
	 * -1 means no saved position; onPause stores the playback position here, and onResume consumes
	 * it and resets it to -1.
	 */
	private int mPositionWhenPaused = -1;

	private MediaController mMediaController;
	private OrientationEventListener mOrientationListener;
	/**
	 * Tracks which orientation the listener last requested. It starts false although onCreate
	 * already asks for landscape, so an upright reading changes nothing until the device has first
	 * passed through the 230 to 310 range.
	 */
	private boolean mIsLand = false;

	private LinearLayout llLoading;
	ChildMobileService cms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player_activity);
		// hide Actionbar
		this.getActionBar().hide();

		// 设置成横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		startListener();
		mVideoView = (VideoView) findViewById(R.id.paly_video);

		llLoading = (LinearLayout) findViewById(R.id.videoplayer_llLoading);
		// The loading panel stays visible until onPrepared or onError hides it.
		llLoading.setVisibility(View.VISIBLE);// 显示

		// 获取intent传过来的视频参数
		Intent intent = this.getIntent();
		String videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);
		tvTitle.setText(intent.getStringExtra(EXTRA_VIDEO_NAME));
		videoId = intent.getStringExtra(EXTRA_VIDEO_ID);
		isManage = intent.getIntExtra(EXTRA_VIDEO_MANAGE, 0);
		isFavorite = intent.getIntExtra(EXTRA_VIDEO_FAVORTE, 0);
		isCollection = intent.getIntExtra(EXTRA_VIDEO_COLLECTION, 0);
		// eventHandler is a field initialiser, so it is already set when it is passed here.
		cms = new ChildMobileService(eventHandler);

		mUri = Uri.parse(videoPath);
		// Create media controller
		mMediaController = new MediaController(this);

		mVideoView.setMediaController(mMediaController);
		/** 设置准备播放监听 */
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				/** 播放准备完成 */
				llLoading.setVisibility(View.INVISIBLE);// 隐藏
				Log.d("Video", "onPrepared");
			}
		});
		/** 设置错误监听 */
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				/** 错误处理 */

				llLoading.setVisibility(View.INVISIBLE);// 隐藏
				Toast.makeText(VideoPlayerActivity.this,"视频不存在或读取失败，请重试！", Toast.LENGTH_SHORT).show();
				// Any playback error closes the player after the toast is queued.
				finish();
				// Returning true stops VideoView from running its own error handling after this one.
				return true;
			}
		});

		/** 设置结束监听 */
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				/** 播放结束 */
				finish();
			}
		});
		// Each touch shows the action bar and posts runnable for two seconds later, but runnable
		// only removes its own pending callbacks and does not hide the bar. Returning false lets
		// the VideoView's own touch handling still run.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getActionBar().show();
				handler.postDelayed(runnable, 2000);
				return false;
			}
		});
		// The more control appears only when the collection flag is non-zero.
		if(isCollection==0)
		{	rlMore.setVisibility(View.GONE);
		}
		else 
		{
			rlMore.setVisibility(View.VISIBLE);
			rlMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showActionSheet();

				}

			});
		}
	}

	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		public void run() {
			handler.removeCallbacks(runnable);
		}
	};

	private final void startListener() {
		mOrientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int rotation) {

				// Angles are in degrees. Readings from 0 to 30 or from 330 up count as upright and
				// switch to portrait, while 230 to 310 switch to landscape. Readings in the gaps,
				// and the unknown value -1, leave the request unchanged.
				if (((rotation >= 0) && (rotation <= 30))
						|| (rotation >= 330)) {
					if (mIsLand) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						mIsLand = false;
					}
				} else if (((rotation >= 230) && (rotation <= 310))) {
					if (!mIsLand) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						mIsLand = true;
					}
				}
			}
		};

		// Readings are delivered from here until onDestroy disables the listener.
		mOrientationListener.enable();
	}

	@Override
	public void onStart() {
		Log.d("Video", "onStart");
		// Setting the URI on every start reloads the video from the beginning; onResume, which
		// follows, seeks back to any saved position.
		mVideoView.setVideoURI(mUri);
		mVideoView.start();
		super.onStart();
	}

	@Override
	public void onPause() {
		Log.d("Video", "onPause");
		// The position must be read before stopPlayback releases the player.
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mPositionWhenPaused >= 0) {
			mVideoView.setVideoURI(mUri);
			mVideoView.start();
			// The seek is issued right after start, before the player may be prepared; VideoView
			// holds a pending seek until preparation completes.
			mVideoView.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
		Log.d("Video", "onResume");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mOrientationListener.disable();
		super.onDestroy();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		int mVideoWidth = mp.getVideoWidth();
		int mVideoHeight = mp.getVideoHeight();
	}

	MenuItem menuFull;
	// 设置是否能全屏
	boolean isFull = true;

	public void showActionSheet() {
		// The sheet's entries depend on the manage and favourite flags, so after a successful
		// favourite reply the next sheet is built with isFavorite 1.
		ArrayList<MenuModel> list = MenuDAL.getImageMore(isManage,isFavorite);
		MyActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(getResources().getString(R.string.string_cancel))
				.setOtherButtonTitles(list)
				.setCancelableOnTouchOutside(true).setListener(this).show();
		setTheme(R.style.ActionSheetStyleIOS7);
	}

	@Override
	public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel index) {
		// Only MenuIcon 0 acts: it asks the service to add this video for the current user and
		// child, and the reply arrives in eventHandler. An exception thrown while starting the
		// request is only logged.
		switch (index.MenuIcon) {
		case 0:
			try {
				cms.JoinFavoriteAsync(BaseApplication.CurrentUserId,BaseApplication.CurrentChildId, videoId,1, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:

			break;
		default:

			break;
		}
	}

	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
		// Set when a request fails and read in Wsdl2CodeEndedRequest, which shows the network
		// error toast and clears the flag, so one failed request gives one toast.
		Boolean isError = false;

		@Override
		public void Wsdl2CodeStartedRequest() {

		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex) {
			isError = true;
		}

		@Override
		public void Wsdl2CodeFinished(String methodName, Object Data) {
			// Replies are told apart by method name. The value "1" means success and any other
			// non-null value means failure, while a null reply shows nothing.
			if (methodName.equals("JoinFavorite")) {
				if (Data != null) {
					if (Data.equals("1")) {
						BaseApplication.showResIdMsgToast(R.string.string_image_collection_successful);
						isFavorite = 1;
					}
					else
						{
							BaseApplication.showResIdMsgToast(R.string.string_image_collection_failure);
						}
				}
			} else if (methodName.equals("DelHomePhoto")) {
				if (Data != null) {

					if (Data.equals("1")) {

						BaseApplication.showResIdMsgToast(R.string.string_del_album_successful);
					} else {
							BaseApplication.showResIdMsgToast(R.string.string_del_failure);

					}

				}

			}

		}

		@Override
		public void Wsdl2CodeEndedRequest() {
			if (isError) {
				isError = false;
				BaseApplication.showErrorNetworkToast();
			}
		}

	};
}
