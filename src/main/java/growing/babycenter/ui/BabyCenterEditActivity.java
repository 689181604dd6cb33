/*
 * Lets the user edit a child's profile: sex, birthday and avatar photo. The child record arrives
 * as a serializable extra and fills the views. Changing the sex or opening the date picker reveals
 * a toolbar save button, which posts the new sex and birthday as JSON and closes the screen once
 * the server confirms. A new avatar comes either from a picker that returns an already cropped
 * file, or from the camera followed by the system crop screen. Either way the image is uploaded to
 * a generated server path, and that path is then posted as the child's photo, with the returned
 * image address shown in place.
 */
package growing.babycenter.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.content.pm.PackageManager;

import com.ejiang.common.UploadFileModel;
import com.ejiang.uploadmodel.UploadJsonDataModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import com.eldevio.medialibrary.LocalFileBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import growing.babycenter.method.BabyConterMethod;
import growing.babycenter.model.UpdateStduentModel;
import growing.common.BaseApplication;
import growing.common.DateTimePickDialogUtil;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.StorageUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.FileUploadMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.StudentMethod;
import growing.model.EventBusModel;
import growing.model.EventCommonModel;
import growing.model.MenuModel;
import growing.model.UpdateStudentPhotoModel;
import growing.model.UserStudentModel;
import growing.myview.MyActionSheet;
import growing.myview.MyAlertDialog;
import growing.upload.xutilsupload.xUtilsUpload;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as its own click, action-sheet and permission listener, so taps, menu choices and
 * EasyPermissions results all come back to methods of this class.
 */
public class BabyCenterEditActivity extends ToolBarActivity implements View.OnClickListener, MyActionSheet.ActionSheetListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = BabyCenterEditActivity.class.getName();

    /**
     * Extra key under which initData expects a serializable UserStudentModel; without it the views
     * keep their layout defaults and the save button does nothing.
     */
    public static final String CHILD_INFORMATION = "child_information";

    private TextView mTxtChildNameItem;

    /**
     * Set by the radio group listener; on save it decides whether the sex sent is mStudentSex
     * (user's pick) or the sex stored in the model.
     */
    private boolean isModfiy = false;

    private TextView mTxtDetermine;

    private RelativeLayout mReModifyChildHeader;

    private ImageView mImgCheckChildHeader;

    private TextView mTxtChildName;

    private RadioButton mRadioOne;

    private RadioButton mRadioTwo;

    private RadioGroup mRadioContent;

    private EditText mTxtChildBirthday;

    private RelativeLayout mReModifyBirthday;

    /**
     * Request codes matched in onActivityResult; FLAG_PHOTO is also handed to the picker, and
     * FLAG_CAMERA tells cropImageUri where the source image lives.
     */
    private static final int FLAG_PHOTO = 540;//从相册获取照片
    private static final int FLAG_CAMERA = 541;//拍照
    private static final int FLAG_CLIP = 542;//裁剪照片
    /**
     * Uri of the image about to be uploaded: set from the picker result, preset by cropImageUri to
     * its planned output, or replaced by a UCrop output uri.
     */
    private Uri imgCutPath;
    /**
     * Content uri built from the camera file and passed to cropImageUri as the crop source.
     */
    private Uri imgLocalPath;//输入路径
    private String imgSavePath;
    /**
     * Filled by showCamera before the camera starts; read by the camera result, by cropImageUri to
     * probe image bounds, and used to delete the file when the shot is cancelled.
     */
    private String mImgSavePath;//拍照后图片保存路径
    /**
     * Copied from the model in initData and sent with the avatar update request.
     */
    private String mStudentId;

    private UserStudentModel mStudentModel;

    /**
     * Key 0 holds the head photo path and key 1 the full photo path; the upload callback puts the
     * same server path under both, and the photo update fires once both keys exist.
     */
    private HashMap<Integer, String> headerMap = new HashMap<>();

    /**
     * Server save path of the upload started most recently; the shared upload callback reads it,
     * so it must still match the file being uploaded when the response arrives.
     */
    private String uploadHeaderUrl = "";

    /**
     * Sex text currently chosen, starting from the model; the radio listener compares each checked
     * button's label with it.
     */
    private String mStudentSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_center_edit);
        initView();
        initData();
    }

    private void initData() {
        // Any mix of missing model fields is tolerated; each field is only applied when it is
        // non-null and non-empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mStudentModel = (UserStudentModel) bundle.getSerializable(CHILD_INFORMATION);
            if (null != mStudentModel) {
                mStudentId = mStudentModel.getStudentId();
                String header = mStudentModel.getStudentHeader();
                if (header != null && !header.isEmpty()) { //解析头像
                    ImageLoader.getInstance().displayImage(header, mImgCheckChildHeader);
                }
                String name = mStudentModel.getStudentName();
                if (name != null && !name.isEmpty()) { //解析姓名
                    mTxtChildName.setText(name);
                }
                String birthday = mStudentModel.getBirthday();
                if (birthday != null && !birthday.isEmpty())   //解析生日
                {
                    // Parsing and reformatting with the same pattern gives the field the same text
                    // that comparison builds from the model, so an untouched birthday compares
                    // equal later.
                    Date dateStudentBirthday = DateUtil.stringtoDate(birthday, "yyyy-MM-dd");
                    String format = DateUtil.dateToString(dateStudentBirthday, "yyyy-MM-dd");
                    mTxtChildBirthday.setText(format);
                }
                String sex = mStudentModel.getStudentSex();
                if (sex != null && !sex.isEmpty()) {   //解析性别
                    // mStudentSex is set before the radios are checked because setChecked fires
                    // the group listener; the listener then sees the label equal to mStudentSex,
                    // clears isModfiy and keeps the save button hidden. A value other than these
                    // two labels leaves both radios as the layout sets them.
                    mStudentSex = sex;
                    switch (sex) {
                        case "男":
                            mRadioOne.setChecked(true);
                            mRadioTwo.setChecked(false);
                            break;
                        case "女":
                            mRadioOne.setChecked(false);
                            mRadioTwo.setChecked(true);
                            break;
                    }
                }
            }
        }
    }

    private void initView() {
        // mTxtTitle and mLlEdit are toolbar fields from the base class; either may be null, so
        // both are guarded.
        if (null != mTxtTitle) {
            String strTitle;
            // Uses the activity's label when there is one, otherwise a fixed title.
            if (getTitle() != null) {
                strTitle = getTitle().toString();
                mTxtTitle.setText(strTitle);
            } else {
                strTitle = "修改宝宝资料";
                mTxtTitle.setText(strTitle);
            }
        }
        // 右边按钮
        if (null != mLlEdit) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The save label is added into mLlEdit and the click listener sits on the container,
            // so a tap anywhere on it reaches onClick with the container's id.
            mTxtDetermine = new TextView(this);
            mTxtDetermine.setText("保存");
            mTxtDetermine.setTextColor(Color.parseColor("#333333"));
            mTxtDetermine.setTextSize(14);
            param.gravity = Gravity.CENTER;
            mLlEdit.addView(mTxtDetermine);
            mLlEdit.setOnClickListener(this);
            //默认隐藏
             mLlEdit.setVisibility(View.GONE);
        }

        // Only the avatar row and the birthday row get click listeners here; the name is shown but
        // cannot be edited on this screen.
        mImgCheckChildHeader = (ImageView) findViewById(R.id.img_check_child_header); // 学生头像
        mReModifyChildHeader = (RelativeLayout) findViewById(R.id.re_modify_child_header);
        mReModifyChildHeader.setOnClickListener(this);
        mTxtChildNameItem = (TextView) findViewById(R.id.txt_child_name_item);

        mTxtChildName = (TextView) findViewById(R.id.txt_child_name); // 学生姓名
        mRadioOne = (RadioButton) findViewById(R.id.radio_one);
        mRadioTwo = (RadioButton) findViewById(R.id.radio_two);
        mRadioContent = (RadioGroup) findViewById(R.id.radio_content);
        mTxtChildBirthday = (EditText) findViewById(R.id.txt_child_birthday);
        mReModifyBirthday = (RelativeLayout) findViewById(R.id.re_modify_birthday);
        mReModifyBirthday.setOnClickListener(this);

        // Reads the checked button's label rather than checkedId. Example: model sex 男, user taps
        // 女, the label differs, so isModfiy becomes true, mStudentSex becomes 女 and save appears.
        // The else branch runs when the label equals mStudentSex, as happens when initData checks
        // the stored sex.
        mRadioContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(radioButtonId);
                String text = radioButton.getText().toString();
                if (mStudentSex != null) {
                    if (!text.equals(mStudentSex)) {
                        isModfiy = true;
                        mStudentSex = text;
                        mLlEdit.setVisibility(View.VISIBLE);//显示
                    } else {

                        isModfiy = false;
                        mLlEdit.setVisibility(View.GONE); //隐藏
                    }
                } else {
                    mStudentSex = text;
                    isModfiy = true;

                    mLlEdit.setVisibility(View.VISIBLE);//显示
                }

            }
        });
    }

    /**
     * 对比日历
     *
     * @param studentId 学生id
     * @param birthday  生日
     * @param sex       性别
     */

    private void comparison(String studentId, String birthday, String sex) {
        if (birthday != null && !birthday.isEmpty()) {
            Date dateStudentBirthday = DateUtil.stringtoDate(birthday, "yyyy-MM-dd");
            String format = DateUtil.dateToString(dateStudentBirthday, "yyyy-MM-dd");
            if (!format.equals(mTxtChildBirthday.getText().toString())) {
                createModifyModel(studentId, mTxtChildBirthday.getText().toString(), sex);
            } else {
                createModifyModel(studentId, format, sex);
            }
        } else {
            if (mTxtChildBirthday.getText().toString() != null) {
                createModifyModel(studentId, mTxtChildBirthday.getText().toString(), sex);
            }
        }
    }


    /**
     * @param studentId   学生id
     * @param birthday    学生生日
     * @param studentSex  学生性别
     */

    private void createModifyModel(String studentId, String birthday, String studentSex) {
        String url = BabyConterMethod.postUpdateStudentInfo();
        // With no endpoint the save ends silently, with no message to the user.
        if (null == url) {
            return;
        }
        // Constructor order is id, sex, birthday, unlike this method's parameters (birthday before
        // sex); keep that in mind when changing either.
        UpdateStduentModel updateStduentModel = new UpdateStduentModel(studentId, studentSex, birthday);

        Gson gson = new Gson();
        String json = gson.toJson(updateStduentModel);

        RequestParams params = new RequestParams();
        try {
            // The body is JSON encoded as UTF-8 so the Chinese sex label survives; UTF-8 is always
            // available in Java, so the catch is not expected to run.
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        HttpUtil httpUtil = new HttpUtil();
        // The response arrives asynchronously, after the user may already have left the screen.
        httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {

                    // The NullPointerException catch covers a null result, model or Data. In that
                    // case the screen stays open and a failure message appears.
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    // Success needs both status 1 and a Data string equal to "true"; any other
                    // Data counts as a failure.
                    if (resultModel.getResponseStatus() == 1) {
                        if(resultModel.getData().equals("true"))
                        {
                            BaseApplication.showStringMsgToast("修改成功");
                            //EventBus 更新
                            EventBusModel eventBusModel = new EventBusModel();
                            // Posts an EventBusModel with type 21 so subscribers elsewhere can
                            // react before this screen closes.
                            eventBusModel.setType(21);
                            EventBus.getDefault().post(eventBusModel);

                            // The screen only closes on confirmed success; every failure keeps it
                            // open so the user can retry.
                            finish();
                        }else
                        {
                            BaseApplication.showStringMsgToast("修改失败");
                        }

                    } else {
                        // A status other than 1 is logged and reported to the user.
                        BaseApplication.showStringMsgToast("修改失败");
                        Log.d(TAG, "onSuccess: 错误回调" + resultModel.getData());
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    BaseApplication.showStringMsgToast("修改失败");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    BaseApplication.showStringMsgToast("修改失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures only log and show a network message; the edits stay on
                // screen.
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
                BaseApplication.showStringMsgToast("网络错误");
            }
        });


    }

    @Override
    public void onClick(View view) {
        // Routes taps by view id: avatar row, birthday row, and the toolbar save container.
        switch (view.getId()) {
            case R.id.re_modify_child_header: //修改头像
                // 单选图片裁剪
                new LocalFileBundle.LocalFileBundleBuilder().setActivity(this).setLoaderType(1)
                        .setSelFileNum(1).setImgCutX(1).setImgCutY(1).setSelSingleCut(true).setOutImgWidth(800)
                        .setOutImgHeight(800).setRequestCode(FLAG_PHOTO).build().startActivityForResult();

                break;
            case R.id.re_modify_birthday:
                DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(BabyCenterEditActivity.this);
                // The dialog writes the chosen date into mTxtChildBirthday; the save button is
                // shown as soon as the dialog opens, before any date is picked.
                dateTimePickDialogUtil.dateTimePicKDialog(mTxtChildBirthday);
                mLlEdit.setVisibility(View.VISIBLE);//显示
                break;
            case R.id.ll_edit:
                // Saves only when the model and its student id exist. The model's birthday is
                // passed as the reference value, while the new birthday is read from the field
                // inside comparison.
                if (null != mStudentModel) {
                    String studentId = mStudentModel.getStudentId();
                    if (studentId != null) {
                        String birthday = mStudentModel.getBirthday();

                        if (isModfiy) {
                            comparison(studentId, birthday, mStudentSex);
                        } else {
                            comparison(studentId, birthday, mStudentModel.getStudentSex());
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel model) {
        // MenuIcon from the action sheet items picks the source: 0 for the media picker, 1 for the
        // camera; the items come from MenuDAL.getAddBlog, so their icons must use these values.
        switch (model.MenuIcon) {
            case 0://从相册中选择
                // 单选图片裁剪
                new LocalFileBundle.LocalFileBundleBuilder().setActivity(BabyCenterEditActivity.this)
                        .setLoaderType(1).setSelFileNum(1).setImgCutX(1)
                        .setImgCutY(1).setSelSingleCut(true).setOutImgWidth(800).setOutImgHeight(800)
                        .setRequestCode(FLAG_PHOTO).build().startActivityForResult();
                break;
            case 1://拍照
                // The camera needs all four permissions. If any is missing, the loop asks only for
                // the first missing group and stops. Example: camera and audio granted, storage
                // missing, so both storage permissions are requested with request code 0, which
                // onPermissionsGranted checks.
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(BabyCenterEditActivity.this, perms)) {
                    showCamera();
                } else {
                    for (String perm : perms) {
                        int ret = ContextCompat.checkSelfPermission(this, perm);
                        if (ret != PackageManager.PERMISSION_GRANTED) {
                            if (perm.equals(Manifest.permission.CAMERA)) {
                                EasyPermissions.requestPermissions(this, getString(R.string.please_camera), 0, Manifest.permission.CAMERA);
                                break;
                            } else if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
                                EasyPermissions.requestPermissions(this, getString(R.string.please_recoro_audio), 0, Manifest.permission.RECORD_AUDIO);
                                break;
                            } else if (perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                EasyPermissions.requestPermissions(this, getString(R.string.please_app_setting_storage), 0, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                break;
                            }
                        }
                    }
                }

        }
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }


    // 跳转相机
    private void showCamera() {
        // Gets a file from StorageUtils, remembers its path and passes a uri for it as
        // EXTRA_OUTPUT, so the camera writes the full image there. The read grant lets the camera
        // app use that uri. Any exception while preparing or launching shows a message that asks
        // the user to check camera permission.
        try {
            File file = StorageUtils.getInstance().getStorageFile();
            mImgSavePath = file.getPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            StorageUtils.getInstance();
            Uri uri = StorageUtils.getUriForFile(BabyCenterEditActivity.this, file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, FLAG_CAMERA);
        } catch (Exception e) {
            BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
        }
    }

    public void showActionSheet() {
        // Builds the photo source menu with this activity as listener, so choices land in
        // onOtherButtonClick.
        ArrayList<MenuModel> items = MenuDAL.getAddBlog();
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(items)
                .setCancelableOnTouchOutside(true).setListener(this).show();
        this.setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_CANCELED is treated as a cancel; any other result code goes to the success
        // branch.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case FLAG_PHOTO:
                    // The picker returns its choices as FileModel entries under "SEL_FILE_MODEL";
                    // only the first is used, and its path is parsed as a Uri so getPath yields a
                    // plain file path.
                    Bundle bundlePics = data.getExtras();// 得到回调给的图片
                    if (bundlePics != null) {
                        ArrayList<FileModel> selList = bundlePics.getParcelableArrayList("SEL_FILE_MODEL");
                        if (selList != null && selList.size() > 0) {
                            imgCutPath = Uri.parse(selList.get(0).getFilePath());
                            if (imgCutPath != null) {
                                getImageToView(imgCutPath.getPath());
                            }
                        }
                    }
                    break;
                // 取得裁剪后的图片
                case FLAG_CLIP:
                    if (data != null) {
                        // UCrop reads the output URI it wrote into the result intent. A null
                        // result keeps the output path set by cropImageUri.
                        final Uri resultUri = UCrop.getOutput(data);
                        if (resultUri != null) {
                            imgCutPath = resultUri;
                        }
                        if (imgCutPath != null) {
                            getImageToView(imgCutPath.getPath());
                        }
                    }
                    break;
                case FLAG_CAMERA://相机
                    // The photo was written to mImgSavePath; it is wrapped in a uri and sent to
                    // the crop screen, which returns FLAG_CLIP, with FLAG_CAMERA telling
                    // cropImageUri to probe bounds from mImgSavePath.
                    if (mImgSavePath != null && mImgSavePath.length() > 0) {
                        File file = new File(mImgSavePath);
                        StorageUtils.getInstance();
                        imgLocalPath = StorageUtils.getUriForFile(BabyCenterEditActivity.this, file);
                        // 单选照片裁剪1*1
                        cropImageUri(imgLocalPath, 800, 800, FLAG_CLIP, FLAG_CAMERA);
                    }
                    break;
            }
        } else {
            switch (requestCode) {
                // A cancelled camera shot deletes the file prepared for it, so no unused image is
                // left in storage.
                case FLAG_CAMERA:{
                    if (mImgSavePath != null) {
                        File file = new File(mImgSavePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 上传选中的头像图片
     *
     * @param imgPath 图片路径
     */
    private void getImageToView(final String imgPath) {
        // The lock only covers preparing and starting the upload; the response arrives later in
        // callBack, outside it.
        synchronized (BabyCenterEditActivity.this) {
            showLoadingDialog("正在上传头像");
            UploadFileModel UploadFile = new UploadFileModel(imgPath);
            UploadFile.setServerId(UUID.randomUUID().toString());
            UploadFile.setServerName(UploadFile.getServerId() + "." + UploadFile.getExtensionFile());
            UploadFile.setServerSavePath("/ChildPlat/StudentHeader/" + UploadFile.getServerName());
            String uploadFileUrl = FileUploadMethod.UploadFile(UploadFile.getServerSavePath(), 0);
            UploadFile.setUploadUrl(uploadFileUrl);
            uploadHeaderUrl = UploadFile.getServerSavePath();
            xUtilsUpload uploadUtils = new xUtilsUpload(UploadFile, callBack);
            uploadUtils.xUtilsUploadFile();
        }

    }

    /**
     * Handles the file upload response: the top level is parsed with org.json, then Data is
     * decoded by Gson into UploadJsonDataModel. Status "1" with IsSuccess true leads to the photo
     * update; every other outcome, including missing keys caught as exceptions, closes the dialog
     * and shows a failure message.
     */
    private RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            try {
                JSONObject object = new JSONObject(responseInfo.result);
                String responseStatus = object.getString("ResponseStatus");
                String resultData = null;
                UploadJsonDataModel info;
                if (responseStatus.equals("1")) { //上传成功
                    resultData = object.getString("Data");
                    Gson gson = new Gson();
                    info = gson.fromJson(resultData, UploadJsonDataModel.class);
                    if (info != null) {
                        if (info.getIsSuccess()) { //判断上传的图片是否正确
                            // Entries are only added when their key is absent; the map is emptied
                            // in the photo update callbacks.
                            if (!headerMap.containsKey(0)) {
                                headerMap.put(0, uploadHeaderUrl);
                            }
                            if (!headerMap.containsKey(1)) {
                                headerMap.put(1, uploadHeaderUrl);
                            }

                            // After both puts the map has two entries, so the update starts right
                            // away; the dialog closes here, before the second request is sent.
                            if (headerMap.size() == 2) {
                                closeLoadingDialog();
                                //上传头像
                                UpdateStudentPhotoModel photoModel = new UpdateStudentPhotoModel();
                                // The update carries the current user as adder, the child id, and
                                // the uploaded path as both head and full photo.
                                photoModel.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                                photoModel.setStudentId(mStudentId);
                                photoModel.setFullPhoto(headerMap.get(1));
                                photoModel.setHeadPhoto(headerMap.get(0));
                                postUpadteStudentIcon(photoModel);
                            }

                        } else {
                            closeLoadingDialog();
                            BaseApplication.showStringMsgToast("保存失败");
                        }
                    } else {
                        closeLoadingDialog();
                        BaseApplication.showStringMsgToast("保存失败");
                    }


                } else {
                    closeLoadingDialog();
                    BaseApplication.showStringMsgToast("保存失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
                closeLoadingDialog();
                BaseApplication.showStringMsgToast("保存失败");
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // A network failure is logged, the dialog closed and the user told.
            Log.d("UpdateHeader", "onFailure  msg:" + s);
            closeLoadingDialog();
            BaseApplication.showErrorNetworkToast();
        }
    };

    /**
     * 根据服务器返回结果保存头像信息
     */
    private void postUpadteStudentIcon(final UpdateStudentPhotoModel photoModel) {

        // A null model only closes the dialog and sends nothing.
        if (photoModel == null) {
            closeLoadingDialog();
            return;
        }

        String url = StudentMethod.postUpdateStudentPhoto();

        Gson gson = new Gson();
        String json = gson.toJson(photoModel);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // Sent from finally, so the request goes out even if the body could not be set.
            new HttpUtil().sendToKenPostAsyncRequest(url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The map is only cleared when the response parses to a non-null model; a
                    // status other than 1 shows no message.
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (httpResultModel != null) {
                        headerMap.clear();
                        closeLoadingDialog();
                        if (httpResultModel.getResponseStatus() == 1) {
                            if (httpResultModel.getData() != null) {
                                BaseApplication.showStringMsgToast("上传成功");
                                // 显示
                                String getHeaderUrl = httpResultModel.getData();
                                ImageLoader.getInstance().displayImage(getHeaderUrl, mImgCheckChildHeader);
                                EventCommonModel eventCommonModel = new EventCommonModel();
                                eventCommonModel.setType(7);
                                EventBus.getDefault().post(eventCommonModel);
                            } else {
                                BaseApplication.showStringMsgToast("上传失败");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On transport failure the pair of paths is dropped, so the next upload fills
                    // the map afresh.
                    BaseApplication.showErrorNetworkToast();
                    headerMap.clear();
                    closeLoadingDialog();
                }
            });
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri               要裁剪的图片
     * @param maxWidth          最大宽度
     * @param maxHeight         最大高度
     * @param resultRequestCode 裁剪界面的请求码
     * @param requestCode       图片来源的请求码
     */
    private void cropImageUri(Uri uri, int maxWidth, int maxHeight, int resultRequestCode, int requestCode) {

        // 原始图片的宽度
        int bitmapWidth = 0;
        // 原图片的高度
        int bitmapHeight = 0;
        // 输出后的图片的路径
        Uri imgOutputUri = null;
        // Probes only the image bounds, without decoding pixels, to size a square crop. Example: a
        // 600 by 400 image with a maximum of 800 gives 600 and 400, and the square rule makes it
        // 400 by 400. A 3000 by 4000 photo keeps 800 by 800. Dimensions stay 0 when the request
        // code matches neither source, which selects the 800 default.
        if (requestCode == FLAG_CAMERA) {
            String cropFileName = System.currentTimeMillis() + ".jpg";
            BitmapFactory.Options opts = new BitmapFactory.Options();
            //为true的时候不会真正加载图片，而是得到图片的宽高信息。
            opts.inJustDecodeBounds = true;
            //解码一张图片的边界大小
            BitmapFactory.decodeFile(mImgSavePath, opts);
            // 得到图片的宽、高
            bitmapWidth = opts.outWidth;
            bitmapHeight = opts.outHeight;
            // 输出后的图片的路径
            imgOutputUri = Uri.parse("file:///" + getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + cropFileName);
        } else if (requestCode == FLAG_PHOTO) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            String path = uri.getScheme().compareTo("file") == 0 ? uri.toString().replace("file://", "") : uri.getPath();
            BitmapFactory.decodeFile(path, opts);

            // 得到图片的宽、高
            bitmapWidth = opts.outWidth;
            bitmapHeight = opts.outHeight;

            // 输出后的图片的路径
            String cropFileName = System.currentTimeMillis() + ".jpg";
            imgOutputUri = Uri.parse("file:///" + getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + cropFileName);
        }

        // 取不到图片宽高时使用默认的800*800
        if (bitmapWidth != 0 && bitmapHeight != 0) {
            if (maxWidth > bitmapWidth) {
                maxWidth = bitmapWidth;
            }
            if (maxHeight > bitmapHeight) {
                maxHeight = bitmapHeight;
            }

            // 动态设置1:1
            if (maxWidth > maxHeight) {
                maxWidth = maxHeight;
            } else {
                maxHeight = maxWidth;
            }
        } else {
            maxWidth = 800;
            maxHeight = 800;
        }
        // Set before launching, so the FLAG_CLIP result can fall back to this path when the
        // returned intent carries no UCrop output.
        imgCutPath = imgOutputUri;
        // Asks the system crop screen for a 1:1 frame and the computed output size, scaled as
        // needed, written as JPEG to imgOutputUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
        // From API 24 the crop app needs an explicit grant to read the source uri.
        if (Build.VERSION.SDK_INT >= 24) {
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", maxWidth);
        intent.putExtra("outputY", maxHeight);

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgOutputUri);
        // 是否需要系统裁剪完之后的Uri输出
        intent.putExtra("return-SelFileModel", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // 无人脸识别
        // 裁剪完成后回调OnActiviyResult方法
        startActivityForResult(intent, resultRequestCode);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // All four permissions are checked again, so granting one group while another is still
        // missing does not open the camera; the user picks the camera again to request the next
        // group.
        if (requestCode == 0) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showCamera();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Shows a settings prompt for the first denied permission matched, then stops, so only one
        // dialog appears. The settings screen is opened with request code 103, which
        // onActivityResult does not handle.
        if (requestCode == 0 && perms.size() > 0) {
            for (String perm : perms) {
                if (perm.equals(Manifest.permission.CAMERA)) {
                    // The cancel button does nothing; the settings button opens this app's details
                    // page in system settings.
                    MyAlertDialog.showAlertDialog(BabyCenterEditActivity.this, getResources().getString(R.string.please_app_setting_camera), "取消", "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null));
                            startActivityForResult(intent, 103);
                        }
                    });
                    break;
                } else if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
                    MyAlertDialog.showAlertDialog(BabyCenterEditActivity.this, getResources().getString(R.string.please_app_setting_audio), "取消", "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null));
                            startActivityForResult(intent, 103);
                        }
                    });
                    break;
                } else if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    MyAlertDialog.showAlertDialog(BabyCenterEditActivity.this, getResources().getString(R.string.please_app_setting_storage), "取消", "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null));
                            startActivityForResult(intent, 103);
                        }
                    });
                    break;
                }
            }
        }
    }


}
