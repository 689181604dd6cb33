/*
 * Records a short video message for a yearbook page, shows its first-frame cover and hands the
 * file back to the calling screen. The camera comes from CameraPreview in onStart and is shown
 * through the SurfaceView callbacks, while a MediaRecorder is built on each start click and torn
 * down on stop, pause, time limit or drop. A Chronometer drives the miss counter that formats the
 * timer, enforces the 180-tick limit and feeds totalTime for the minimum-length check. Once
 * recording stops, createVideoThumbnail reveals the cover overlay, from which the user can replay,
 * re-record or return the result with resultShootInfor.
 */
package growing.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ejiang.convertvideo.VideoThumbnail;
import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.Theme.ToolBarBlackActivity;
import growing.common.browse.VideoPlayerActivity;
import growing.home.record.CameraPreview;
import growing.home.record.DeviceUtils;
import growing.model.AddMoodModel;
import growing.model.SocketUploadFileModel;
import growing.myview.MyAlertDialog;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.UploadResourcesType;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class VideoYearBookRecord extends ToolBarBlackActivity implements
		SurfaceHolder.Callback {
	private TextView tvRecording, tvUplaodVideo;
	private MediaRecorder mediarecorder;
	private SurfaceView mSurfaceView;
	private SurfaceHolder surfaceHolder;
	private CameraPreview cameraPreview;
	private RelativeLayout mBottomLayout;
	private ImageView mRecordController;
	private int mWindowWidth;
	private int mWindowHeight;
	/**
	 * True only between a successful recorder start and the next stop, pause, limit stop or
	 * confirmed drop; it decides whether a cover is made and which dialog DropRecord shows.
	 */
	private boolean isRecording = false;
	/**
	 * Set false before setup and true only after loadIntent and loadViews both complete in
	 * onCreate.
	 */
	private boolean mCreated;
	private Chronometer chronometer;
	private Camera camera;
	private RelativeLayout rtVideoThumbnail;
	private ImageView imgVideoThumbnail;
	private LinearLayout llVideoThumbnail;
	private ImageButton btnVideoPlay;
	private String videoName;// 视频保存的名称
	private String classId;// 班级id
	/**
	 * Shared by the output file, the cover lookup and the returned path, so every path built here
	 * ends with this extension.
	 */
	private String suffix = ".3gp";
	private int pageType;// 页面标志
	/**
	 * Copy of miss taken on each tick; the stop click needs it above 3 before it will stop.
	 */
	private int totalTime = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_video_record);
		super.onCreate(savedInstanceState);
		mCreated = false;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		cameraPreview = new CameraPreview(this);
		loadIntent();
		loadViews();
		mCreated = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The camera is fetched again on every start because onStop hands it back to
		// CameraPreview.
		camera = cameraPreview.getCameraInstance();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Order matters: the timer is reset, then the recorder is released (the camera is released
		// in onStop), and only then is a cover made from the finished file. The cover is made only
		// if recording was in progress.
		stopRecord();
		mediaStopRelease();
		if (isRecording) {
			createVideoThumbnail();
		}
		isRecording = false;
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		cameraPreview.CameraStopRelease();
		chronometer.setVisibility(View.INVISIBLE);
		Log.d("videoRecord", "onStop");
	}

	private void mediaStopRelease() {
		if (mediarecorder != null) {// 如果mediarecorder不为空,释放MediaRecorder
			// stop() is called before release() so the file is finalised; releaseFailedRecorder is
			// used instead when start never succeeded.
			mediarecorder.stop();
			mediarecorder.release();
			mediarecorder = null;
		}

	}

	private void loadIntent() {
		// Screen size is read before loadViews because the preview and cover sizes are derived
		// from it.
		mWindowWidth = DeviceUtils.getScreenWidth(this);
		mWindowHeight = DeviceUtils.getScreenHeight(this);
	}

	@SuppressLint("CutPasteId")
	private void loadViews() {
		mSurfaceView = (SurfaceView) findViewById(R.id.record_preview);
		mRecordController = (ImageView) findViewById(R.id.record_controller);
		mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		rtVideoThumbnail = (RelativeLayout) findViewById(R.id.rt_show_video_thumbnail);
		imgVideoThumbnail = (ImageView) findViewById(R.id.img_video_thumbnail);
		tvRecording = (TextView) findViewById(R.id.tv_re_recording);
		tvUplaodVideo = (TextView) findViewById(R.id.tv_upload_video);
		llVideoThumbnail = (LinearLayout) findViewById(R.id.ll_show_video_thumbnail);
		btnVideoPlay = (ImageButton) findViewById(R.id.btn_video_thumbnail_play);
		String childName = GlobalVariable.getGlobalVariable().getCurrentChildName();
		mTxtTitle.setText(childName+"的留言");
		SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
		surfaceHolder.addCallback(this);// 回调接口
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		chronometer.setVisibility(View.INVISIBLE);

		ViewGroup.LayoutParams params = llVideoThumbnail
				.getLayoutParams();
		// Cover area takes half the screen height, e.g. 1920 gives 960.
		params.height = mWindowHeight / 2;
		llVideoThumbnail.setLayoutParams(params);
		Bundle bundle = getIntent().getExtras();
		// Without extras, classId stays null and is passed on as is to the upload model.
		if (bundle != null) {
			classId = bundle.getString("year_book_class_id");
			// Falls back to 5 when the extra is absent.
			pageType = bundle.getInt("year_book_page", 5);
		}
		mLlReturn.setOnClickListener(new View.OnClickListener() {// 返回
					@Override
					public void onClick(View v) {
						DropRecord();
					}
				});
		rtVideoThumbnail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tvRecording.setOnClickListener(new View.OnClickListener() {// 删除已拍摄的视频，重新录制

			@Override
			public void onClick(View v) {
				// Hides the cover and deletes the file and cover jpg; videoName is replaced on the
				// next start click.
				rtVideoThumbnail.setVisibility(View.GONE);
				delLocalVideoAndThumbnail();
				chronometer.setVisibility(View.INVISIBLE);
			}
		});

		btnVideoPlay.setOnClickListener(new View.OnClickListener() {// 播放视频

					@Override
					public void onClick(View v) {
						// Rebuilt from the cache path and the current videoName, so it points at
						// the last recording.
						String local = "file://"
								+ CameraPreview.getVideoCachePath()
								+ videoName + suffix;// 视频路径
						Intent orderIntent = new Intent(VideoYearBookRecord.this,
								VideoPlayerActivity.class);
						orderIntent.putExtra("EXTRA_VIDEO_NAME", "视频");// 视频名称
						orderIntent.putExtra("EXTRA_VIDEO_PATH", local);// 视频路径
						orderIntent.putExtra("extra_video_more", false);// 是否可以分享视频
						orderIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						VideoYearBookRecord.this.startActivity(orderIntent);
						chronometer.setVisibility(View.INVISIBLE);
					}
				});

		tvUplaodVideo.setOnClickListener(new View.OnClickListener() {// 上传视频

					@Override
					public void onClick(View v) {
						rtVideoThumbnail.setVisibility(View.GONE);
						String local = "file://"
								+ CameraPreview.getVideoCachePath()
								+ videoName + suffix;// 视频路径
						// The cover is created again here and its file URI is returned together
						// with the video path to the caller.
						resultShootInfor(createVideoThumbnail(), local,
								videoName, suffix);
					}
				});

		chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
					public void onChronometerTick(Chronometer chronometer) {
						// The value is shown before it is incremented, so the first tick reads
						// 00:00:00.
						chronometer.setText(FormatMiss(miss));
						Log.d("miss", miss + "");
						// After about 180 ticks the same stop sequence as the stop click runs,
						// without the minimum-length check.
						if (miss >= 180) {// 视频录制限制在一定时间，时间到了即停止录制
							mRecordController.setSelected(false);
							stopRecord();
							mediaStopRelease();
							if (isRecording) {
								createVideoThumbnail();
							}
							isRecording = false;
						}
						miss++;
						totalTime = miss;// 录制的总时长
					}
				});

		mRecordController.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isRecording) {// 点击开始录制
							// Recorder setup, prepare and start run in this order; any failure
							// leaves the UI in its idle state because the flag and button are not
							// changed.
							try {
								initMediaRecorder();
								mediarecorder.prepare();
								mediarecorder.start();
								startRecord();
							} catch (IllegalStateException | IOException e) {
								e.printStackTrace();
								// Only release is called, since stop on a recorder that never
								// started would throw.
								releaseFailedRecorder();
								return;
							}
							mRecordController.setSelected(true);
							isRecording = true;
							chronometer.setVisibility(View.VISIBLE);
						} else {// 点击停止视频录制
							// Short clips keep recording; e.g. a click when totalTime is 3 only
							// shows a toast.
							if (totalTime > 3) {// 录制的时间大于3秒才显示录制成功
								totalTime = 0;
								mRecordController.setSelected(false);
								stopRecord();
								mediaStopRelease();
								if (isRecording) {// 视频录制结束时，获取视频的第一帧作为封面
									createVideoThumbnail();
								}
								isRecording = false;
							} else {
								BaseApplication.showStringMsgToast("录制时间太短不能上传");
							}
						}
					}
				});

		// Runs last, once mBottomLayout and mSurfaceView have been looked up.
		initSurfaceView();
	}

	private void startRecord() {
		mRecordController.setImageResource(R.drawable.icon_stop_record);
		// Setting the base to now makes the chronometer count from zero for this recording.
		chronometer.setBase(SystemClock.elapsedRealtime());// 记录开始录制的时间
		chronometer.start();
	}

	/**
	 * Builds an upload entry with one video file keyed by videoName, saves it as a draft in
	 * SQLite, queues it for HTTP upload, then returns the result like the upload button.
	 */
	private void uploadVideo() {// 上传视频
		AddMoodModel model = new AddMoodModel();
		model.addType = 6;// 上传视频
		model.albumId = "";
		model.content = "";
		model.moodId = UUID.randomUUID().toString();// 动态id
		model.studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
		model.userId = GlobalVariable.getGlobalVariable().getCurrentUserId();// 发布该动态的用户id
		model.classId = classId;
		model.semesterId = "";

		SocketUploadFileModel fileModel = new SocketUploadFileModel();
		String local = fileModel.localpath = "file://" + CameraPreview.getVideoCachePath()
				+ videoName + suffix;// 本地路径
		fileModel.moodid = model.moodId;
		fileModel.fileId = videoName;
		// Server and local names are both the UUID plus suffix, so the server copy can be matched
		// back to the file.
		fileModel.serverName = fileModel.fileId + suffix;// 服务器端名称
		fileModel.fileName = videoName + suffix;// 本地名称
		fileModel.serverpath = "/" + "ChildPlat" + "/" + "Yearbook" + "/"
				+ "Video/";// 服务器路径
		fileModel.shootDate = "";
		fileModel.uploadFileType = 1;// 视频
		fileModel.uploadtype = 6;// 视频
		fileModel.fileSeize = 0L;
		// The file map holds a single entry, so fileCount becomes 1.
		model.fileList.put(fileModel.fileId, fileModel);
		model.fileCount = model.fileList.size();
		UploadSqliteDAL uploadSqliteDAL = new UploadSqliteDAL(this);
		uploadSqliteDAL.addMoodInfo(model);// 上传列表草稿箱添加草稿
		HttpUploadDAL.addUploadMoodInfo(this, model, true,
				UploadResourcesType.成长纪念册);

		resultShootInfor(createVideoThumbnail(), local, videoName, suffix);
	}

	private void resultShootInfor(String cover, String local,
			String videoName, String suffix) {
		// The caller reads these four extras; the activity finishes straight after setting
		// RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("VIDEO_COVER", cover);
		intent.putExtra("VIDEO_LOCAL_PATH", local);
		intent.putExtra("VIDEO_NAME", videoName);
		intent.putExtra("VIDEO_FORMAT", suffix);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void releaseFailedRecorder() {
		if (mediarecorder != null) {
			mediarecorder.release();
			mediarecorder = null;
		}
	}

	private void stopRecord() {
		// Only the timer and button icon are reset here; the recorder itself is stopped by
		// mediaStopRelease.
		chronometer.stop();
		miss = 0;
		mRecordController.setImageResource(R.drawable.icon_start_record);
	}

	private String createVideoThumbnail() {// 获取视频的第一帧作为封面
		// Same path the recorder wrote to in initMediaRecorder, so this must run after the file is
		// finished.
		String local = CameraPreview.getVideoCachePath() + videoName + suffix;
		VideoThumbnail videoThumbnail = new VideoThumbnail(
				VideoYearBookRecord.this, local, videoName + ".jpg");
		String coverPath = videoThumbnail.getYearBookVideoThumbnail();
		Log.d("videoThumbnail", coverPath);
		// The returned cover is a file URI, ready for ImageLoader and for the result intent.
		String cover = "file://" + coverPath;
		Log.d("videoThumbnail", cover);
		ImageLoader.getInstance().displayImage(cover, imgVideoThumbnail);
		rtVideoThumbnail.setVisibility(View.VISIBLE);
		return cover;
	}

	private void initSurfaceView() {
		RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) mBottomLayout
				.getLayoutParams();
		// The bottom controls start one screen width down, just under the square top part of the
		// preview.
		bottomParams.topMargin = mWindowWidth;

		// Preview is sized to a 3:4 portrait box, e.g. width 1080 gives 1080 by 1440.
		int height = mWindowWidth * 4 / 3;
		ViewGroup.LayoutParams layoutParams = mSurfaceView
				.getLayoutParams();
		layoutParams.width = mWindowWidth;
		layoutParams.height = height;
		mSurfaceView.setLayoutParams(layoutParams);
	}

	/**
	 * Elapsed seconds of the current recording as counted by tick events; reset by stopRecord.
	 */
	int miss = 0;

	/**
	 * Splits seconds into zero-padded hours, minutes and seconds, e.g. 3725 gives 01:02:05; hours
	 * over 99 simply print more digits.
	 */
	public static String FormatMiss(int miss) {
		String strHour = miss / 3600 > 9 ? (miss / 3600) + ""
				: "0" + (miss / 3600);
		int hourM = miss % 3600;
		String strMinute = hourM / 60 > 9 ? (hourM / 60) + "" : "0"
				+ (hourM / 60);
		int minM = hourM % 60;
		String strSecond = minM > 9 ? minM + "" : "0" + minM;
		return strHour + ":" + strMinute + ":" + strSecond;
	}

	private void delLocalVideoAndThumbnail() {// 删除本地视频和本地视频封面
		String local = CameraPreview.getVideoCachePath() + videoName + suffix;
		File fds = new File(local);
		if(fds.exists()){
			fds.delete();	
		}
		
		File sdDir = null;
		// The cover is looked up under a growing folder on external storage when mounted,
		// otherwise under the app's internal files directory.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		} else {
			sdDir = getFilesDir();
		}
		// 得到一个路径，内容是sdcard的文件夹路径和名字
		File sdFatherPath = new File(sdDir.toString() + "/" + "growing" + "/");
		File filePath = new File(sdFatherPath.toString() + "/" + videoName
				+ ".jpg");
		if (filePath.exists()){
			filePath.delete();
		}
			
	}

	/**
	 * Three cases: recording in progress asks to confirm, then stops, deletes and finishes; a
	 * finished clip with its cover shown asks to confirm, then deletes and finishes; otherwise it
	 * just finishes.
	 */
	private void DropRecord() {// 放弃录制的视频
		if (isRecording) {
			new MyAlertDialog().showAlertDialog(VideoYearBookRecord.this,
					"取消", "确认要放弃这次视频录制？", "确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Recorder is stopped before deleting so the file is no longer being
							// written.
							mediaStopRelease();
							delLocalVideoAndThumbnail();
							isRecording = false;
							finish();
						}
					}).show();
		} else if (rtVideoThumbnail.getVisibility() == View.VISIBLE) {
			new MyAlertDialog().showAlertDialog(VideoYearBookRecord.this,
					"取消", "确认要放弃这次视频录制？", "确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							delLocalVideoAndThumbnail();
							finish();
						}
					}).show();
		} else {
			finish();
		}
	}

	private void initMediaRecorder() {// 录制视频参数的设置
		// Each start gets a fresh UUID, so earlier recordings are never overwritten.
		videoName = UUID.randomUUID().toString();
		if (mediarecorder == null) {// 创建mediarecorder对象
			mediarecorder = new MediaRecorder();
			// The camera is unlocked so the MediaRecorder can take control of it through
			// setCamera.
			camera.unlock();
			mediarecorder.setCamera(camera);
			// 这两项需要放在setOutputFormat之前
			mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// Set output file format
			mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			// 这两项需要放在setOutputFormat之后
			CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);

			// Fixed 640 by 480 size with a 90 degree hint so portrait playback shows upright.
			mediarecorder.setVideoSize(640, 480);
			mediarecorder.setOrientationHint(90);
			mediarecorder.setAudioEncodingBitRate(44100);
			// Video bitrate is capped at 2097152; e.g. a profile of 3000000 is lowered to 2097152,
			// while 1500000 is kept.
			if (profile.videoBitRate > 2 * 1024 * 1024) {
				mediarecorder.setVideoEncodingBitRate( 2 * 1024 * 1024);
			}else {
				mediarecorder.setVideoEncodingBitRate(profile.videoBitRate);
			}
			mediarecorder.setVideoFrameRate(profile.videoFrameRate);
			mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// Uses the holder saved by surfaceCreated or surfaceChanged, so the surface must exist
			// before the first start click.
			mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());// 创建录制的视频的预览显示
		}
		// The output file is set on every call, even when an existing recorder is reused.
		String local = CameraPreview.getVideoCachePath() + videoName + suffix;// 视频路径
		mediarecorder.setOutputFile(local);

	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// The holder is kept so initMediaRecorder can attach the recorder preview to the same
		// surface.
		this.surfaceHolder = surfaceHolder;
		try {
			camera.setPreviewDisplay(surfaceHolder);
			// A failure to attach the preview is only logged; the screen stays without a preview.
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
			int width, int height) {
		this.surfaceHolder = surfaceHolder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clears the surface references, then stops the recorder before releasing the camera it
		// was using.
		mSurfaceView = null;
		surfaceHolder = null;
		if (mediarecorder != null) {
			mediarecorder.stop();// 停止MediaRecorder
			mediarecorder.release();// 释放MediaRecorder的内存
			mediarecorder = null;
		}
		if (camera != null) {
			camera.release();// 释放Camera
			camera = null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.d("videoRecord", "onKeyDown");
		// Only the first back event is routed to DropRecord; returning false stops the default
		// finish so the dialog can decide, and repeated events go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DropRecord();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
