/*
 * Runs the settings screen: the avatar, a Wi-Fi-only switch kept in shared preferences, a
 * cache-size label with a clear action, logout, and two menu lists built from MenuDAL rows.
 * Tapping the avatar opens an action sheet that starts either a gallery picker or the camera.
 * onActivityResult sends the picked image to a system crop activity, and the crop result is shown
 * as the avatar and queued for upload as a mood record. imgSavePath and name carry the target file
 * across these activity round trips. Returning from the password screen with a result that is not
 * cancelled sends the user to LoginActivity.
 */
package growing.home.more;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.BaseApplication;
import com.norrovio.MainActivity;
import com.norrovio.MyBaseActivity;
import com.norrovio.R;
import com.nostra13.universalimageloader.utils.StorageUtils;

import growing.common.FileSizeUtil;
import growing.home.common.GetResourcesUtils;
import growing.common.SPUtils;
import growing.home.dal.MenuDAL;
import growing.home.dal.UploadFileDal;
import growing.home.image.EjiangImageLoader;
import growing.home.login.LoginActivity;
import growing.home.login.SaveUserInfo;
import growing.home.model.AddMoodModel;
import growing.model.MenuModel;
import growing.home.model.UploadFileModel;
import growing.myview.MyActionSheet;
import growing.home.myview.MyAlertDialog;
import growing.home.sqlite.UploadSqliteDAL;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class SettingActivity extends MyBaseActivity implements MyActionSheet.ActionSheetListener {

	/**
	 * Saves the pending image path and file name so onCreate can restore them if the activity is
	 * recreated while the camera or crop screen is in front. Without this, onActivityResult and
	 * getImageToView would read null paths.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imgSavePath", imgSavePath);
		outState.putString("name", name);
	}

	@Override
	public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {
		
	}

	/**
	 * Dispatches on the chosen row's MenuIcon: 0 opens a gallery picker and 1 opens the camera.
	 * Any other value does nothing.
	 */
	@Override
	public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel model) {
		switch (model.MenuIcon) {
		case 0:
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*"); // 设置文件类型
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, FLAG_PHOTO);
			break;
		case 1:
			// The file name is the current epoch milliseconds plus ".jpg", so each capture gets a
			// new file in the app's external Pictures directory.
			name = System.currentTimeMillis() + ".jpg";
			imgSavePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
					+ "/" + name;
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to imgSavePath; the FLAG_CAMERA
			// branch of onActivityResult then reads that same path.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(imgSavePath)));
			startActivityForResult(intentFromCapture, FLAG_CAMERA);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the values written by onSaveInstanceState before any later onActivityResult
		// needs them.
		if (savedInstanceState != null) {
			imgSavePath = savedInstanceState.getString("imgSavePath");
			name = savedInstanceState.getString("name");
		}
		setContentView(R.layout.setting_activity);
		llPhone = (LinearLayout) findViewById(R.id.setting_activity_phone_ll);
		llSetting = (LinearLayout) findViewById(R.id.setting_activity_setting_info_ll);
		cbWifi = (CheckBox) findViewById(R.id.setting_activity_setting_set_wifi_cb);
		llClearCache = (RelativeLayout) findViewById(R.id.setting_activity_setting_clear_cache);
		btnOutLogin = (Button) findViewById(R.id.setting_activity_setting_out_login_btn);
		imgHeader = (ImageView) findViewById(R.id.setting_activity_header_img);
		EjiangImageLoader loader = new EjiangImageLoader(
				BaseApplication.CurrentUserPhoto, imgHeader);
		loader.SetDisplayRoundImage(10);
		tvCacheFile = (TextView) findViewById(R.id.setting_activity_setting_clear_cache_tv);
		// Shows the current size of the image loader's cache directory; the clear-cache dialog
		// recomputes it after deleting.
		tvCacheFile.setText(FileSizeUtil.getAutoFileOrFilesSize(StorageUtils
				.getCacheDirectory(this).getPath()));

		// SPUtils.get returns an Object, so it is converted to a string and parsed. Because the
		// default is true, the box starts checked when nothing has been stored yet.
		cbWifi.setChecked(Boolean.parseBoolean(SPUtils.get(this,
				GetResourcesUtils.getResourcesString(this, R.string.key_user_info), 
				GetResourcesUtils.getResourcesString(this, R.string.key_UserIsJustWifi),
				true).toString()));
		cbWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Updates the in-memory flag and the stored preference together, so the app sees
				// the change right away and after a restart.
				BaseApplication.S_IsJustWifi = isChecked;
				SPUtils.put(SettingActivity.this, GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_user_info),
						GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_UserIsJustWifi), isChecked);
			}
		});
		
		btnOutLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On logout, stored user data is cleared and LoginActivity is started. Both
				// MainActivity and this screen are finished so Back cannot return into the old
				// session.
				SaveUserInfo.clearSoftInfo(SettingActivity.this);
				SaveUserInfo.clearUserInfo(SettingActivity.this);
				Intent intent = new Intent(SettingActivity.this,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				SettingActivity.this.startActivity(intent);
				MainActivity.instance.finish();
				SettingActivity.this.finish();
			}
		});

		llClearCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyAlertDialog()
						.showAlertDialog(
								SettingActivity.this,
								SettingActivity.this.getResources().getString(
										R.string.string_hint),
								SettingActivity.this.getResources().getString(
										R.string.string_is_clear_cache),
								SettingActivity.this.getResources().getString(
										R.string.string_determine),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										FileSizeUtil.deleteFolderFile(
												StorageUtils
														.getCacheDirectory(
																SettingActivity.this)
														.getPath(), false);
										// The label is refreshed only after the user confirms the
										// dialog.
										tvCacheFile
												.setText(FileSizeUtil
														.getAutoFileOrFilesSize(StorageUtils
																.getCacheDirectory(
																		SettingActivity.this)
																.getPath()));
									}
								}).show();
			}
		});
		imgHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActionSheet();
			}
		});
		// Each MenuModel becomes one clickable row from LoadMoreMenu: phone-related rows go in the
		// first list, the rest in the second.
		ArrayList<MenuModel> listSchool = MenuDAL.getSettingPhoneMenu();
		for (MenuModel model : listSchool) {
			llPhone.addView(LoadMoreMenu(model));
		}
		ArrayList<MenuModel> listHome = MenuDAL.getSettingMenu();
		for (MenuModel model : listHome) {
			llSetting.addView(LoadMoreMenu(model));
		}
	}

	/**
	 * Inflates one settings row, shows the model's name, and starts model.MenuActivity on click.
	 * The update-password row is found by comparing display names and is started for a result, so
	 * onActivityResult can log out after a password change.
	 */
	private View LoadMoreMenu(final MenuModel model) {
		
		View view = LayoutInflater.from(this).inflate(
				R.layout.setting_activity_item, null);
		
		TextView tv = (TextView) view.findViewById(R.id.setting_activity_itme_name_tv);
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.setting_activity_itme_rl);
		tv.setText(model.MenuName);
		if(model.MenuName.equals(getResources().getString(R.string.title_activity_update_phone))){
			TextView tvPhone = (TextView) view.findViewById(R.id.setting_activity_itme_phone_tv);
			tvPhone.setVisibility(View.VISIBLE);
			String phone = SPUtils.get(SettingActivity.this, GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_user_info),
					GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_Phone), "").toString();
			// Masks the stored phone number by keeping the first three characters and everything
			// from index 7 on. For example, "13812345678" becomes "138****5678".
			if(phone.length()>0){
				String start = phone.substring(0,3);
				String end = phone.substring(7,phone.length());
				tvPhone.setText(start + "****" + end);
			}else{
				tvPhone.setText("暂无绑定手机号");
			}
		}
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, model.MenuActivity);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if(model.MenuName.equals(SettingActivity.this.getResources().getString(R.string.title_activity_update_pwd))){
					SettingActivity.this.startActivityForResult(intent, FLAG_UPDATEPWD);
				}else{
					SettingActivity.this.startActivity(intent);
				}
			}
		});
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Fixes each row at 55dp, converted to pixels for the current screen.
		params.height = dp2px(55);
		view.setLayoutParams(params);
		return view;
	}
	
	/**
	 * Converts dp to pixels with the display density and truncates to int. At density 2.0, 55dp
	 * becomes 110 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	ImageView imgHeader;
	/**
	 * Request codes for startActivityForResult. FLAG_CLIP has the value 2, which is the literal
	 * request code that onActivityResult passes to cropImageUri, so crop results arrive as
	 * FLAG_CLIP.
	 */
	private static final int FLAG_CAMERA = 1;
	private static final int FLAG_CLIP = 2;
	private static final int FLAG_PHOTO = 0;
	private static final int FLAG_UPDATEPWD = 3;
	/**
	 * Path of the image currently being captured or cropped. It is set before the camera or crop
	 * activity is started and read when its result comes back.
	 */
	String imgSavePath;
	String name;
	Button btnOutLogin;
	RelativeLayout llClearCache;
	TextView tvCacheFile;
	LinearLayout llPhone;
	LinearLayout llSetting;
	CheckBox cbWifi;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so backing out of the picker, camera or crop leaves the
		// avatar unchanged.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case FLAG_PHOTO:
				cropImageUri(data.getData(), 800, 800, 2, FLAG_PHOTO);
				break;
			case FLAG_CAMERA:
				File tempFile = new File(imgSavePath);
				cropImageUri(Uri.fromFile(tempFile), 800, 800, 2, FLAG_CAMERA);
				break;
			case FLAG_CLIP:
				getImageToView();
				break;
			// After a successful password change, auto-login is turned off and the user is sent to
			// LoginActivity. Both this screen and MainActivity are finished.
			case FLAG_UPDATEPWD:
				Intent intent = new Intent(SettingActivity.this,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				SettingActivity.this.startActivity(intent);
				SPUtils.put(SettingActivity.this, GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_user_info),
						GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_UserAutoLogin), false);
				finish();
				MainActivity.instance.finish();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes only the image bounds (inJustDecodeBounds) and clamps the requested output size to
	 * the source size. For a 600x1000 source and 800x800 requested, the crop asks for 600x800. For
	 * a camera image the crop overwrites the captured file; for a gallery image it writes to a new
	 * file.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode, int flag) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Uri imageUri = null;
		if (flag == FLAG_CAMERA) {
			BitmapFactory.decodeFile(imgSavePath, options);
			imageUri = uri;
		} else if (flag == FLAG_PHOTO) {
			String path = "";
			// A file Uri is turned into a path by stripping its scheme prefix. A content Uri is
			// resolved through the MediaStore DATA column; if that column or row is missing, path
			// stays empty.
			if (uri.getScheme().compareTo(ContentResolver.SCHEME_FILE) == 0) {
				path = uri.toString();
				path = uri.toString().replace("file://", "");
			} else {
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				try {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index >= 0 && cursor.moveToFirst()) {
						path = cursor.getString(column_index);
					}
				} finally {
					cursor.close();
				}
			}
			BitmapFactory.decodeFile(path, options);
			// A gallery crop gets a fresh name and path so the picked original is not overwritten.
			// name is updated too because getImageToView uses it as the upload's file name.
			name = System.currentTimeMillis() + ".jpg";
			imgSavePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
					+ "/" + name;
			imageUri = Uri.parse("file:///" + imgSavePath);
		}
		int width = options.outWidth;
		int height = options.outHeight;
		if (outputX > width) {
			outputX = width;
		}
		if (outputY > height) {
			outputY = height;
		}
		// Asks a crop activity for a square (1:1) JPEG written to imageUri. return-data is false,
		// so the result Intent carries no bitmap and getImageToView reads imgSavePath instead.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Shows the cropped file as the avatar, then builds a type-3 mood record with one attached
	 * file. The record is stored in SQLite and queued for upload. If no server photo path is
	 * stored, an error toast is shown and nothing is queued, though the new avatar is still
	 * displayed locally.
	 */
	private void getImageToView() {
		Bitmap bmp = BitmapFactory.decodeFile(imgSavePath);
		imgHeader.setImageBitmap(bmp);
		AddMoodModel addModel = new AddMoodModel();
		addModel.addType = 3;
		addModel.albumId = "";
		addModel.content = "修改用户头像";
		addModel.isprivate = 1;
		addModel.moodId = UUID.randomUUID().toString();
		addModel.studentId = BaseApplication.CurrentChildId;
		addModel.userId = BaseApplication.CurrentUserId;

		String serverPath = SPUtils.get(this, GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_path_soft_info),
				GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_PathTeacherPhoto), "").toString();
		if (serverPath.isEmpty()) {
			BaseApplication.showResIdMsgToast(R.string.string_upload_error);
		} else {
			UploadFileModel fileModel = new UploadFileModel();
			
			fileModel.localpath = imgSavePath;
			// The file model is linked to its mood through the shared random moodId.
			fileModel.moodid = addModel.moodId;

			fileModel.fileId = java.util.UUID.randomUUID().toString();
			fileModel.fileName = name;
			// The server-side name is derived from the random fileId, while fileName keeps the
			// local timestamp name.
			fileModel.serverName = fileModel.fileId + ".jpg";
			fileModel.serverpath = serverPath;
			fileModel.uploadFileType = 0;
			fileModel.uploadtype = 3;

			// fileList is keyed by fileId; with one entry, fileCount is 1.
			addModel.fileList.put(fileModel.fileId, fileModel);
			addModel.fileCount = addModel.fileList.size();
			new UploadSqliteDAL(this).addMoodInfo(addModel);
			new UploadFileDal().AddFileUpload(addModel);
		}
	}
	
	/**
	 * Writes the bitmap to imgPath as PNG, creating the file first. The quality value 100 has no
	 * effect for PNG.
	 */
	public void saveMyBitmap(String imgPath, Bitmap bmp) throws IOException {
		File f = new File(imgPath);
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the action sheet from MenuDAL.getAddBlog. With this activity as listener, a tapped
	 * row reaches onOtherButtonClick.
	 */
	public void showActionSheet() {
		ArrayList<MenuModel> list = MenuDAL.getAddBlog();
		MyActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(
						getResources().getString(R.string.string_cancel))
				.setOtherButtonTitles(list).setCancelableOnTouchOutside(true)
				.setListener(this).show();
		setTheme(R.style.ActionSheetStyleIOS7);
	}
}
