/*
 * Lets the user write a post with text and photos, pick an album and a private flag, and publish
 * it. initData fills selectImages, the list behind the grid adapter, from the launch extras, and
 * that list normally ends with a blank PhoneImageModel that serves as the add tile. The picker,
 * camera, preview-delete and adapter callbacks each edit selectImages and hand it back to the
 * adapter. A text-only post goes straight to the server through addHomeMood. A post with photos
 * goes through judgmentOrSetNetwork, which checks the Wi-Fi settings and then queues the upload
 * through uploadPicture and closes the screen. Camera access is requested through EasyPermissions
 * and, if refused, through the system app settings screen.
 */
package growing.home.add;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.eldevio.camera.CameraRecordingShootActivity;
import com.eldevio.common.model.FileModel;
import com.eldevio.medialibrary.LocalFileBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.PhoneLocalFileUploadAdapter;
import growing.common.BaseApplication;
import growing.common.EmojiFilter;
import growing.common.FaceHelper;
import growing.home.common.FaceModel;
import growing.common.GetExtensionName;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.MenuDAL;
import growing.common.SPUtils;
import growing.common.ScreenUtils;
import growing.common.Theme.ToolBarLocalUploadActivity;
import growing.common.browse.PreviewPhotoView;
import growing.common.image.PhoneImageDAL;
import growing.common.image.PhoneImageModel;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.MyItemDecoration;
import growing.common.recyclerview.SimpleItemTouchHelperCallback;
import growing.model.AddHomeMoodModel;
import growing.model.AddMoodModel;
import growing.model.AlbumModel;
import growing.model.DynamicModel;
import growing.model.HomeDynamicModel;
import growing.model.MenuModel;
import growing.model.MyPhotoModel;
import growing.model.SocketUploadFileModel;
import growing.more.SettingActivity;
import growing.myview.MyActionSheet;
import growing.myview.MyAlertDialog;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.UploadFileServerPath;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.UploadResourcesType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity--发表照片
 */
public class SendBlogActivity extends ToolBarLocalUploadActivity implements MyActionSheet.ActionSheetListener, PhoneLocalFileUploadAdapter.PhoneLocalFileAdpaterCallBack, EasyPermissions.PermissionCallbacks {
	/**
	 * Intent extra keys read in initData; ALBUMID and ALBUMNAME are also read from the album
	 * screen's result in onActivityResult.
	 */
	public static final String ISALBUM = "isAlbum";
	public static final String ALBUMID = "albumId";
	public static final String ALBUMNAME = "albumName";
	/**
	 * When true in the launch extras, the passed album is used just as with ISALBUM, and the
	 * intent is still checked for photos to preload.
	 */
	public final static String IS_FORM_NEW_CREATE_ALBUM = "is_form_new_create_album";

	RecyclerView mRecyclerView;
	String cameraFilePath;
	RelativeLayout rlSelectAlbum;
	TextView tvAlbum;
	EditText etContent;
	CheckBox privatCb;
	LinearLayout llFaceEmoji;
	ImageView imgFace;
	private LinearLayout mDotsLayout;
	private ViewPager mViewPager;
	ArrayList<FaceModel> faceModels;
	FaceHelper faceHelper;
	/**
	 * Photos shown in the grid, in display order, normally with a blank PhoneImageModel as the
	 * last element for the add tile. Most loops that build picker or preview data stop one short
	 * of the end to skip it, and size() > 1 means at least one real photo.
	 */
	ArrayList<PhoneImageModel> selectImages;

	private boolean isAlbum;
	/**
	 * An empty string means no album is chosen yet; the album row then opens album creation
	 * instead of album selection.
	 */
	private String albumId = "";
	private String albumName;
	ProgressDialog dialog;
	InputMethodManager imm;
	/**
	 * Set once the user opens settings from the Wi-Fi-only dialog; after that the mobile-data
	 * warning in judgmentOrSetNetwork is no longer shown on this screen.
	 */
	boolean isSet = false;
	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult; flag_create_album
	 * is used both for creating and for selecting an album.
	 */
	public static final int flag_select_image = 301;
	public static final int flag_select_camer = 302;
	public static final int flag_create_album = 303;
	private PhoneLocalFileUploadAdapter mAdapter;

	/**
	 * Registers with EventBus so photo deletions from the preview reach onEventMainThread.
	 * initViews must run before initData and setEvent, because both use the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_send_blog);
		initViews();
		initData();
		setEvent();
	}

	private void setEvent() {
		rlSelectAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no album id there is nothing to select from, so the user is sent to create
				// one; in both cases the result comes back under flag_create_album.
				if (albumId.length() == 0) {
					BaseApplication.showResIdMsgToast(R.string.title_create_album);
					Intent intent = new Intent(SendBlogActivity.this, CreateAlbumActivity.class);
					startActivityForResult(intent, flag_create_album);
				} else {
					Intent thisIntent = new Intent(SendBlogActivity.this, SelectAlbumActivity.class);
					thisIntent.putExtra("album_id", albumId);
					startActivityForResult(thisIntent, flag_create_album);
				}
			}
		});
		mTxtPublished.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled at once to block a second submission. It is re-enabled on
				// every path that leaves the screen open: the empty-content toast, the network
				// dialogs' cancel choices, and the server callbacks in addHomeMood.
				mTxtPublished.setEnabled(false);
				AddHomeMoodModel addHomeMood = new AddHomeMoodModel();
				addHomeMood.setAlbumId(albumId);
				// A space is appended to the typed text before it is sent.
				addHomeMood.setContent(etContent.getText().toString() + " ");
				// A checked box maps to 1, an unchecked box to 0.
				int isPrivate = privatCb.isChecked() ? 1 : 0;
				addHomeMood.setIsPrivate(isPrivate);
				// A fresh random id is made on each tap; uploadPicture also uses it as the moodid
				// of every queued file.
				addHomeMood.setMoodId(UUID.randomUUID().toString());
				addHomeMood.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
				addHomeMood.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
				// More than one entry means at least one photo besides the add tile. For example,
				// [photo, tile] has size 2 and takes the upload path. With only the tile, the text
				// alone is posted, and blank or whitespace-only text is rejected.
				if (selectImages.size() > 1) {
					judgmentOrSetNetwork(addHomeMood);
				} else if (!etContent.getText().toString().trim().isEmpty()) {
					addHomeMood(HomeAlbumMethod.addHomeMood(), addHomeMood);
				} else {
					BaseApplication.showStringMsgToast("发表内容不能为空");
					mTxtPublished.setEnabled(true);
				}
			}
		});
		imgFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the panel hides the soft keyboard and then blocks the UI thread for 200
				// ms before showing it; tapping again just hides the panel.
				if (llFaceEmoji.getVisibility() == View.GONE) {
					imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					llFaceEmoji.setVisibility(View.VISIBLE);
				} else {
					llFaceEmoji.setVisibility(View.GONE);
				}
			}
		});
		etContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the text field closes the emoji panel and puts focus back on the field.
				// Returning false lets the EditText still handle the touch itself, so the cursor
				// moves and the keyboard can open.
				if (llFaceEmoji.getVisibility() != View.GONE) {
					llFaceEmoji.setVisibility(View.GONE);
				}
				etContent.setFocusable(true);
				etContent.setFocusableInTouchMode(true);
				etContent.requestFocus();
				return false;
			}
		});
	}

	/**
	 * initData
	 */
	private void initData() {
		// EmojiFilter screens text typed into the field, while the face pager built next inserts
		// its own faces into etContent.
		etContent.setFilters(new InputFilter[]{new EmojiFilter()});
		// 构建表情图
		faceModels = FaceHelper.getFaceMap(this);
		faceHelper = new FaceHelper(this, mDotsLayout, etContent, faceModels, mViewPager);
		faceHelper.InitViewPager();
		// PageChange is an inner class of FaceHelper, so it is created through the faceHelper
		// instance.
		mViewPager.setOnPageChangeListener(faceHelper.new PageChange());
		selectImages = new ArrayList<>();
		// Each grid cell is a third of the screen width after subtracting 16; a width of 1080
		// gives (1080-16)/3 = 354.
		int width = (ScreenUtils.getScreenWidth(this)-16)/3;
		mAdapter = new PhoneLocalFileUploadAdapter(this, width);
		mAdapter.setCallBack(this);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		mRecyclerView.addItemDecoration(new MyItemDecoration(1, 3));
		mRecyclerView.setAdapter(mAdapter);
		// Drag and swipe gestures on grid items are handled by SimpleItemTouchHelperCallback
		// against the adapter.
		ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(mRecyclerView);

		// With no extras nothing is preloaded and selectImages stays empty; the album then comes
		// from the saved defaults below.
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isAlbum = bundle.getBoolean(ISALBUM);
			if (isAlbum) {
				albumId = bundle.getString(ALBUMID);
				albumName = bundle.getString(ALBUMNAME);
			} else {
				// A newly created album counts as chosen, so isAlbum is forced true and the
				// default-album lookup below is skipped as long as both id and name are non-empty.
				boolean isFromNewCreateAlbum = bundle.getBoolean(IS_FORM_NEW_CREATE_ALBUM, false);
				if (isFromNewCreateAlbum) {
					albumId = bundle.getString(ALBUMID);
					albumName = bundle.getString(ALBUMNAME);
					isAlbum = true;
				}
				// A camera shot passed in takes priority over any picked list.
				String cameraFilePath = bundle.getString("cameraFilePath", "");
				if (cameraFilePath != null && cameraFilePath.length() > 0) {
					PhoneImageModel ImageModel = new PhoneImageDAL().getPhoneImage(this, cameraFilePath);
					// The blank tile is added first and the photo is then inserted at index 0,
					// giving [photo, tile].
					selectImages.add(new PhoneImageModel());
					selectImages.add(0, ImageModel);
					mAdapter.initFileModels(selectImages);
				} else {
					// The picked list may arrive either as serialized PhoneImageModel objects or
					// as parcelable FileModel objects. FileModel objects are converted field by
					// field, with file type 1 kept as video and every other type mapped to 0.
					ArrayList<PhoneImageModel> models = (ArrayList<PhoneImageModel>) bundle.getSerializable("selecteImage");
					if (models == null) {
						ArrayList<FileModel> selFileModels = bundle.getParcelableArrayList("SEL_FILE_MODEL");
						models = new ArrayList<>();
						if (selFileModels != null && selFileModels.size() > 0) {
							for (FileModel item : selFileModels) {
								PhoneImageModel imageModel = new PhoneImageModel();
								imageModel.setId(item.getFileId());
								imageModel.setName(item.getFileName());
								imageModel.setPhotoPath(item.getFilePath());
								imageModel.setThumbnail(item.getThumbnail());
								imageModel.setIsVideo(item.getFileType() == 1 ? 1 : 0);
								imageModel.setFileSize(item.getFileLength());
								imageModel.setFileType(item.getFileType() == 1 ? 1 : 0);
								models.add(imageModel);
							}
						}
						// Both branches end the list with the blank add tile, so an empty
						// conversion still yields just [tile].
						models.add(new PhoneImageModel());
					} else {
						models.add(new PhoneImageModel());
					}
					// selectImages is refilled in place rather than replaced, so the same list
					// instance is kept.
					selectImages.clear();
					selectImages.addAll(models);
					mAdapter.initFileModels(selectImages);
				}
			}
		}

		// 获取选择的相册名称
		if (albumId.isEmpty() || albumName.isEmpty() || !isAlbum) {
			// Falls back to the default album saved in shared preferences under key_user_info
			// whenever no usable album was passed in. The literal string "null" stored there is
			// treated as no value.
			albumName = SPUtils.get(this, getResources().getString(R.string.key_user_info), getResources().getString(R.string.key_DefaultAlbumName), "").toString();
			albumId = SPUtils.get(this, getResources().getString(R.string.key_user_info), getResources().getString(R.string.key_DefaultAlbumId), "").toString();
			if (albumName.equals("null")) {
				tvAlbum.setText("");
			} else {
				tvAlbum.setText(albumName);
			}
			// With no usable saved id, the album list is fetched from the server; getHomeAlbumList
			// then takes the first album as the new default.
			if (albumId.length() == 0 || albumId.equals("null")) {
				String userId =  GlobalVariable.getGlobalVariable().getCurrentUserId();
				String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
				String url = HomeAlbumMethod.getHomeAlbumListForSelect(studentId, userId);
				getHomeAlbumList(url);
			}
		} else {
			tvAlbum.setText(albumName);
		}
	}

	/**
	 * 上传文件
	 */
	private void uploadPicture(AddHomeMoodModel mAddHomeMoodModel) {
		// Builds an upload job for the photos and queues it. The caller shows a progress dialog
		// and closes the screen 600 ms later, even when this method returns early.
		AddMoodModel model = new AddMoodModel();
		model.addType = 0;
		model.albumId = mAddHomeMoodModel.getAlbumId();
		model.content = mAddHomeMoodModel.getContent();
		model.isprivate = mAddHomeMoodModel.getIsPrivate();
		model.moodId = mAddHomeMoodModel.getMoodId();
		model.studentId = mAddHomeMoodModel.getStudentId();
		model.userId = mAddHomeMoodModel.getUserId();
		String pathPhoto = UploadFileServerPath.pathAlbumPhoto;
		// With no server path set, a toast is shown and nothing is queued.
		if (pathPhoto.length() == 0) {
			BaseApplication.showResIdMsgToast(R.string.string_upload_error);
			return;
		}
		if (null != mAdapter) {
			// The adapter's current list replaces selectImages here, so the upload follows the
			// order the grid holds at publish time.
			selectImages = mAdapter.getModels();
		}
		for (PhoneImageModel mPhotoModel : selectImages) {
			// Entries with a null or empty id are skipped, so only entries that carry an id are
			// queued.
			if (mPhotoModel.getId() != null && !mPhotoModel.getId().isEmpty()) {
				SocketUploadFileModel uploadFileModel = new SocketUploadFileModel();
				uploadFileModel.latitude = mPhotoModel.getLatitude();
				uploadFileModel.localpath = mPhotoModel.getPhotoPath();
				uploadFileModel.longitude = mPhotoModel.getLongitude();
				uploadFileModel.moodid = model.moodId;
				// Each file gets its own random id, used both as its key in fileList and as its
				// server file name.
				uploadFileModel.fileId = UUID.randomUUID().toString();
				String extension = GetExtensionName.getExtensionName(mPhotoModel.getName());
				// Any extension other than jpg is replaced; a photo named a.png is stored as
				// <fileId>.jpg.
				if (!extension.equals("jpg")) {
					extension = "jpg";
				}
				uploadFileModel.serverName = uploadFileModel.fileId + "." + extension;
				uploadFileModel.fileName = mPhotoModel.getName();
				uploadFileModel.serverpath = pathPhoto;
				uploadFileModel.shootDate = mPhotoModel.getShootDate();
				uploadFileModel.uploadFileType = 0;
				uploadFileModel.uploadtype = 0;
				uploadFileModel.fileSeize = mPhotoModel.getFileSize();
				// fileList is keyed by fileId, so fileCount below equals the number of queued
				// photos.
				model.fileList.put(uploadFileModel.fileId, uploadFileModel);
			}
		}
		model.fileCount = model.fileList.size();
		UploadSqliteDAL uploadSqliteDAL = new UploadSqliteDAL(this);
		// The job is saved to the local upload database before HttpUploadDAL starts sending it.
		uploadSqliteDAL.addMoodInfo(model);
		/** 开始上传 */
		HttpUploadDAL.addUploadMoodInfo(
				this, model, false, UploadResourcesType.成长图片);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Cancel only closes the screen; the typed text and selection are not kept.
		mTxtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SendBlogActivity.this.finish();
			}
		});
		if (getTitle() != null) {
			mTxtTitle.setText(getTitle().toString());
		}
		mRecyclerView = (RecyclerView) findViewById(R.id.activity_send_blog_add_gv);
		etContent = (EditText) findViewById(R.id.activity_send_blog_content_et);
		// The keyboard starts closed.
		KeyBoardUtils.closeKeybord(etContent, this);
		rlSelectAlbum = (RelativeLayout) findViewById(R.id.activity_send_blog_album_ll);
		tvAlbum = (TextView) findViewById(R.id.activity_send_blog_album_name_tv);
		privatCb = (CheckBox) findViewById(R.id.activity_send_blog_privart_cb);
		imgFace = (ImageView) findViewById(R.id.activity_send_blog_face_img);
		mViewPager = (ViewPager) findViewById(R.id.activity_send_blogface_viewpager);
		mDotsLayout = (LinearLayout) findViewById(R.id.activity_send_blog_face_dots_container);
		llFaceEmoji = (LinearLayout) findViewById(R.id.activity_send_blog_ll_chat_face_emoji);
	}

	/**
	 * 设置或判断网络情况
	 */
	private void judgmentOrSetNetwork(final AddHomeMoodModel model) {
		// There are three cases. Wi-Fi-only on with just mobile data blocks the upload and offers
		// the settings screen. Wi-Fi-only off with just mobile data, before settings were visited,
		// asks before using data. Any other state uploads at once.
		if (BaseApplication.S_IsJustWifi == true
				&& BaseApplication.S_IsWifiConnection == false
				&& BaseApplication.S_IsMobileConnection == true) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage("当前网络处于非WIFI环境，如继续上传请前往设置界面将“仅在WIFI下上传”关闭")
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Here the cancel label is on the positive button and the settings
							// label on the negative one. Both re-enable publishing; the settings
							// button also opens SettingActivity.
							mTxtPublished.setEnabled(true);
						}
					})
					.setNegativeButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Marks that settings were opened, which skips the mobile-data prompt
							// on later publishes.
							isSet = true;
							Intent intent = new Intent(SendBlogActivity.this,
									SettingActivity.class);
							SendBlogActivity.this.startActivity(intent);
							mTxtPublished.setEnabled(true);
						}
					}).create();
			// Dismissing by touching outside counts as a cancel and also re-enables publishing.
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mTxtPublished.setEnabled(true);
				}
			});
			dialog.show();
		} else if (BaseApplication.S_IsJustWifi == false
				&& BaseApplication.S_IsWifiConnection == false
				&& BaseApplication.S_IsMobileConnection == true && isSet == false) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage("您正在使用非WIFI网络上传图片,会产生手机流量，是否继续上传？")
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mTxtPublished.setEnabled(true);
						}
					})
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A confirmed upload follows the same steps as the direct case below.
							Handler handler = new Handler();
							showDialog();
							uploadPicture(model);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									closeDialog();
									finish();
								}
							}, 600);
						}
					}).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mTxtPublished.setEnabled(true);
				}
			});
			dialog.show();
		} else {
			// The job is queued at once, then the progress dialog stays up for 600 ms before the
			// screen closes. Publishing is not re-enabled because the screen goes away.
			Handler handler = new Handler();
			showDialog();
			uploadPicture(model);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					closeDialog();
					finish();
				}
			}, 600);
		}
	}

	/**
	 * 显示加载框
	 */
	private void showDialog() {
		// The dialog is created lazily and reused, and it is not shown once the activity is
		// finishing.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在处理");
			dialog.setCanceledOnTouchOutside(false);
		}
		if (!this.isFinishing() && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 关闭加载框
	 */
	private void closeDialog() {
		if (!this.isFinishing()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				// Dropping the reference makes the next showDialog build a new dialog. While the
				// activity is finishing, nothing is dismissed here.
				dialog = null;
			}
		}
	}

	/**
	 * 再选择照片
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the results of the picker, camera, album screens and app settings screen,
		// matched by request code.
		switch (requestCode) {
			// The picker returns the whole selection, which replaces selectImages rather than
			// adding to it. It arrives in either serialized or FileModel form and again ends with
			// the add tile.
			case flag_select_image:
				if (resultCode == Activity.RESULT_OK && data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						ArrayList<PhoneImageModel> models = (ArrayList<PhoneImageModel>) bundle.getSerializable("selecteImage");
						if (models == null) {
							ArrayList<FileModel> selFileModels = bundle.getParcelableArrayList("SEL_FILE_MODEL");
							models = new ArrayList<>();
							if (selFileModels != null && selFileModels.size() > 0) {
								for (FileModel item : selFileModels) {
									PhoneImageModel imageModel = new PhoneImageModel();
									imageModel.setId(item.getFileId());
									imageModel.setName(item.getFileName());
									imageModel.setPhotoPath(item.getFilePath());
									imageModel.setThumbnail(item.getThumbnail());
									imageModel.setIsVideo(item.getFileType() == 1 ? 1 : 0);
									imageModel.setFileSize(item.getFileLength());
									imageModel.setFileType(item.getFileType() == 1 ? 1 : 0);
									models.add(imageModel);
								}
							}
							models.add(new PhoneImageModel());
						} else {
							models.add(new PhoneImageModel());
						}
						selectImages.clear();
						selectImages.addAll(models);
						mAdapter.initFileModels(selectImages);
					}
				}
				break;
			case flag_select_camer:
				if (resultCode == Activity.RESULT_OK && data != null) {
					// The trailing add tile is removed first so the new shot lands in front of it.
					if(selectImages.size() > 0){
						selectImages.remove(selectImages.size() - 1);
					}
					String cameraFilePath = data.getStringExtra("localFileUrl");
					if (!TextUtils.isEmpty(cameraFilePath)) {
						// Only .jpg results are added; any other file puts the tile back and
						// returns without refreshing the adapter.
						if(cameraFilePath.endsWith(".jpg")){
							PhoneImageModel ImageModel = new PhoneImageDAL().getPhoneImage(this, cameraFilePath);
							selectImages.add(ImageModel);
						}else{
							selectImages.add(new PhoneImageModel());
							return;
						}
						// The tile is re-added at the end and the adapter is refreshed; for
						// example, [a, tile] becomes [a, shot, tile].
						selectImages.add(new PhoneImageModel());
						mAdapter.initFileModels(selectImages);
					}
				}
				break;
			case flag_create_album:
				if (resultCode == Activity.RESULT_OK) {
					// Both id and name must be present. Only albumId and the shown name change,
					// not the albumName field.
					if (data.getStringExtra(ALBUMID) != null && data.getStringExtra(ALBUMNAME) != null) {
						albumId = data.getStringExtra(ALBUMID);
						tvAlbum.setText(data.getStringExtra(ALBUMNAME));
					}
				}
				break;
			case 103: {
				// RESULT_CANCELED arrives on return from the app settings
				// screen opened with code 103; the camera permission is checked again then.
				if (resultCode == RESULT_CANCELED) {
					postPermissions();
				}
			}
			break;
		}
	}

	/**
	 * Opens the in-app camera with TYPE_FROM set to 2; the result comes back in onActivityResult
	 * under the given request code.
	 */
	private void showCamera(int camera) {
		Intent intent = new Intent(this, CameraRecordingShootActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("TYPE_FROM", 2);
		startActivityForResult(intent,camera);
	}

	/**
	 * 显示操作菜单
	 */
	public void showActionSheet() {
		// Menu items come from MenuDAL.getAddBlog and are matched by their MenuIcon value in
		// onOtherButtonClick.
		ArrayList<MenuModel> list = MenuDAL.getAddBlog();
		MyActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(getResources().getString(R.string.string_cancel))
				.setOtherButtonTitles(list)
				.setCancelableOnTouchOutside(true).setListener(this).show();
		setTheme(R.style.ActionSheetStyleIOS7);
	}

	@Override
	public void onDismiss(MyActionSheet actionSheet, boolean isCancle) {
	}

	@Override
	public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel) {
		// Icon 0 opens the media picker and icon 1 the camera.
		switch (menuModel.MenuIcon) {
			case 0: {
				ArrayList<FileModel> selFileModels = new ArrayList<>();
				// The current selection, minus the add tile, is converted to FileModel objects and
				// passed to the picker along with a selection number of 30.
				for (int i = 0; i < selectImages.size() - 1; i++) {
					PhoneImageModel imageModel = selectImages.get(i);
					FileModel item = new FileModel();
					item.setFileId(imageModel.getId());
					item.setFilePath(imageModel.getPhotoPath());
					item.setFileName(imageModel.getName());
					item.setFileType(imageModel.getFileType());
					item.setThumbnail(imageModel.getThumbnail());
					selFileModels.add(item);
				}
				new LocalFileBundle.LocalFileBundleBuilder().setActivity(this).setFileModels(selFileModels).setLoaderType
						(1).setSelFileNum(30).setRequestCode(flag_select_image).build()
						.startActivityForResult();
			}
			break;
			case 1: {
				// The size counts the add tile, so the camera is allowed while at most 30 photos
				// are selected; 30 photos plus the tile make 31, which shows the limit toast.
				if (selectImages.size() < 31) {
					postPermissions();
				} else {
					BaseApplication.showResIdMsgToast(R.string.string_upload_image_count);
				}
			}
			break;
		}
	}

	private void postPermissions() {
		try {
			// Only the camera permission is needed. If it is missing, a request goes out with code
			// 0 and the outcome arrives in onPermissionsGranted or onPermissionsDenied. The camera
			// opens here only when the permission is already held.
			String[] perms = {Manifest.permission.CAMERA,};
			if (!EasyPermissions.hasPermissions(this, perms)) {
				for (String perm : perms) {
					if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
						if (perm.equals(Manifest.permission.CAMERA)) {
							EasyPermissions.requestPermissions(this, getString(R.string.please_camera), 0, perms);
							return;
						}
					}
				}
				return;
			}
			showCamera(flag_select_camer);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取相册列表
	 *
	 * @param requestUrl
	 */
	void getHomeAlbumList(String requestUrl) {
		// Loads the albums for the current child and user through an asynchronous GET.
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.sendSignGetAsyncRequest(requestUrl, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel mHttpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				// A response status of 1 means success, and the data field holds a JSON array of
				// AlbumModel.
				if (mHttpResultModel.getResponseStatus() == 1) {
					Gson gson = new Gson();
					ArrayList<AlbumModel> albumNameModels = gson.fromJson(mHttpResultModel.getData(), new TypeToken<ArrayList<AlbumModel>>() {
					}.getType());
					if (albumNameModels != null) {
						if (albumNameModels.size() > 0) {
							// The first album becomes the selected album and is saved as the
							// default, so later launches read it from preferences without asking
							// the server.
							AlbumModel albumModel = albumNameModels.get(0);
							albumId = albumModel.getAlbumId();
							tvAlbum.setText(albumModel.getAlbumName());
							SPUtils.put(SendBlogActivity.this, getResources().getString(R.string.key_user_info), getResources().getString(R.string.key_DefaultAlbumName), albumModel.getAlbumName());
							SPUtils.put(SendBlogActivity.this, getResources().getString(R.string.key_user_info), getResources().getString(R.string.key_DefaultAlbumId), albumModel.getAlbumId());
						} else {
							// An empty or missing list means there is no album to select; the row
							// then shows the create-album prompt.
							tvAlbum.setText(getResources().getString(R.string.title_create_album));
							BaseApplication.showResIdMsgToast(R.string.title_create_album);
						}
					} else {
						tvAlbum.setText(getResources().getString(R.string.title_create_album));
						BaseApplication.showResIdMsgToast(R.string.title_create_album);
					}
				} else {
					BaseApplication.showStringMsgToast("获取服务器数据失败,请重试");
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A network failure only shows a toast, and the album row keeps whatever it
				// showed.
				BaseApplication.showErrorNetworkToast();
			}
		});
	}

	/**
	 * 添加图文分享日志
	 */
	protected void addHomeMood(String requestUrl, AddHomeMoodModel moodModel) {
		// Posts a text-only entry as a JSON body built from AddHomeMoodModel with Gson.
		HttpUtil httpUtil = new HttpUtil();
		RequestParams mRequestParams = new RequestParams();
		// 将数据包装在参数集合中
		String data = new Gson().toJson(moodModel);
		try {
			// UTF-8 is a charset every Java platform supports, so this encoding is always
			// available.
			mRequestParams.setBodyEntity(new StringEntity(data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		httpUtil.sendSignPostAsyncRequest(requestUrl, mRequestParams, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Publishing is re-enabled as soon as any response arrives, so a rejected post can
				// be retried.
				mTxtPublished.setEnabled(true);
				HttpResultModel mHttpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				if (mHttpResultModel.getResponseStatus() == 1) {
					Gson gson = new Gson();
					// Success needs status 1 and non-empty data. The returned DynamicModel is
					// wrapped in a HomeDynamicModel of type 2 and posted on EventBus for other
					// subscribers, and then the screen closes.
					if (mHttpResultModel.getData() != null && !mHttpResultModel.getData().isEmpty()) {
						DynamicModel model = gson.fromJson(mHttpResultModel.getData(), new TypeToken<DynamicModel>() {
						}.getType());
						HomeDynamicModel dynamicModel = new HomeDynamicModel();
						dynamicModel.setType(2);
						dynamicModel.setDynamicModel(model);
						EventBus.getDefault().post(dynamicModel);
						SendBlogActivity.this.finish();
						BaseApplication.showStringMsgToast("添加成功");
					} else {
						BaseApplication.showStringMsgToast("添加失败");
					}
				} else {
					BaseApplication.showStringMsgToast("添加失败");
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				BaseApplication.showErrorNetworkToast();
				mTxtPublished.setEnabled(true);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread when a MyPhotoModel is posted. The first entry with
	 * the same id is removed from selectImages, and the adapter is told to remove that id too.
	 */
	public void onEventMainThread(final MyPhotoModel cropPhotoModel) {
		if (cropPhotoModel != null) {
			String photoId = cropPhotoModel.id;
			if (selectImages != null && selectImages.size() > 0) {
				for (int i = 0; i < selectImages.size(); i++) {
					if (cropPhotoModel.id.equals(selectImages.get(i).getId())) {
						selectImages.remove(i);
						break;
					}
				}
				mAdapter.removeModel(photoId);
			}
		}
	}

	/**
	 * Adapter callback for a tapped cell. The last adapter position is the add tile and opens the
	 * media picker with the current selection. Any other position opens PreviewPhotoView on the
	 * photo list without the tile, starting at the tapped index.
	 */
	@Override
	public void clickIndexFile(int position, ArrayList<PhoneImageModel> models) {
		if (mAdapter.getItemCount() - 1 == position) {
			// The keyboard is closed before the picker opens.
			KeyBoardUtils.closeKeybord(etContent, this);
			ArrayList<FileModel> selFileModels = new ArrayList<>();
			for (int i = 0; i < selectImages.size() - 1; i++) {
				PhoneImageModel imageModel = selectImages.get(i);
				FileModel item = new FileModel();
				item.setFileId(imageModel.getId());
				item.setFilePath(imageModel.getPhotoPath());
				item.setFileName(imageModel.getName());
				item.setFileType(imageModel.getFileType());
				item.setThumbnail(imageModel.getThumbnail());
				selFileModels.add(item);
			}

			new LocalFileBundle.LocalFileBundleBuilder().setActivity(this).setFileModels(selFileModels).setLoaderType
					(1).setSelFileNum(30).setRequestCode(flag_select_image).build().startActivityForResult();
		} else {
			if (selectImages.size() > 0) {
				ArrayList<MyPhotoModel> myPhotoModels = new ArrayList<MyPhotoModel>();
				for (int i = 0; i < selectImages.size() - 1; i++) {
					MyPhotoModel photoModel = new MyPhotoModel();
					photoModel.addDate = selectImages.get(i).getShootDate();
					photoModel.id = selectImages.get(i).getId();
					photoModel.photoName = selectImages.get(i).getName();
					photoModel.photoPath = selectImages.get(i).getPhotoPath();
					photoModel.thumbnail = selectImages.get(i).getThumbnail();
					myPhotoModels.add(photoModel);
				}
				Intent intent = new Intent(this, PreviewPhotoView.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("photo_list_model", myPhotoModels);
				bundle.putInt("ImagePosition", position);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
	}

	/**
	 * Called by the adapter with a position to delete; the same index is removed from selectImages
	 * so both lists stay aligned.
	 */
	@Override
	public void removeModelIndex(int position) {
		if(selectImages != null && selectImages.size() > 0){
			selectImages.remove(position);
		}
	}

	/**
	 * Reached through EasyPermissions for the request code 0 used in postPermissions; the camera
	 * opens only if the permission is actually held now.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		if (requestCode == 0) {
			if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
				showCamera(flag_select_camer);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Passing the result on to EasyPermissions is what triggers onPermissionsGranted and
		// onPermissionsDenied.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, SendBlogActivity.this);
	}

	/**
	 * When the camera permission is denied for request 0, a dialog offers the system app details
	 * screen. That screen is opened with code 103 so onActivityResult checks the permission again
	 * on return; the cancel button does nothing.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		if (requestCode == 0) {
			if (perms.size() > 0) {
				boolean isAppSetting = false;
				for (String item : perms) {
					if (item.equals(Manifest.permission.CAMERA)) {
						isAppSetting = true;
						break;
					}
				}
				if (isAppSetting) {
					MyAlertDialog.showAlertDialog(this, getResources().getString(R.string.please_app_setting_camera), "取消",
							"去设置", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivityForResult(new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
											.setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null)), 103);
								}
							});
				}
			}
		}
	}
}
