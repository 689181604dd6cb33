/*
 * Lets the user pick a local video from a grid and hands it to the next screen. onCreate binds the
 * views and reads the launch extras. It then starts an AsyncTask that loads the device's videos
 * through PhoneImageDAL, while msgHandler shows a progress dialog, marks videos that were already
 * chosen and fills the adapter. The adapter reports each selection change through handler, which
 * replaces selectImage and updates the send button. On send, a video longer than three minutes
 * goes to ClipVideoActivity first and onActivityResult forwards the clipped path; any other video
 * is bundled for AddWorksActivity.
 */
package growing.common.image;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.norrovio.R;
import com.eldevio.medialibrary.clip_video.ClipVideoActivity;

import growing.adapter.PhoneWorksImageAdapter;
import growing.common.BaseApplication;
import growing.common.Theme.ToolBarLocalResourcaseActivity;
import growing.home.add.UploadVideoActivity;
import growing.more.AddWorksActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PhoneWorksVideoActivity extends ToolBarLocalResourcaseActivity {
	private boolean isFromWork;//是否是提交作品或自录,
	private String bookId;//传入过来的bookId
	public static final String FROM_TYPE = "FROM_TYPE";
	private boolean isFromAddWork;//是否通过setResult返回结果
	private int alreadyWorksNum;//已经存在的作品数量
	private boolean isFormEdit;//是否从编辑界面跳转过来
	
	/**
	 * Count of items that were already selected when opened in edit mode; set after loading and
	 * passed to the adapter.
	 */
	private int editCommonNum = 0;
	/**
	 * Earlier picks passed in under "selecteImage"; used to pre-mark grid items and merged into
	 * the result in edit mode.
	 */
	private ArrayList<PhoneImageModel> selected = null;
	PhoneWorksImageAdapter imageAdapter;
	ArrayList<PhoneImageModel> phoneImageList;
	/**
	 * Current selection; handler replaces the whole list object on every adapter message, so
	 * earlier references to it are not updated.
	 */
	ArrayList<PhoneImageModel> selectImage;
	PhoneImageDAL phoneImage;
	Button sendBtn;
	GridView gvImage;
	/**
	 * Stays -1 when the extra is absent; any other value makes a clipped video go back to the
	 * caller instead of to UploadVideoActivity.
	 */
	private int fromType = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long time = System.currentTimeMillis();
		time = time/1000;
		int a = (int)time;
		setContentView(R.layout.phone_image_activity);
		// initViews must run first, because initData attaches the adapter to gvImage and starts
		// the video load.
		initViews();
		initData();
		setEvent();
	}

	private void setEvent() {
		mLocalResources.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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
				try {
					// With nothing selected, only a toast is shown and the activity stays open.
					if (selectImage != null && selectImage.size() > 0) {
						MediaMetadataRetriever retr = new MediaMetadataRetriever();
						// The "file:" prefix is stripped so that MediaMetadataRetriever receives a
						// plain file path.
						String path = selectImage.get(0).getPhotoPath().replace("file:", "");
						String duration;
						try {
							retr.setDataSource(path);
							duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						} finally {
							retr.release();
						}
						// The duration is in milliseconds. If no duration is found, valueOf fails
						// and the click ends in the catch below without leaving the screen.
						Integer height = Integer.valueOf(duration);
						//视频超过3分钟需要先裁剪
						if (height > 3*60*1000) {
							// The limit is 3*60*1000 = 180000 ms, so a 200000 ms video goes to the
							// clipper under request code 311. Returning here skips finish() so
							// that the clipped result can arrive.
							Intent intent = new Intent(PhoneWorksVideoActivity.this, ClipVideoActivity.class);
							intent.putExtra("Uri", path);
							startActivityForResult(intent, 311);
							return;
						}
						// When isFromWork is false, nothing is forwarded and the activity just
						// finishes.
						if (isFromWork) {
							Intent intent = new Intent(PhoneWorksVideoActivity.this,AddWorksActivity.class);
							Bundle bundle = new Bundle();
							if(isFormEdit){
								// Keyed by id, so only the first model seen for each id is kept.
								HashMap<String, PhoneImageModel> map = new HashMap<String,PhoneImageModel>();
					
								if(selected!= null && selected.size()>0){
									// Prepending the earlier picks keeps their order first. For
									// example, selected [A,B] and selectImage [B,C] merge to
									// [A,B,B,C], which becomes [A,B,C].
									selectImage.addAll(0, selected);	
								}
								//去掉重复的值
								ArrayList<PhoneImageModel> phoneList = new ArrayList<PhoneImageModel>();
								for(int i=0;i<selectImage.size();i++){
									PhoneImageModel pim = selectImage.get(i);
									if( map.containsKey(pim.getId())){
										continue;
									}else{
										map.put(pim.getId(), pim);
										phoneList.add(pim);
									}
								}
								// The same list object is cleared and refilled, so the serialized
								// selectImage holds the deduplicated items.
								selectImage.clear();
								map.clear();
								selectImage.addAll(phoneList);
								bundle.putSerializable("selecteImage", (Serializable)selectImage);
							}else{
								bundle.putSerializable("selecteImage", (Serializable)selectImage);
							}
							// After the merge, earlier selections come first in edit mode, so the
							// newly tapped video is the last item; its thumbnail and path become the
							// record-video extras.
							PhoneImageModel phoneInfo = selectImage.get(isFormEdit ? selectImage.size() - 1 : 0);
							// If this item is null, the intent carries no extras at all.
							if(phoneInfo!= null){
								//如果是自录提交需要的参数
							     bundle.putString("jpegName", phoneInfo.getThumbnail());
								 bundle.putString("works_record_video_path", phoneInfo.getPhotoPath());
								 bundle.putString("works_book_id", bookId);
								 bundle.putBoolean("is_record_video", true);//判断是否是自录作品，
								 bundle.putInt("works_already_book_num", alreadyWorksNum);//已经存在的作品数量
								 bundle.putBoolean("is_from_edit", isFormEdit);//是否从编辑页面跳转过来
								intent.putExtras(bundle);
							}
							

							// Inside the add-work flow the intent is returned as the result.
							// Otherwise it is started with SINGLE_TOP, which reuses an
							// AddWorksActivity already on top.
							if( isFromAddWork){
								PhoneWorksVideoActivity.this.setResult(RESULT_OK, intent);
							}else{
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
							}
						}
						finish();
					} else {
						BaseApplication.showResIdMsgToast(R.string.string_select_upload_image_count);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initData() {
		phoneImageList = new ArrayList<PhoneImageModel>();
		selectImage = new ArrayList<PhoneImageModel>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Callers must use these exact key spellings, or the defaults apply.
			isFromWork = bundle.getBoolean("is_form_work", false);
			isFromAddWork = bundle.getBoolean("is_form_add_work", false);
			bookId = bundle.getString("works_book_id", "");
			alreadyWorksNum = bundle.getInt("works_already_book_num", 0);
			isFormEdit = bundle.getBoolean("is_from_edit",false);//是否从编辑页面跳转过来
			fromType = bundle.getInt(FROM_TYPE, -1); 
			selected = (ArrayList<PhoneImageModel>)bundle.getSerializable("selecteImage");
			if(selected!= null &&selected.size()>0){
				int position = selected.size()-1;
				PhoneImageModel p = selected.get(position);
				//最后一项ID为空时去掉
				if(p.getId() == null){
					// Only the final entry is checked; a null id anywhere else stays in the list.
					selected.remove(position);
				}
			}
		}
		// The adapter gets handler so it can post selection changes back as what == 1 messages.
		imageAdapter = new PhoneWorksImageAdapter(this, handler,alreadyWorksNum,isFormEdit,1);
		gvImage.setAdapter(imageAdapter);
		// An AsyncTask instance can execute only once; initData runs once per onCreate.
		asyVideo.execute();
	}

	private void initViews() {
		gvImage = (GridView) findViewById(R.id.phone_image_activity);
		sendBtn = (Button) findViewById(R.id.phone_image_activity_select_btn);
		mAlbumReturn.setVisibility(View.GONE);
		mTxtCancel.setVisibility(View.GONE);
		mTxtTitle.setText("视频选择");
	}

	AsyncTask<Void, Void, ArrayList<PhoneImageModel>> asyVideo = new AsyncTask<Void, Void, ArrayList<PhoneImageModel>>() {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before loading starts; message 0 shows the dialog.
			msgHandler.sendEmptyMessage(0);
		}

		@Override
		protected ArrayList<PhoneImageModel> doInBackground(Void... params) {
			// Runs off the UI thread and queries the device's video list.
			phoneImage = new PhoneImageDAL();
			return phoneImage.getLocalVideoList(PhoneWorksVideoActivity.this);
		}

		@Override
		protected void onPostExecute(ArrayList<PhoneImageModel> result) {
			phoneImageList.clear();
			// The loader's result must not be null, because addAll would throw.
			phoneImageList.addAll(result);
			msgHandler.sendEmptyMessage(1);
		};
	};

	Handler msgHandler = new Handler() {
		// The dialog is created lazily on the first message, so both message codes find it.
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			if (dialog == null) {
				dialog = new ProgressDialog(PhoneWorksVideoActivity.this);
				dialog.setMessage("正在加载......");
				dialog.setCanceledOnTouchOutside(false);
			}
			switch (msg.what) {
			case 0:
				dialog.show();
				break;
			case 1:
				dialog.dismiss();
				// Each loaded video whose id equals a preselected id is marked, and the
				// preselected model itself is added to selectImage. Loaded ids must be non-null
				// because equals is called on them.
				if (selected != null && selected.size() > 0) {
					for (int i = 0; i < phoneImageList.size(); i++) {
						for (PhoneImageModel pim : selected) {
							if (phoneImageList.get(i).getId()
									.equals(pim.getId())) {
								phoneImageList.get(i).setIsSelect(true);
								selectImage.add(pim);
							}
						}
					}
					sendBtn.setText("  确定(" + selectImage.size() + ")  ");
					sendBtn.setBackgroundResource(R.drawable.selector_btn);
					if (isFormEdit) {
						editCommonNum = selectImage.size();
						imageAdapter.setEditCommonNum(editCommonNum);
					}
					sendBtn.setEnabled(true);
				} else {
					sendBtn.setText(getResources().getString(
							R.string.string_determine1));
					sendBtn.setBackgroundResource(R.drawable.radia_invalid_button);
					sendBtn.setEnabled(false);
				}
				// The list is loaded after the marking so that the adapter shows the pre-selected
				// state.
				imageAdapter.loadList(phoneImageList);
				imageAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	ProgressDialog dialog;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj is the adapter's current selection. An empty list disables sending again.
			if (msg.what == 1) {
				selectImage = (ArrayList<PhoneImageModel>) msg.obj;
				if (selectImage.size() > 0) {
					sendBtn.setText("  确定(" + selectImage.size() + ")  ");
					sendBtn.setBackgroundResource(R.drawable.selector_btn);
					sendBtn.setEnabled(true);
				} else {
					sendBtn.setText(getResources().getString(
							R.string.string_determine1));
					sendBtn
							.setBackgroundResource(R.drawable.radia_invalid_button);
					sendBtn.setEnabled(false);
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Marks every loaded video whose id matches an entry in selectImage; it never clears existing
	 * marks.
	 */
	private void isSelect() {
		for (int i = 0; i < phoneImageList.size(); i++) {
			for (int j = 0; j < selectImage.size(); j++) {
				if (phoneImageList.get(i).getId()
						.equals(selectImage.get(j).getId())) {
					phoneImageList.get(i).setIsSelect(true);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 311 is the request code used when launching ClipVideoActivity for over-long videos.
		if (requestCode == 311 && resultCode == RESULT_OK) {
			if (fromType != -1) {
				if (data != null) {
					String path = data.getStringExtra("Uri");
					// The clipped path is used both as the video path and as the thumbnail of the
					// first selected item.
					selectImage.get(0).setPhotoPath(path);
					selectImage.get(0).setThumbnail(path);
					Intent i = new Intent();
					Bundle b = new Bundle();
					b.putSerializable("selecteImage", (Serializable)selectImage);
					i.putExtras(b);
		        	setResult(RESULT_OK, i);
		        	finish();
				}
				// Returns even when data is null, and in that case the activity stays open.
				return;
			}
			// Without a fromType, the clipped video goes to UploadVideoActivity and this screen
			// closes.
			if (data != null) {
				String path = data.getStringExtra("Uri");
				selectImage.get(0).setPhotoPath(path);
				selectImage.get(0).setThumbnail(path);
				Intent i = new Intent(this,UploadVideoActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("selecteImage", (Serializable)selectImage);
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		}
	}
	
	
}
