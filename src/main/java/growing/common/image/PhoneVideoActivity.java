/*
 * Lets the user pick a local video from a grid and passes it on for upload. An AsyncTask loads the
 * device's videos off the main thread, and msgHandler shows and hides a progress dialog around
 * that load. The grid adapter reports the current selection through handler, which keeps
 * selectImage and the confirm and preview labels in step. On confirm, only the first selected
 * video's duration is read. A video under three minutes goes straight to UploadVideoActivity or
 * back to the caller; a longer one goes through ClipVideoActivity first, and both paths post a
 * YearBookPageModel on EventBus before closing.
 */
package growing.common.image;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.medialibrary.clip_video.ClipVideoActivity;

import de.greenrobot.event.EventBus;

import growing.adapter.PhoneImageAdapter;
import growing.common.BaseApplication;
import growing.common.StartVideoUtils;
import growing.common.Theme.ToolBarLocalResourcaseActivity;
import growing.home.add.UploadVideoActivity;
import growing.model.YearBookPageModel;

import java.util.ArrayList;

public class PhoneVideoActivity extends ToolBarLocalResourcaseActivity {

	/**
	 * Request code for the album picker. onActivityResult tells this result apart from the clip
	 * screen's by this value and flag_clip_video, so the two must stay distinct.
	 */
	public static final int flag_select_album = 302;
	public static final int flag_clip_video = 311;

	GridView gvImage;
	Button sendBtn;
	PhoneImageDAL phoneImage;
	/**
	 * Backing list handed to the adapter once in initData. Later loads clear and refill it in
	 * place, so the adapter keeps seeing the same instance.
	 */
	ArrayList<PhoneImageModel> phoneImageList;
	/**
	 * Current selection. It is seeded from the launching intent and then replaced wholesale by the
	 * list the adapter sends to handler.
	 */
	ArrayList<PhoneImageModel> selectImage;
	PhoneImageAdapter imageAdapter;
	ProgressDialog dialog;
	/**
	 * Read from the extras. When true, the chosen video goes back to the caller through setResult
	 * instead of starting the upload screen.
	 */
	private boolean isFromAddVideo;
	/**
	 * Page type posted on EventBus once a video is chosen. It defaults to 5 when the extras lack
	 * it, and stays 0 when there are no extras at all.
	 */
	private int yearBookPage;
	/**
	 * One-shot loader started at the end of initData. An AsyncTask instance can run only once, so
	 * calling execute on it a second time would throw.
	 */
	AsyncTask<Void, Void, ArrayList<PhoneImageModel>> asyVideo = new AsyncTask<Void, Void, ArrayList<PhoneImageModel>>() {

		protected void onPreExecute() {
			// Runs on the main thread before the background work, so the loading dialog is up
			// while the query runs.
			msgHandler.sendEmptyMessage(0);
		}

		@Override
		protected ArrayList<PhoneImageModel> doInBackground(Void... params) {
			// Runs on a worker thread. The DAL result becomes the argument of onPostExecute.
			phoneImage = new PhoneImageDAL();
			return phoneImage.getLocalVideoList(PhoneVideoActivity.this);
		}

		// Refills phoneImageList in place instead of assigning a new list, marks the current
		// selection, then refreshes the adapter.
		protected void onPostExecute(ArrayList<PhoneImageModel> list) {
			phoneImageList.clear();
			phoneImageList.addAll(list);
			// Ticks the entries already in selectImage, so a preselection passed in the intent
			// shows in the grid.
			isSelect();
			imageAdapter.notifyDataSetChanged();
			msgHandler.sendEmptyMessage(1);
		}
	};

	private TextView mTvPreview;
	private StartVideoUtils mVideoUtils;

	/**
	 * Creates the dialog lazily on the first message, so the dialog that message 0 shows is the
	 * same one that message 1 dismisses.
	 */
	Handler msgHandler = new Handler() {

		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			if (dialog == null) {
				dialog = new ProgressDialog(PhoneVideoActivity.this);
				dialog.setMessage("正在加载......");
				dialog.setCanceledOnTouchOutside(false);
			}
			switch (msg.what) {
			case 0:
				dialog.show();
				break;

			case 1:
				dialog.dismiss();
				break;

			default:
				break;
			}
		};

	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				selectImage = (ArrayList<PhoneImageModel>) msg.obj;
				if (selectImage.size() > 0) {
					sendBtn.setText("  确定(" + selectImage.size() + ")  ");
					sendBtn.setBackgroundResource(R.drawable.selector_btn);
					sendBtn.setClickable(true);
					mTvPreview.setText(" 预览(" + selectImage.size() + ")  ");
				} else {
					sendBtn.setText(getResources().getString(
							R.string.string_determine1 ));
					sendBtn.setBackgroundResource(R.drawable.radia_invalid_button);
					sendBtn.setClickable(false);
					mTvPreview.setText("");
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Long startTime_LocalVideo = System.currentTimeMillis();

		setContentView(R.layout.phone_image_activity);
		// Order matters here. initView binds the preview label, initViews binds gvImage and
		// sendBtn, initData then uses them, and setEvent attaches the listeners last.
		initView();
		initViews();
		initData();
		setEvent();

		// Logs how long setup took, in milliseconds, under the LocalVideo tag.
		Log.d("LocalVideo", "UploadVideoActivity 界面加载耗时:"
				+ (System.currentTimeMillis() - startTime_LocalVideo));
	}

	private void setEvent() {
		mLocalResources.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent itent = new Intent(PhoneVideoActivity.this
						.getApplicationContext(), PhoneAlbumActivity.class);
				startActivityForResult(itent, flag_select_album);

			}
		});
		mTxtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first selected video is checked and sent on.
				if (selectImage.size() > 0) {
					MediaMetadataRetriever mmr = new MediaMetadataRetriever();
					try {
						// Strips the file: scheme so MediaMetadataRetriever gets a plain path.
						String uri = selectImage.get(0).getPhotoPath()
								.replace("file:", "");
						mmr.setDataSource(uri);
						String stringNum = mmr
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						// If the duration is missing, Integer.valueOf throws and the catch shows
						// an error toast.
						int duration = Integer.valueOf(stringNum); // 时长 单位：毫秒
						// For example, a 150000 ms video is under the 180000 ms limit and is sent
						// as it is, while a 200000 ms video goes to the clip screen.
						if (duration < 180 *1000) { // 小于3分钟直接发布
							Intent intent = new Intent(PhoneVideoActivity.this,
									UploadVideoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("selecteImage", selectImage);
							intent.putExtras(bundle);
							if (isFromAddVideo) {
								setResult(RESULT_OK, intent);
							} else {
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
							}

							YearBookPageModel model = new YearBookPageModel();
							model.setPageType(yearBookPage);
							// Posted before finishing, so listeners learn which year-book page
							// type the video belongs to.
							EventBus.getDefault().post(model);
							finish();
						} else { // 超过3分钟跳转裁剪界面
							Intent intent = new Intent(PhoneVideoActivity.this,ClipVideoActivity.class);
							intent.putExtra("Uri", uri);
							// The clipped path comes back to onActivityResult under
							// flag_clip_video.
							startActivityForResult(intent, flag_clip_video);
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseApplication.showStringMsgToast("资源文件有问题");
					} finally {
						// release has its own try, so a failure there does not replace the earlier
						// outcome.
						try {
							mmr.release();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					BaseApplication
							.showResIdMsgToast(R.string.string_select_upload_image_count);
				}
			}
		});
		sendBtn.setClickable(false);
	};

	private void initData() {
		phoneImageList = new ArrayList<PhoneImageModel>();
		selectImage = new ArrayList<PhoneImageModel>();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			isFromAddVideo = bundle.getBoolean("is_form_add_video");
			yearBookPage = bundle.getInt("year_book_page", 5);
		}
		// When the caller passes a preselection, the button starts clickable and shows its count.
		ArrayList<PhoneImageModel> selected = bundle != null
				? (ArrayList<PhoneImageModel>) bundle.getSerializable("selecteImage")
				: null;
		if (selected != null && selected.size() > 0) {
			selectImage.addAll(selected);
			sendBtn.setText("  确定(" + selectImage.size() + ")  ");
			sendBtn.setBackgroundResource(R.drawable.selector_btn);
			sendBtn.setClickable(true);
		} else {
			sendBtn.setText(getResources().getString(
					R.string.string_determine1));
			sendBtn.setBackgroundResource(R.drawable.radia_invalid_button);
			sendBtn.setClickable(false);
		}

		// The adapter gets handler so it can send selection changes back; the third argument is
		// passed as 1.
		imageAdapter = new PhoneImageAdapter(this, handler, 1);
		gvImage.setAdapter(imageAdapter);
		// The adapter first gets the still-empty list. The AsyncTask fills it later and notifies
		// the adapter.
		imageAdapter.loadList(phoneImageList);
		asyVideo.execute();
	};

	private void initViews() {
		if (getTitle() != null) {
			mTxtTitle.setText(getTitle().toString());
		}
		// 隐藏选择相册入口
		if (mLocalResources != null) {
			mLocalResources.setVisibility(View.GONE);
		}
		gvImage = (GridView) findViewById(R.id.phone_image_activity);
		sendBtn = (Button) findViewById(R.id.phone_image_activity_select_btn);
	}

	/**
	 * Marks each grid entry whose id matches any selected id. It never clears a flag, so entries
	 * can only be switched on here. The cost is list size times selection size.
	 */
	private void isSelect() {
		for (int i = 0; i < phoneImageList.size(); i++) {
			for (int j = 0; j < selectImage.size(); j++) {
				if (phoneImageList.get(i).getId().equals(selectImage.get(j).getId())) {
					phoneImageList.get(i).setIsSelect(true);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case flag_select_album:
			if (resultCode == RESULT_OK) {
				// The grid is emptied on every OK result, even when data is null.
				phoneImageList.clear();
				if (data != null) {
					// The album screen can ask this screen to close instead of switching to an
					// album.
					if (data.getBooleanExtra("is_return_add_photo", false)) {
						finish();
					} else {
						String albumId = data.getStringExtra("albumId");
						mTxtTitle.setText(data.getStringExtra("albumName"));

						PhoneImageDAL phoneImageDal = new PhoneImageDAL();
						// Unlike the first load, this album query runs on the main thread.
						ArrayList<PhoneImageModel> imageList = phoneImageDal
								.getLocalVideoByAlbum(albumId, this);
						phoneImageList.addAll(imageList);
						isSelect();
						imageAdapter.notifyDataSetChanged();
					}
				}
			}
			break;

			case  flag_clip_video:
				if (resultCode==RESULT_OK && data != null) {
					String uri = data.getStringExtra("Uri");
					// Replaces the first selected entry's path and thumbnail with the clipped
					// file, so UploadVideoActivity receives the clip.
					selectImage.get(0).setPhotoPath(uri);
					selectImage.get(0).setThumbnail(uri);
					Intent intent = new Intent(PhoneVideoActivity.this,UploadVideoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("selecteImage", selectImage);
					intent.putExtras(bundle);
					if (isFromAddVideo) {
						setResult(RESULT_OK, intent);
					} else {
						// This path uses FLAG_ACTIVITY_CLEAR_TOP, while the short-video path uses
						// FLAG_ACTIVITY_SINGLE_TOP.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}

					YearBookPageModel model = new YearBookPageModel();
					model.setPageType(yearBookPage);
					EventBus.getDefault().post(model);
					finish();
				}
				break;

		default:
			break;
		}
	}

	private void initView() {
		mTvPreview = (TextView) findViewById(R.id.tv_preview);
		mTvPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectImage.size() > 0) {
					PhoneImageModel phoneImageModel = selectImage.get(0);
					String videoPath = phoneImageModel.getPhotoPath();
					String videoTitle = phoneImageModel.getName();
					// StartVideoUtils is created on the first preview and reused for later ones.
					if (mVideoUtils == null) {
						mVideoUtils = new StartVideoUtils(PhoneVideoActivity.this,0);
					}
					mVideoUtils.startLocalVideo(videoTitle, videoPath);

				} else {
					BaseApplication.showStringMsgToast("请选择您要预览的内容...");
				}
			}
		});
	}
}
