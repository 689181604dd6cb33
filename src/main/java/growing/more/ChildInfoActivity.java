/*
 * Shows one child's profile (name, birthday, sex and avatar), taken from a model in the launching
 * intent, and lists the child's guardians fetched from the server. The user can edit birthday and
 * sex or replace the avatar. Editing is a two-click toggle on the toolbar action: the first click
 * enters edit mode, and the second validates, asks for confirmation and posts the change. Success
 * is sent to a static Handler registered through setHandler and, for basic info, posted on
 * EventBus. The avatar runs picker, onActivityResult, getImageToView upload, callBack and then
 * postUpadteStudentIcon, and these asynchronous steps share headerMap, uploadHeaderUrl and
 * imgCutPath.
 */
package growing.more;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ejiang.common.UploadFileModel;
import com.ejiang.uploadmodel.UploadJsonDataModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.medialibrary.LocalFileBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import growing.adapter.ChildParentAdapter;
import growing.common.BaseApplication;
import growing.common.DateTimePickDialogUtil;
import growing.home.image.EjiangImageLoader;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.StorageUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.FileUploadMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.StudentMethod;
import growing.model.AddStudentModel;
import growing.model.EventBusModel;
import growing.model.MenuModel;
import growing.model.ParentModel;
import growing.model.UpdateStudentPhotoModel;
import growing.model.UserStudentModel;
import growing.myview.MyActionSheet;
import growing.myview.MyAlertDialog;
import growing.upload.xutilsupload.xUtilsUpload;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

//孩子信息
public class ChildInfoActivity extends ToolBarActivity implements MyActionSheet.ActionSheetListener,EasyPermissions.PermissionCallbacks
{
	/**
	 * Extra keys exposed to callers; initDate itself reads one serialized UserStudentModel from
	 * the child_info_userStudentModel extra instead.
	 */
	public static final String STUDENTID = "studentid";
	public static final String STUDENTNAME = "studentname";
	public static final String STUDENTSEX = "studentsex";
	public static final String STUDENTBIRTHDAY = "studentbirthday";
	public static final String STUDENTRELATION = "studentrelation";

	private TextView tvEditAction, tvName, tvStudentSex;
	private EditText tvBirthday,tvNamed;
	private RadioGroup radioGroup;
	private RadioButton btnMale, btnFemale;
	//Handler
	private static Handler cHandler;
	//修改状态
	private Boolean isUpdate = false;
	/**
	 * Set after the server confirms a basic-info save; isUpdate, by contrast, tracks whether the
	 * form is currently in edit mode.
	 */
	private boolean isUpdateSuccess = false;
	//头像
	private ImageView imgHeader;
	//其他属性
	private String sex, studentHeader;
	//监护人
	private ListView lvParent;
	private ChildParentAdapter adapter;
	/**
	 * Backing list owned by the adapter; getStudentParentsData appends to this same instance in
	 * place, so it must not be reassigned after the adapter is built.
	 */
	private ArrayList<ParentModel> parentList;
	//学生ID
	private String mStudentId;
	//相机常量
	private static final int FLAG_PHOTO = 540;
	/**
	 * Request codes for startActivityForResult; onActivityResult handles FLAG_PHOTO and FLAG_CLIP
	 * results, and FLAG_CAMERA only on cancel.
	 */
	private static final int FLAG_CAMERA = 541;
	private static final int FLAG_CREATE_USER = 543;
	private static final int FLAG_CLIP = 542;
	/**
	 * Camera output file path set by showCamera; the file is deleted when the capture is cancelled
	 * and again in onDestroy.
	 */
	private String imgSavePath;
	//图片路径
	private Uri imgLocalPath;
	//图片裁剪后路径
	private Uri imgCutPath;
	//上传的头像：0 小头像，1 大头像
	private HashMap<Integer, String> headerMap = new HashMap<>();
	//上传路径
	private String uploadHeaderUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.child_info_activity);

		// Order matters: initViews binds the views that initDate fills, and setEvent attaches
		// listeners to those same views.
		initViews();
		initDate();
		setEvent();
	}

	private void setEvent(){
		// Keeps sex equal to the checked button's label text while editing; the save step still
		// reassigns it from btnMale.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取变更后的选中项的ID
				int radioButtonId = group.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton) ChildInfoActivity.this.findViewById(radioButtonId);
				sex = (String) rb.getText();
			}

		});
		// All three views share one listener that dispatches on view id.
		tvBirthday.setOnClickListener(listener);
		imgHeader.setOnClickListener(listener);
		mLlReturn.setOnClickListener(listener);
	}

	//初始化数据
	private void initDate(){
		// Without extras the views keep their layout defaults and mStudentId stays null for the
		// adapter and the guardian request below.
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			UserStudentModel userStudentModel=(UserStudentModel)bundle.getSerializable("child_info_userStudentModel");
			tvName.setText(userStudentModel.getStudentName());
			// Only the date part of the stored birthday ("2020-03-12T00:00:00") is shown, and sent on save.
			tvBirthday.setText(userStudentModel.getBirthday().split("[T ]")[0]);
			mStudentId=userStudentModel.getStudentId();
			studentHeader=userStudentModel.getStudentHeader();
			// Trimmed because edit mode compares sex with the literal 男 exactly; any other value
			// checks the female button.
			sex=userStudentModel.getStudentSex().trim();
			// Read-only mode: sex is shown as text and the radio group stays hidden until edit
			// mode is entered.
			tvStudentSex.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.GONE);
			tvStudentSex.setText(sex);
		}
		// Loads studentHeader into imgHeader with a rounded display; the same view is later
		// overwritten by a freshly uploaded avatar.
		EjiangImageLoader imageLoader=new EjiangImageLoader(studentHeader, imgHeader);
		imageLoader.SetDisplayRoundImage(10);
		parentList=new ArrayList<>();
		adapter=new ChildParentAdapter(parentList, mStudentId, this);
		lvParent.setAdapter(adapter);
		getStudentParentsData();
	}

	//初始化控件
    private void initViews(){
		tvName=(TextView)findViewById(R.id.child_info_activity_item_name_tv);
		tvBirthday=(EditText) findViewById(R.id.child_info_activity_item_brithday_tv);
		imgHeader=(ImageView)findViewById(R.id.child_info_activity_header_img);
		lvParent=(ListView)findViewById(R.id.child_info_activity_parent_lv);
		tvStudentSex=(TextView)findViewById(R.id.tv_student_sex);
		radioGroup=(RadioGroup)findViewById(R.id.sex_radioGroup) ;
		btnMale=(RadioButton)findViewById(R.id.radioMale);
		btnFemale=(RadioButton)findViewById(R.id.radioFemale);
		// TYPE_NULL keeps the soft keyboard away, so the birthday changes only through the date
		// picker that opens in edit mode.
		tvBirthday.setInputType(InputType.TYPE_NULL);

        // The action label is built in code and added to the toolbar container; its text also
        // serves as the edit-mode marker that returnEdit checks.
        tvEditAction = new TextView(this);
        tvEditAction.setText(R.string.string_child_info_update);
        tvEditAction.setTextSize(16);
        tvEditAction.setTextColor(getResources().getColor(R.color.color_comment));
        tvEditAction.setGravity(Gravity.CENTER_VERTICAL);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Gravity.CENTER_VERTICAL);
        tvEditAction.setLayoutParams(layoutParams);

        mLlEdit.addView(tvEditAction);
        if (this.getTitle()!=null)
        {
            mTxtTitle.setText(this.getTitle().toString());
        }

        if(mLlEdit!=null)
        {
        	// Clicks on the container, not on the TextView, reach the shared listener, whose
        	// ll_edit case toggles edit mode.
        	mLlEdit.setOnClickListener(listener);
        }
    }

	//获取当前学生的监护人信息
	private void getStudentParentsData(){
		String parUrl= StudentMethod.getParentByStudent(mStudentId);
		HttpUtil httpUtil=new HttpUtil();
		// Signed GET. Status 1 parses Data as a JSON array of ParentModel and appends it. Another
		// status shows a failure toast. A null parsed model does nothing, and a transport failure
		// shows the network toast.
		httpUtil.sendSignGetAsyncRequest(parUrl, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel resultModel= HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				if(resultModel!=null){
					if(resultModel.getResponseStatus()==1){
						Gson gson=new Gson();
						// The TypeToken keeps the generic element type, so Gson builds ParentModel
						// objects rather than plain maps.
						ArrayList<ParentModel> tempList= gson.fromJson(resultModel.getData(), new TypeToken<ArrayList<ParentModel>>(){}.getType());
						if(tempList!=null){
							parentList.addAll(tempList);
							adapter.notifyDataSetChanged();
						}
					}else{
						BaseApplication.showStringMsgToast("获取数据失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				BaseApplication.showErrorNetworkToast();
			}
		});
	}

	/**
	 * One click handler for the edit action, return, avatar and birthday views, chosen by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.ll_edit:
					// The first click enters edit mode and preselects the radio button matching
					// sex; the second click validates and asks to save.
					if (!isUpdate)
					{
						isUpdate = true;
						//修改背景
						tvBirthday.setBackgroundResource(R.drawable.bg_edittext);
						//编辑按钮
						tvEditAction.setText(R.string.string_child_info_complete);
						radioGroup.setVisibility(View.VISIBLE);
						tvStudentSex.setVisibility(View.GONE);
						if(sex.equals("男")){
							btnMale.setChecked(true);
							btnFemale.setChecked(false);
						}
						else{
							btnMale.setChecked(false);
							btnFemale.setChecked(true);
						}
					}
					else
					{
						// sex is recomputed from btnMale instead of trusting the radio listener,
						// so the value sent is only ever 男 or 女.
						if(btnMale.isChecked()){
							sex="男";
						}else{
							sex="女";
						}
						// An empty birthday aborts with a toast and leaves edit mode on, so the
						// user can pick a date and click again.
						if(tvBirthday.length()==0){
							BaseApplication.showResIdMsgToast(R.string.string_title_brithday);
							return;
						}
						// updateStudentInfo runs only from the dialog's confirm button.
						new MyAlertDialog().showAlertDialog(ChildInfoActivity.this,"修改", "确定修改孩子信息？","确认", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
									updateStudentInfo();
							}
						}).show();
					}
					break;
				case R.id.ll_retrun:
					returnEdit();
					break;
				case R.id.child_info_activity_header_img:
					// Opens the media picker for a single image with a 1:1 crop and an 800x800
					// output; the result comes back to onActivityResult under FLAG_PHOTO.
					new LocalFileBundle.LocalFileBundleBuilder()
							.setActivity(ChildInfoActivity.this)
							.setLoaderType(1)
							.setSelFileNum(1)
							.setFromType(1)
							.setImgCutY(1)
							.setImgCutX(1)
							.setOutImgHeight(800)
							.setOutImgWidth(800)
							.setIsShowCut(true)
							.setRequestCode(FLAG_PHOTO)
							.build()
							.startActivityForResult();
					break;
				case R.id.child_info_activity_item_brithday_tv:
					// The date picker opens only in edit mode; the helper writes the chosen date
					// into tvBirthday.
					if(isUpdate){
						DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(ChildInfoActivity.this);
			   			dateTimePicKDialog.dateTimePicKDialog(tvBirthday);
					}
					break;
			}
		}
	};

	//执行修改学生基本信息
	private void updateStudentInfo(){
		// Edit mode is left and the label restored before the request goes out. A failed save
		// therefore no longer counts as editing, while the radio group stays visible until a
		// success hides it.
		isUpdate = false;
		//编辑按钮
		tvEditAction.setText(R.string.string_child_info_update);
		// Only birthday, sex and id are sent; the name is never part of this update.
		AddStudentModel addStudentModel=new AddStudentModel();
		addStudentModel.setBirthday(tvBirthday.getText().toString());
		addStudentModel.setSex(sex);
		addStudentModel.setStudentId(mStudentId);
		setUpdateStudentInfor(addStudentModel);
	}
	
	//设置修改后学生基础信息
	private void setUpdateStudentInfor(AddStudentModel student){
		// Posts the model as a UTF-8 JSON body through a signed POST.
		String url=StudentMethod.setPostUpdateStudentInfo();
		Gson gson=new Gson();
		RequestParams requestParams=new RequestParams();
		String gsonStr=gson.toJson(student);
		try {
			requestParams.setBodyEntity(new StringEntity(gsonStr,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil httpUtil=new HttpUtil();
		httpUtil.sendSignPostAsyncRequest(url, requestParams, new RequestCallBack<String>() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel resultModel=HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				if(resultModel!=null){
					if(resultModel.getResponseStatus()== 1){
						// Success needs status 1 and Data equal to the exact string true; any
						// other Data shows the failure toast and closes the screen.
						if(resultModel.getData().equals("true")){
							BaseApplication.showStringMsgToast("修改成功");
							isUpdateSuccess = true;
							radioGroup.setVisibility(View.GONE);
							tvStudentSex.setVisibility(View.VISIBLE);
							tvStudentSex.setText(sex);
							tvBirthday.setBackground(null);
							// A new model holding only birthday and sex goes to the registered
							// handler as what 1, so cHandler must have been set through setHandler
							// before this point.
							UserStudentModel userStudentModel=new UserStudentModel();
							userStudentModel.setBirthday(tvBirthday.getText().toString());
							userStudentModel.setStudentSex(sex);
							Message msg=new Message();
							msg.obj=userStudentModel;
							msg.what=1;
							cHandler.sendMessage(msg);
							EventBusModel eventBusModel=new EventBusModel();
							eventBusModel.setType(2);
							EventBus.getDefault().post(eventBusModel);
						}else{
							BaseApplication.showStringMsgToast(getString(R.string.string_update_failure));
							finish();
						}
					}else{
						// A status other than 1 shows a toast and keeps the screen and the current
						// field values as they are.
						BaseApplication.showStringMsgToast("获取网络数据失败");
					}
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				BaseApplication.showErrorNetworkToast();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as handled and goes through returnEdit so an unsaved edit is
		// confirmed before closing.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			returnEdit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void returnEdit()
	{
		// Edit mode is detected from the label text matching 完成, not from isUpdate. When it
		// matches, closing needs confirmation; otherwise the activity finishes at once.
		if(tvEditAction.getText().equals("完成")){
			new MyAlertDialog().showAlertDialog(ChildInfoActivity.this,"", "正在修改孩子信息是否退出？","确认", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			}).show();
		}
		else
		{
			this.finish();
		}
	}

//*******************************************************图片上传部分******************************************************************//

	/**
	 * 选择图片或裁剪返回以后
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result except a cancel is processed. The picker returns its selection as a
		// SEL_FILE_MODEL parcelable list in the extras.
		if(resultCode!=RESULT_CANCELED){
			switch (requestCode){
				//相册
				case FLAG_PHOTO: {
					Bundle bundle=data.getExtras();
					if(bundle!=null){
						ArrayList<FileModel> fileModels= bundle.getParcelableArrayList("SEL_FILE_MODEL");
						if(fileModels!=null&&fileModels.size()>0){
							FileModel model=fileModels.get(0);
							if(model!=null){
								// 0 图片，1视频，2音频，3文档
								switch (model.getFileType()) {
									case 0: {
										// The path returned by the picker becomes imgCutPath,
										// which the avatar success handler later decodes and
										// onDestroy deletes.
										imgCutPath=Uri.parse(model.getFilePath());
										if (!TextUtils.isEmpty(imgCutPath.getPath())) {
											getImageToView(imgCutPath.getPath());
										}
									}
								}
							}else{
							    ToastUtils.shortToastMessage(ChildInfoActivity.this,"Cannot retrieve selected image");
							}
						}else{
							ToastUtils.shortToastMessage(ChildInfoActivity.this,"fileModels无数据");
						}
					}
					break;
				}

				case FLAG_CLIP: {
					if (data != null) {
						// UCrop returns the cropped file's URI in the result intent; a null output
						// skips the upload.
						imgCutPath= UCrop.getOutput(data);
						if (imgCutPath != null) {
							getImageToView(imgCutPath.getPath());
						}
					}
				}
			}
		}else{
			// A cancelled capture leaves the file reserved by showCamera, so it is removed here.
			if(requestCode==FLAG_CAMERA){
				File file=new File(imgSavePath);
				if(file.exists()){
					file.delete();
				}
			}
		}
	}

	//裁剪图片方法实现
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode, int from) {
		// Builds a system crop intent for a square output. The side is the smaller of the
		// requested and actual dimensions, and the result URI is preset into imgCutPath.
		Intent intent = null;
		int imgWith = 0;
		int imgHeight = 0;
		Uri out = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds reads only outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		String imgNewPath;
		if (from == FLAG_CAMERA) {
			imgNewPath = System.currentTimeMillis() + ".jpg";
			BitmapFactory.decodeFile(imgSavePath, options);
			out = Uri.parse("file:///" + this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + imgNewPath);
		} else if (from == FLAG_PHOTO) {
			BitmapFactory.decodeFile(uri.getScheme().compareTo(ContentResolver.SCHEME_FILE) == 0 ? uri.toString().replace("file://", "") : uri.getPath(), options);
			imgNewPath = System.currentTimeMillis() + ".jpg";
			out = Uri.parse("file:///" + this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + imgNewPath);
		}
		imgWith = options.outWidth;
		imgHeight = options.outHeight;
		// Unreadable bounds (zero) fall back to 800x800. Otherwise each side is capped by the
		// request and the smaller cap wins: a 1200x900 image with an 800x800 request gives
		// 800x800, while 600x900 gives caps 600 and 800 and a 600x600 output.
		if (imgWith == 0 || imgHeight == 0) {
			imgWith = 800;
			imgHeight = 800;
		} else {
			int tempWidth = 0;
			int tempHeight = 0;
			if (outputX > imgWith)
				tempWidth = imgWith;
			else
				tempWidth = outputX;
			if (outputY > imgHeight)
				tempHeight = imgHeight;
			else
				tempHeight = outputY;
			if (tempWidth > tempHeight) {
				imgWith = tempHeight;
				imgHeight = tempHeight;
			}
			else {
				imgWith = tempWidth;
				imgHeight = tempWidth;
			}
		}
		imgCutPath = out;
		intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// From API 24 the crop app needs read permission granted on the input URI.
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", imgWith);
		intent.putExtra("outputY", imgHeight);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("return-SelFileModel", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	//上传选中的头像图片
	private synchronized void getImageToView(String imgPath) {
		// The loading dialog stays up until callBack or postUpadteStudentIcon closes it.
		showLoadingDialog("正在上传头像");
		UploadFileModel uploadFileModel=new UploadFileModel(imgPath);
		// The server name is a random UUID plus the local file's extension, stored under
		// /ChildPlat/StudentHeader/. That server path is kept in uploadHeaderUrl for callBack.
		uploadFileModel.setServerId(UUID.randomUUID().toString());
		uploadFileModel.setServerName(uploadFileModel.getServerId()+"."+uploadFileModel.getExtensionFile());
		uploadFileModel.setServerSavePath("/ChildPlat/StudentHeader/"+uploadFileModel.getServerName());
		String uploadUrl= FileUploadMethod.UploadFile(uploadFileModel.getServerSavePath(),0);
		uploadFileModel.setUploadUrl(uploadUrl);
		uploadHeaderUrl=uploadFileModel.getServerSavePath();
		//开启上传
		xUtilsUpload xUtilsUpload=new xUtilsUpload(uploadFileModel,callBack);
		xUtilsUpload.xUtilsUploadFile();
	}

	//头像文件上传回调
	private RequestCallBack<String> callBack=new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				// The reply is JSON with ResponseStatus and a Data string that is itself JSON for
				// UploadJsonDataModel; any parse error lands in the catch as a save failure.
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				if(jsonObject.getString("ResponseStatus").equals("1")){
					String dataStr=jsonObject.getString("Data");
					Gson gson=new Gson();
					UploadJsonDataModel uploadJsonDataModel=gson.fromJson(dataStr,UploadJsonDataModel.class);
					if (uploadJsonDataModel!=null){
						if (uploadJsonDataModel.getIsSuccess()==true){
							// Key 0 (head photo) and key 1 (full photo) both get the same uploaded
							// path. Keys already present are not overwritten, so both are filled
							// by one successful upload and the size check passes immediately.
							if (!headerMap.containsKey(0)){
								headerMap.put(0,uploadHeaderUrl);
							}
							if (!headerMap.containsKey(1)){
								headerMap.put(1,uploadHeaderUrl);
							}
							if (headerMap.size()==2){
								closeLoadingDialog();
								UpdateStudentPhotoModel icon=new UpdateStudentPhotoModel();
								icon.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
								icon.setStudentId(mStudentId);
								icon.setFullPhoto(headerMap.get(1));
								icon.setHeadPhoto(headerMap.get(0));
								// The loading dialog was closed just above, and
								// postUpadteStudentIcon now sends both map entries with the
								// current user as adder.
								postUpadteStudentIcon(icon);
							}
						}else{
							closeLoadingDialog();
							BaseApplication.showStringMsgToast("保存失败");
						}
					}
				}else{
					closeLoadingDialog();
					BaseApplication.showStringMsgToast("保存失败");
				}
			}catch (Exception e){
				e.printStackTrace();
				closeLoadingDialog();
				BaseApplication.showStringMsgToast("保存失败");
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			Log.d("UpdateHeader","onFailure  msg:"+s);
			closeLoadingDialog();
			BaseApplication.showErrorNetworkToast();
		}
	};

	//更新学生的头像
	private void postUpadteStudentIcon(UpdateStudentPhotoModel updateStudentIconModel) {
		// A null model only closes the dialog and sends nothing.
		if (updateStudentIconModel == null) {
			closeLoadingDialog();
			return;
		}
		String url = StudentMethod.postUpdateStudentPhoto();
		Gson gson = new Gson();
		String content = gson.toJson(updateStudentIconModel);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(content, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			// The request is sent from finally, so it goes out even if setting the body threw.
			new HttpUtil().sendToKenPostAsyncRequest(url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
					// The map is cleared on any reply and on failure, so the next
					// upload starts with both keys empty.
					headerMap.clear();
					if (model != null) {
						closeLoadingDialog();
						if (model.getResponseStatus() == 1) {
							if (model.getData() != null) {
								// Data from the server is handed to EjiangImageLoader, then the
								// local file at imgCutPath is decoded and shown directly.
								new EjiangImageLoader(model.getData(), imgHeader);
								Bitmap bitmap = BitmapFactory.decodeFile(imgCutPath.getPath());
								imgHeader.setImageBitmap(bitmap);
								// The handler receives what 0 with the local file path; unlike the
								// basic-info path, this one checks for null first.
								if (cHandler != null) {
									Message msg = new Message();
									msg.what = 0;
									msg.obj = imgCutPath.getPath();
									cHandler.sendMessage(msg);
								}
								BaseApplication.showStringMsgToast("上传成功");
							} else {
								BaseApplication.showStringMsgToast("上传失败");
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					BaseApplication.showErrorNetworkToast();
					headerMap.clear();
					closeLoadingDialog();
				}
			});
		}
	}

	//选择照片弹出拍照或相册Sheet
	public void showActionSheet(){
		// Menu entries come from MenuDAL.getAddBlog; onOtherButtonClick switches on each entry's
		// MenuIcon.
		ArrayList<MenuModel> menuModels = MenuDAL.getAddBlog();
		MyActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(getResources().getString(R.string.string_cancel))
				.setOtherButtonTitles(menuModels)
				.setCancelableOnTouchOutside(true)
				.setListener(this).show();
		setTheme(R.style.ActionSheetStyleIOS7);
	}

	/**
	 * 底部弹出Sheet监听
	 * @param actionSheet
	 * 				-	ActionSheet
	 * @param model
	 * 				-	ActionSheet返回
	 */
	@Override
	public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel model) {
		// MenuIcon 1 opens the camera after permission checks; 0 opens the picker without crop
		// settings.
		switch (model.MenuIcon){
			case 1:
				// All four permissions are needed. When any is missing, the first missing one in
				// array order picks one group to request, with code 0. For example, with camera
				// and audio granted and read storage missing, read and write storage are requested
				// together.
				String[] perms = { Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
				if (EasyPermissions.hasPermissions(ChildInfoActivity.this, perms)) {
					showCamera();
				}
				else{
					for(String item : perms){
						if (ContextCompat.checkSelfPermission(ChildInfoActivity.this, item)!= PackageManager.PERMISSION_GRANTED) {
							if(item.equals(Manifest.permission.CAMERA)){
								EasyPermissions.requestPermissions(ChildInfoActivity.this,getString(R.string.please_camera),0, Manifest.permission.CAMERA);
								return;
							}
							else if(item.equals(Manifest.permission.RECORD_AUDIO)){
								EasyPermissions.requestPermissions(ChildInfoActivity.this,getString(R.string.please_recoro_audio),0, Manifest.permission.RECORD_AUDIO);
								return;
							}else if(item.equals(Manifest.permission.READ_EXTERNAL_STORAGE)||item.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								EasyPermissions.requestPermissions(ChildInfoActivity.this,getString(R.string.please_app_setting_storage),0, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
								return;
							}
						}
					}
				}
				break;
			case 0:
				new LocalFileBundle.LocalFileBundleBuilder()
						.setActivity(ChildInfoActivity.this)
						.setLoaderType(1)
						.setSelFileNum(1)
						.setRequestCode(FLAG_PHOTO)
						.build()
						.startActivityForResult();
				break;
		}
	}

	@Override
	public void onDismiss(MyActionSheet actionSheet, boolean isCancle) {

	}

	//显示拍照界面方法
	private void showCamera(){
		try{
			// StorageUtils supplies the target file, whose path is kept in imgSavePath for
			// cleanup; getUriForFile turns it into the URI passed as EXTRA_OUTPUT.
			File file=StorageUtils.getInstance().getStorageFile();
			imgSavePath=file.getPath();
			Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			StorageUtils.getInstance();
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, StorageUtils.getUriForFile(this, file));
			startActivityForResult(intentCamera, FLAG_CAMERA);
		}catch (Exception e){
			// Any exception while preparing or launching the capture shows a toast asking the user
			// to check the camera permission.
			BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
		}
	}

	/**
	 * Static, so the handler outlives this activity. It receives what 1 with a UserStudentModel
	 * after a basic-info save and what 0 with the local avatar path.
	 */
	public static void setHandler(Handler handler) {
		cHandler = handler;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes the local files behind imgCutPath and imgSavePath; for a FLAG_PHOTO result
		// imgCutPath is the picker's returned file, so that file is deleted too.
		if(imgCutPath !=null&& imgCutPath.getPath().length()>0){
			File file=new File(imgCutPath.getPath());
			if(file.exists()){
				file.delete();
			}
		}
		if(imgSavePath!=null&&imgSavePath.length()>0){
			File file=new File(imgSavePath);
			if(file.exists()){
				file.delete();
			}
		}
	}

//*******************************************************权限部分******************************************************************//

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions turns the raw result into calls to onPermissionsGranted or
		// onPermissionsDenied on this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// Only request code 0 is used. The camera opens only once all four permissions hold, so
		// after one group is granted the user taps the camera entry again to be asked for the
		// next.
		if (requestCode==0&&EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)){
			showCamera();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Only the first denied permission in the list gets a dialog, after which the method
		// returns. Its second button opens this app's system settings page using request code 103.
		if(requestCode==0&&perms.size()>0){
			for (String s:perms){
				if (s.equals(Manifest.permission.CAMERA)){
					MyAlertDialog.showAlertDialog(this,getResources().getString(R.string.please_app_setting_camera),"取消",
							"去设置",
							//取消
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							},//去设置
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
													.setData(Uri.fromParts("package",BaseApplication.getContext().getPackageName(),null)),
											103);
								}
							});
					return;
				}else if(s.equals(Manifest.permission.RECORD_AUDIO)){
					MyAlertDialog.showAlertDialog(this,getResources().getString(R.string.please_app_setting_audio),"取消",
							"去设置",
							//取消
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							},//去设置
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
													.setData(Uri.fromParts("package",BaseApplication.getContext().getPackageName(),null)),
											103);
								}
							});
					return;
				}else if(s.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)||s.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
					MyAlertDialog.showAlertDialog(this,getResources().getString(R.string.please_app_setting_storage),"取消",
							"去设置",
							//取消
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							},//去设置
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
													.setData(Uri.fromParts("package",BaseApplication.getContext().getPackageName(),null)),
											103);
								}
							});
					return;
				}
			}
		}
	}

}
