/*
 * Builds or edits a dynamic album: the user collects photos and videos from a picker or the camera
 * into a three-column grid, gives a title and a public flag, and confirms. onCreate sets up the
 * views and then fills the shared selectImages list from the launching intent; each filling path
 * appends an empty PhoneImageModel after the real items. Confirming runs a network check and then
 * uploadPicture. That method either queues local files in the upload database and tells the server
 * about them, or, when editing with nothing new to upload, posts the changed album and then its
 * privacy flag. EventBus is registered from onCreate to onDestroy so photo removals and completion
 * events reach the activity on the main thread.
 */
package growing.home.dynamicalbum;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import com.eldevio.medialibrary.LocalFileBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.PhoneLocalFileUploadAdapter;
import growing.common.BaseApplication;
import growing.common.GetExtensionName;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.MenuDAL;
import growing.common.MyLengthFilter;
import growing.common.ScreenUtils;
import growing.common.StorageUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.browse.PreviewPhotoView;
import growing.common.image.PhoneImageDAL;
import growing.common.image.PhoneImageModel;
import growing.common.method.DynamicAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.MyItemDecoration;
import growing.common.recyclerview.SimpleItemTouchHelperCallback;
import growing.home.dynamicalbum.model.AddDAPhotoModel;
import growing.home.dynamicalbum.model.AddDynamicAlbumModel;
import growing.model.AddMoodModel;
import growing.model.EventCommonModel;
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

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own listener for toolbar clicks, action sheet choices, taps and removals
 * reported by the grid adapter, and EasyPermissions results, so each of those flows ends in a
 * method of this class.
 */
public class AddDynamicAlbumActivity extends ToolBarActivity implements View.OnClickListener, MyActionSheet.ActionSheetListener, PhoneLocalFileUploadAdapter.PhoneLocalFileAdpaterCallBack, EasyPermissions.PermissionCallbacks {

    /**
     * Extra keys read by initData. FROM_EDIT, ALBUM_ID and ADD_DYNAMIC_MODEL select the edit path.
     * TEMPLATE_ID and TEMPLATE_NAME supply the template for a new album, and the name also becomes
     * its title when the title box is left empty.
     */
    public static final String TEMPLATE_ID = "template_id";
    public static final String TEMPLATE_NAME = "template_name";
    public static final String FROM_EDIT = "from_edit";
    public static final String ALBUM_ID = "album_id";
    public static final String ADD_DYNAMIC_MODEL = "add_dynamic_model";
    private String mAlbumId;
    private String mTemplateId;
    private String mTemplateName;
    private RecyclerView mRecyclerView;
    private PhoneLocalFileUploadAdapter mAdapter;
    private CheckBox mCheckBox;
    private EditText etTitle;
    /**
     * Number of files queued by the last uploadPicture run, passed on to the next screen as
     * upload_count.
     */
    private int uploadCount;
    /**
     * Album being edited, either passed in the intent or loaded from the server. In edit mode
     * uploadPicture copies its id, template, student, user and public flag into the model it
     * sends, so it has to be set before the user confirms.
     */
    private AddDynamicAlbumModel mAddDynamicAlbumModel;
    /**
     * True only when the intent sets FROM_EDIT and carries no camera file path; it chooses between
     * updating an existing album and creating a new one.
     */
    private boolean isFormEdit;

    /**
     * Progress dialog shared by the album load and update requests, created once on first use by
     * showDialog.
     */
    private SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_add_dynamic_album);
        initViews();
        initData();
    }

    private void initViews() {
        if (mTxtTitle != null) {
            mTxtTitle.setText("动感影集");
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.et_dynamic_album_recyclerview);
        mCheckBox = (CheckBox) findViewById(R.id.et_dynamic_album_check);
        etTitle = (EditText) findViewById(R.id.et_dynamic_album_title);
        // The title box passes 15 and this activity to MyLengthFilter, so the title length limit
        // is enforced there.
        etTitle.setFilters(new InputFilter[]{new MyLengthFilter(15, this)});

        // mTxtTitle, mLlEdit and mLlReturn are inherited from ToolBarActivity. The edit
        // container's children are replaced by one centred text so it acts as the done button, and
        // both containers send their clicks to onClick.
        if (this.mLlEdit != null) {
            this.mLlEdit.removeAllViews();
            TextView mText = new TextView(this);
            mText.setText("完成");
            mText.setGravity(Gravity.CENTER);
            this.mLlEdit.addView(mText);
            mLlEdit.setGravity(Gravity.CENTER);
            mLlEdit.setOnClickListener(this);
            mLlReturn.setOnClickListener(this);
        }
    }

    private void initData() {
        // Each grid cell is the screen width less 16 pixels, split three ways with integer
        // division; for a 1080-pixel screen, (1080 - 16) / 3 = 354.
        int mItemWith = (ScreenUtils.getScreenWidth(this) - 8 * 2) / 3;

        mAdapter = new PhoneLocalFileUploadAdapter(this, mItemWith);
        mAdapter.setIsDynamic(true);
        mAdapter.setCallBack(this);
        mRecyclerView.setHasFixedSize(true);

        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new MyItemDecoration(1, 3));
        mRecyclerView.setAdapter(mAdapter);
        // The touch helper gets the adapter through SimpleItemTouchHelperCallback, so gestures on
        // grid items are handled by that callback and the adapter rather than by this activity.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        // selectImages is created before the intent is read so every path below can fill it. Each
        // path ends with an empty PhoneImageModel as the last element and hands the list to the
        // adapter.
        selectImages = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String imagePath = bundle.getString("cameraFilePath", "");
            mTemplateId = bundle.getString(TEMPLATE_ID, "");
            mTemplateName = bundle.getString(TEMPLATE_NAME, "");
            // A camera path in the extras takes priority over every other extra. The captured file
            // is looked up and the list becomes [photo, empty entry], built by adding the empty
            // entry first and then inserting the photo at index 0.
            if (imagePath != null && imagePath.length() > 0) {
                PhoneImageModel mModel = new PhoneImageDAL().getPhoneImage(this, imagePath);
                selectImages.add(new PhoneImageModel());
                selectImages.add(0, mModel);
                mAdapter.initFileModels(selectImages);
            } else {
                isFormEdit = bundle.getBoolean(FROM_EDIT, false);
                mAlbumId = bundle.getString(ALBUM_ID, "");
                mAddDynamicAlbumModel = (AddDynamicAlbumModel) bundle.getSerializable(ADD_DYNAMIC_MODEL);
                // Edit mode uses the passed model's photos, title and public flag when present,
                // and only the ids, paths and thumbnails are carried into the grid entries.
                // Without a passed model, the album is fetched by id and the grid is filled in the
                // response callback instead.
                if (isFormEdit) {
                    if (mAddDynamicAlbumModel != null) {
                        ArrayList<PhoneImageModel> mList = new ArrayList<>();
                        for (AddDAPhotoModel mModel : mAddDynamicAlbumModel.getPhotoList()) {
                            PhoneImageModel model = new PhoneImageModel();
                            model.setId(mModel.getId());
                            model.setPhotoPath(mModel.getPhotoPath());
                            model.setThumbnail(mModel.getThumbnail());
                            mList.add(model);
                        }
                        etTitle.setText(mAddDynamicAlbumModel.getTitle());
                        if (mAddDynamicAlbumModel.getTitle() != null)
                            etTitle.setSelection(mAddDynamicAlbumModel.getTitle().length());
                        mCheckBox.setChecked(mAddDynamicAlbumModel.getIsPublic() == 1);
                        mList.add(new PhoneImageModel());
                        selectImages.clear();
                        selectImages.addAll(mList);
                        mAdapter.initFileModels(selectImages);
                    } else {
                        String url = DynamicAlbumMethod.getDynamicAlbumInfoForUpdate(mAlbumId);
                        getDynamicAlbumInfoForUpdate(url);
                    }
                } else {
                    // For a new album the selection arrives either as a serialized PhoneImageModel
                    // list under SelPhotos or as parcelable FileModels under SEL_FILE_MODEL. In
                    // the second case each FileModel is converted; a file type of 1 marks the
                    // entry as video and every other type becomes 0.
                    ArrayList<PhoneImageModel> photoList = (ArrayList<PhoneImageModel>) bundle.getSerializable("SelPhotos");
                    if (photoList == null) {
                        ArrayList<FileModel> fileModels = bundle.getParcelableArrayList("SEL_FILE_MODEL");
                        photoList = new ArrayList<>();
                        if (fileModels != null && fileModels.size() > 0) {
                            for (FileModel fileModel : fileModels) {
                                PhoneImageModel model = new PhoneImageModel();
                                model.setId(fileModel.getFileId());
                                model.setName(fileModel.getFileName());
                                model.setPhotoPath(fileModel.getFilePath());
                                model.setThumbnail(fileModel.getThumbnail());
                                model.setIsVideo(fileModel.getFileType() == 1 ? 1 : 0);
                                model.setFileSize(fileModel.getFileLength());
                                model.setFileType(fileModel.getFileType() == 1 ? 1 : 0);
                                photoList.add(model);
                            }
                        }
                    }

                    photoList.add(new PhoneImageModel());
                    selectImages.clear();
                    selectImages.addAll(photoList);
                    mAdapter.initFileModels(selectImages);
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_edit:
                // selectImages includes the trailing empty entry, so a size over 31 means more
                // than 30 real items. For example, 30 photos plus the entry give 31, which passes;
                // 31 photos give 32 and show the limit toast.
                if (selectImages != null && selectImages.size() > 0) {
                    if (selectImages.size() > 31) {
                        BaseApplication.showStringMsgToast("最多只能选择30张");
                        return;
                    }
                    judgmentOrSetNetwork();
                    KeyBoardUtils.closeKeybord(etTitle, this);
                } else {
                    BaseApplication.showStringMsgToast("请选择图片");
                }
                break;
            case R.id.ll_retrun:
                returnEdit();
                break;
        }
    }

    /**
     * Path of the temporary file the camera writes to. showCamera sets it, and onActivityResult
     * reads it when the camera returns without a data URI or is cancelled.
     */
    String cameraFilePath;       // 本地文件
    /**
     * Request codes matched in onActivityResult. flag_select_image is used both by the action
     * sheet picker and by the media library picker opened from clickIndexFile.
     */
    public static final int flag_select_image = 301;
    public static final int flag_select_camer = 302;
    /**
     * Ordered selection shown in the grid. The paths that fill it append the empty entry last, and
     * the loops in clickIndexFile stop at size() - 1 to leave that entry out.
     */
    private ArrayList<PhoneImageModel> selectImages;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 103 is the request code used when opening the app settings from onPermissionsDenied.
            // RESULT_CANCELED (the usual result when returning from settings)
            // re-runs the camera permission check.
            case 103:
                if (resultCode==RESULT_CANCELED) {
                    postPermissions();
                }
                break;
            // A successful capture with a data URI replaces the trailing empty entry with the
            // photo found for that URI and appends a fresh empty entry, so the grid grows by one
            // real item.
            case flag_select_camer:
                if (resultCode == RESULT_OK) {
                    if (data!=null && data.getData()!=null) {
                        if (selectImages.size() > 0) {
                            selectImages.remove(selectImages.size() - 1);
                        }
                        PhoneImageModel mPhotoModel = new PhoneImageDAL().getPhoneImage(this, data.getData().toString());
                        selectImages.add(mPhotoModel);
                        selectImages.add(new PhoneImageModel());
                        mAdapter.initFileModels(selectImages);

                    } else {
                        // When the camera returns no data URI, the photo was written to
                        // cameraFilePath. The tile is removed here and only re-added in the scan
                        // callback, after the media scanner has indexed the file. The scanner
                        // calls back on its own thread, so the grid is changed on the UI thread.
                        if (selectImages.size() > 0) {
                            selectImages.remove(selectImages.size() - 1);
                        }
                        MediaScannerConnection.scanFile(this, new String[]{cameraFilePath},
                                new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(!cameraFilePath.endsWith("jpg") ? "mp4" : "jpg")}, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String s, Uri uri) {
                                        final PhoneImageModel mPhotoModel = new PhoneImageDAL().getPhoneImage(AddDynamicAlbumActivity.this, cameraFilePath);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                selectImages.add(mPhotoModel);
                                                selectImages.add(new PhoneImageModel());
                                                mAdapter.initFileModels(selectImages);
                                            }
                                        });
                                    }
                                });
                    }
                } else {
                    // On a cancelled or failed capture the temporary file prepared by showCamera
                    // is deleted if it exists, and the selection list is left unchanged.
                    File takePicTemp = new File(cameraFilePath);
                    if (takePicTemp.exists()) {
                        takePicTemp.delete();
                    }
                }
                break;
            case flag_select_image:
                // The picker returns the whole selection, not just additions, so the list is
                // cleared and rebuilt from the result plus a new empty entry. It reads the same
                // two extra formats as initData.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            ArrayList<PhoneImageModel> photoList = (ArrayList<PhoneImageModel>) extras.getSerializable("SelPhotos");
                            if (photoList == null) {
                                ArrayList<FileModel> fileModels = extras.getParcelableArrayList("SEL_FILE_MODEL");
                                photoList = new ArrayList<>();
                                if (fileModels != null && fileModels.size() > 0) {
                                    for (FileModel fileModel : fileModels) {
                                        PhoneImageModel model = new PhoneImageModel();
                                        model.setId(fileModel.getFileId());
                                        model.setName(fileModel.getFileName());
                                        model.setPhotoPath(fileModel.getFilePath());
                                        model.setThumbnail(fileModel.getThumbnail());
                                        model.setIsVideo(fileModel.getFileType() == 1 ? 1 : 0);
                                        model.setFileSize(fileModel.getFileLength());
                                        model.setFileType(fileModel.getFileType() == 1 ? 1 : 0);
                                        photoList.add(model);
                                    }
                                }
                            }
                            photoList.add(new PhoneImageModel());
                            selectImages.clear();
                            selectImages.addAll(photoList);
                            mAdapter.initFileModels(selectImages);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Set once the user opens the settings screen from the wifi-only dialog. After that, the
     * mobile-data confirmation in the second branch is no longer shown for this activity.
     */
    boolean isSet = false;

    /**
     * Chooses between two dialogs and a direct upload using the BaseApplication network flags.
     * With wifi-only on and only mobile data connected, a dialog's settings button opens
     * SettingActivity. With wifi-only off, only mobile data connected and settings not yet
     * visited, the user is asked to confirm. Every other combination uploads at once, and each
     * dismissing button re-enables the done button.
     */
    private void judgmentOrSetNetwork() {
        if (BaseApplication.S_IsJustWifi && !BaseApplication.S_IsWifiConnection && BaseApplication.S_IsMobileConnection) {
            AlertDialog builder1 = new AlertDialog.Builder(this)
                    .setMessage("当前网络处于非WIFI环境，如继续上传请前往设置界面将“仅在WIFI下上传”关闭")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mLlEdit.setEnabled(true);
                        }
                    })
                    .setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isSet = true;
                            Intent intent = new Intent(AddDynamicAlbumActivity.this, SettingActivity.class);
                            startActivity(intent);
                            mLlEdit.setEnabled(true);
                        }
                    }).create();
            builder1.setCanceledOnTouchOutside(true);
            builder1.show();
        } else if (!BaseApplication.S_IsJustWifi && !BaseApplication.S_IsWifiConnection && BaseApplication.S_IsMobileConnection && !isSet) {
            AlertDialog builder = new AlertDialog.Builder(this)
                    .setMessage("您正在使用非WIFI网络上传图片,会产生手机流量，是否继续上传？")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mLlEdit.setEnabled(true);
                        }
                    })
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The done button is disabled before uploading so a second tap cannot
                            // start another upload.
                            mLlEdit.setEnabled(false);
                            uploadAndShowDialog();
                        }
                    }).create();
            builder.setCanceledOnTouchOutside(true);
            builder.show();
        } else {
            uploadAndShowDialog();
        }
    }

    /**
     * Starts the upload and then posts finish() for 600 ms later on a Handler created here on the
     * main thread.
     */
    private void uploadAndShowDialog() {
        Handler mHandler = new Handler();
        uploadPicture();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 600);
    }

    /**
     * Builds an AddMoodModel with a fresh UUID as mood id and add type 13, one
     * SocketUploadFileModel per file to send, and an AddDAPhotoModel list giving the album's photo
     * order. Each sent file gets a new UUID as file id and is named on the server as that id plus
     * a jpg extension under UploadFileServerPath.pathAlbumPhoto. Its album entry points at that
     * server path.
     */
    private void uploadPicture() {
        //判断是编辑还是创建
        //生成MoodId
        String MoodId = UUID.randomUUID().toString();
        AddMoodModel mAddMoodModel = new AddMoodModel();
        mAddMoodModel.addType = 13;

        String pathServer = UploadFileServerPath.pathAlbumPhoto;
        mAddMoodModel.moodId = MoodId;
        //判断服务器地址
        if (pathServer.length() == 0) {
            // An empty server path stops here with an error toast, before anything is stored or
            // sent.
            BaseApplication.showResIdMsgToast(R.string.string_upload_error);
            return;
        }
        //获取图片集合
        if (mAdapter != null) {
            // The list is read back from the adapter, so the entries and order used for the upload
            // are the ones the adapter holds.
            selectImages = mAdapter.getModels();
        }
        SocketUploadFileModel model;
        ArrayList<AddDAPhotoModel> photoList = new ArrayList<>();
        if (isFormEdit) {
            int photoListIndex = 0;
            // Entries whose id is null or empty are skipped and take no order number, so order
            // numbers run 0, 1, 2 over the kept items only; a list [A, B, empty entry without id]
            // gives A 0 and B 1.
            for (PhoneImageModel mUpLoadModel : selectImages) {

                if (mUpLoadModel.getId() == null || mUpLoadModel.getId().isEmpty()) {
                    continue;
                }
                if (mUpLoadModel.getPhotoPath().startsWith("file://")) {
                    model = new SocketUploadFileModel();
                    model.latitude = mUpLoadModel.getLatitude();
                    model.localpath = mUpLoadModel.getPhotoPath();
                    model.longitude = mUpLoadModel.getLongitude();
                    model.moodid = mAddMoodModel.moodId;
                    model.fileId = UUID.randomUUID().toString();
                    String extensionName = GetExtensionName.getExtensionName(mUpLoadModel.getName());
                    // Every extension other than jpg is replaced, so a file named IMG_2.png is
                    // stored under its file id followed by .jpg.
                    if (!extensionName.equals("jpg")) {
                        extensionName = "jpg";
                    }
                    model.serverName = model.fileId + "." + extensionName;
                    model.fileName = mUpLoadModel.getName();
                    model.serverpath = pathServer;
                    model.shootDate = mUpLoadModel.getShootDate();
                    model.uploadFileType = 0;
                    model.uploadtype = 13;
                    model.fileSeize = mUpLoadModel.getFileSize();

                    mAddMoodModel.fileList.put(model.fileId, model);

                    AddDAPhotoModel mPhotoModel = new AddDAPhotoModel();
                    mPhotoModel.setId(model.fileId);
                    mPhotoModel.setPhotoPath(pathServer + model.serverName);
                    mPhotoModel.setOrderNum(photoListIndex);
                    photoListIndex++;
                    photoList.add(mPhotoModel);
                } else {
                    AddDAPhotoModel mPhotoModel = new AddDAPhotoModel();
                    mPhotoModel.setId(mUpLoadModel.getId());
                    mPhotoModel.setPhotoPath(mUpLoadModel.getPhotoPath());
                    mPhotoModel.setOrderNum(photoListIndex);
                    photoListIndex++;
                    photoList.add(mPhotoModel);
                }
            }

            // fileCount and uploadCount both equal the number of queued files; fileList is keyed
            // by the freshly generated file ids, so each queued file adds one entry.
            mAddMoodModel.fileCount = mAddMoodModel.fileList.size();
            uploadCount = mAddMoodModel.fileList.size();

            // A new model carries the changes. Only the title and photo list come from this
            // screen; id, template, student, user and public flag are copied from the loaded
            // album, and an empty trimmed title keeps the old title.
            AddDynamicAlbumModel mAddDynamicAlbumModel = new AddDynamicAlbumModel();
            mAddDynamicAlbumModel.setId(this.mAddDynamicAlbumModel.getId());

            //设置标题
            String title = etTitle.getText().toString().trim();
            if (title.length() > 0) {
                mAddDynamicAlbumModel.setTitle(title);
            } else {
                mAddDynamicAlbumModel.setTitle(this.mAddDynamicAlbumModel.getTitle());
            }

            mAddDynamicAlbumModel.setTemplateId(this.mAddDynamicAlbumModel.getTemplateId());
            mAddDynamicAlbumModel.setStudentId(this.mAddDynamicAlbumModel.getStudentId());
            mAddDynamicAlbumModel.setUserId(this.mAddDynamicAlbumModel.getUserId());
            mAddDynamicAlbumModel.setIsPublic(this.mAddDynamicAlbumModel.getIsPublic());
            mAddDynamicAlbumModel.setPhotoList(photoList);

            //先判断是否有需要上传的图片
            if (mAddMoodModel.fileCount > 0) {
                // With files to upload, the mood and album are saved in the local upload database
                // under the same mood id, and the server is told about the pending files. The
                // result extras give the caller the album id and file count before this screen
                // finishes. With nothing to upload, the album is updated over HTTP instead.
                UploadSqliteDAL sqliteDAL = new UploadSqliteDAL(this);
                sqliteDAL.addLocalUploadSrc(mAddMoodModel);
                sqliteDAL.addDynamicAlbumModel(mAddDynamicAlbumModel, MoodId, isFormEdit ? 1 : 0);
                //同时更新到服务器通知服务器即将有文件要上传
                HttpUploadDAL.addUploadMoodInfo(this, mAddMoodModel, false, UploadResourcesType.动感影集);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_upload", true);
                bundle.putInt("upload_count", uploadCount);
                bundle.putString("album_id", mAddDynamicAlbumModel.getId());
                intent.putExtras(bundle);
                setResult(0, intent);
                finish();
            } else {
                updateDynamicAlbum(mAddDynamicAlbumModel);
            }
        } else {
            int photoListIndex = 0;
            for (PhoneImageModel mUpLoadModel : selectImages) {
                if (mUpLoadModel.getId() == null || mUpLoadModel.getId().isEmpty()) {
                    continue;
                }
                model = new SocketUploadFileModel();
                model.latitude = mUpLoadModel.getLatitude();
                model.localpath = mUpLoadModel.getPhotoPath();
                model.longitude = mUpLoadModel.getLongitude();
                model.moodid = mAddMoodModel.moodId;
                model.fileId = UUID.randomUUID().toString();
                String extensionName = GetExtensionName.getExtensionName(mUpLoadModel.getName());
                if (!extensionName.equals("jpg")) {
                    extensionName = "jpg";
                }
                model.serverName = model.fileId + "." + extensionName;
                model.fileName = mUpLoadModel.getName();
                model.serverpath = pathServer;
                model.shootDate = mUpLoadModel.getShootDate();
                model.uploadFileType = 0;
                model.uploadtype = 13;
                model.fileSeize = mUpLoadModel.getFileSize();

                mAddMoodModel.fileList.put(model.fileId, model);

                AddDAPhotoModel mPhotoModel = new AddDAPhotoModel();
                mPhotoModel.setId(model.fileId);
                mPhotoModel.setPhotoPath(pathServer + model.serverName);
                mPhotoModel.setOrderNum(photoListIndex);
                photoListIndex++;
                photoList.add(mPhotoModel);
            }

            mAddMoodModel.fileCount = mAddMoodModel.fileList.size();
            uploadCount = mAddMoodModel.fileList.size();

            AddDynamicAlbumModel mAddDynamicAlbumModel = new AddDynamicAlbumModel();
            // A new album gets its own UUID. An empty title falls back to the template name, and
            // the public flag comes straight from the checkbox.
            mAddDynamicAlbumModel.setId(UUID.randomUUID().toString());
            //设置标题
            String title = etTitle.getText().toString().trim();
            if (title.length() > 0) {
                mAddDynamicAlbumModel.setTitle(title);
            } else {
                mAddDynamicAlbumModel.setTitle(mTemplateName);
            }

            mAddDynamicAlbumModel.setTemplateId(mTemplateId);
            mAddDynamicAlbumModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
            mAddDynamicAlbumModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
            mAddDynamicAlbumModel.setIsPublic(mCheckBox.isChecked() ? 1 : 0);
            mAddDynamicAlbumModel.setPhotoList(photoList);

            UploadSqliteDAL sqliteDAL = new UploadSqliteDAL(this);
            sqliteDAL.addLocalUploadSrc(mAddMoodModel);
            // isFormEdit is false in this branch, so 0 is stored as the edit flag.
            sqliteDAL.addDynamicAlbumModel(mAddDynamicAlbumModel, MoodId, isFormEdit ? 1 : 0);
            //同时更新到服务器通知服务器即将有文件要上传
            HttpUploadDAL.addUploadMoodInfo(this, mAddMoodModel, false, UploadResourcesType.动感影集);
            // The album screen is opened with the new id and the number of queued files;
            // FLAG_ACTIVITY_SINGLE_TOP reuses that screen only if it is already on top.
            Intent intent = new Intent(this, DynamicAlbumInfoActivity.class);
            intent.putExtra("album_id", mAddDynamicAlbumModel.getId());
            intent.putExtra("upload_count", uploadCount);
            intent.putExtra("is_upload", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * 拍照
     */
    private void showCamera(int flag) {
        try {
            // The temp file's path is kept in cameraFilePath for onActivityResult. The camera
            // receives a URI from StorageUtils.getUriForFile with read permission granted, and any
            // exception while preparing or launching it shows the camera-permission toast.
            File takePicTemp = StorageUtils.getInstance().getStorageFile();
            cameraFilePath = takePicTemp.getPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = StorageUtils.getUriForFile(this, takePicTemp);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, flag);
        } catch (Exception e) {
            BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
        }
    }

    /**
     * 选择照片 使用ios的模式
     */
    public void showActionSheet() {
        // Menu entries come from MenuDAL.getAddBlog; the sheet reports the choice to
        // onOtherButtonClick, which switches on the entry's MenuIcon value.
        ArrayList<MenuModel> datas = MenuDAL.getAddBlog();
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(datas)
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menu) {
        switch (menu.MenuIcon) {
            case 0:
                //图片文件夹
                Intent intent = new Intent(this, PhoneSelectImageActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("SEL_PHOTO", selectImages);
                mBundle.putBoolean("from_dynamic_album", true);
                mBundle.putBoolean("from_add_dynamic_album", true);
                intent.putExtras(mBundle);
                startActivityForResult(intent, flag_select_image);
                break;
            case 1:
                //拍摄
                postPermissions();
                break;
        }
    }

    private void postPermissions() {
        // The limit counts the empty entry: 29 photos plus it give 30, which allows the camera,
        // while 30 photos plus it give 31 and show the count toast, so the camera cannot add a
        // 31st item.
        if (selectImages.size() < 31) {
            String[] perms = {Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(this, perms)) {
                showCamera(flag_select_camer);
            } else {
                // Request code 0 is the code onPermissionsGranted and onPermissionsDenied test
                // for.
                EasyPermissions.requestPermissions(this,
                        getString(R.string.please_camera),
                        0, perms);
            }
        } else {
            BaseApplication.showResIdMsgToast(R.string.string_upload_image_count);
        }
    }

    @Override
    public void clickIndexFile(int position, ArrayList<PhoneImageModel> data) {
        // The last adapter position opens the media library picker with the current items, a limit
        // of 30 and loader type 1, and its result returns under flag_select_image. Any other
        // position opens the preview. If the adapter reports 4 items, position 3 opens the picker
        // and positions 0 to 2 open the preview.
        final int count = mAdapter.getItemCount() - 1;
        if (count == position) {
            KeyBoardUtils.closeKeybord(etTitle, this);
            ArrayList<FileModel> fileModels = new ArrayList<>();
            for (int i = 0; i < selectImages.size() - 1; i++) {
                PhoneImageModel phoneImageModel = selectImages.get(i);
                FileModel fileModel = new FileModel();
                fileModel.setFileId(phoneImageModel.getId());
                fileModel.setFilePath(phoneImageModel.getPhotoPath());
                fileModel.setFileName(phoneImageModel.getName());
                fileModel.setFileType(phoneImageModel.getFileType());
                fileModel.setThumbnail(phoneImageModel.getThumbnail());
                fileModels.add(fileModel);
            }
            LocalFileBundle.LocalFileBundleBuilder builder = new LocalFileBundle.LocalFileBundleBuilder();
            builder.setActivity(this)
                    .setFileModels(fileModels)
                    .setLoaderType(1)
                    .setSelFileNum(30)
                    .setRequestCode(flag_select_image)
                    .build().startActivityForResult();
        } else if (selectImages.size() > 0) {
            // Preview items are built from every entry but the last, so the tapped position
            // indexes the same photo in the preview list.
            ArrayList<MyPhotoModel> photoList = new ArrayList<>();
            for (int i = 0; i < selectImages.size() - 1; i++) {
                MyPhotoModel myPhotoModel = new MyPhotoModel();
                myPhotoModel.addDate = selectImages.get(i).getShootDate();
                myPhotoModel.id = selectImages.get(i).getId();
                myPhotoModel.photoName = selectImages.get(i).getName();
                myPhotoModel.photoPath = selectImages.get(i).getPhotoPath();
                myPhotoModel.thumbnail = selectImages.get(i).getThumbnail();
                photoList.add(myPhotoModel);
            }
            Intent intent = new Intent(this, PreviewPhotoView.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("photo_list_model", photoList);
            mBundle.putInt("ImagePosition", position);
            intent.putExtras(mBundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void removeModelIndex(int index) {
        // Removes by position from the activity's list only; the adapter is not told here.
        if (selectImages != null && selectImages.size() > 0) {
            selectImages.remove(index);
        }
    }


    private void showDialog() {
        // The dialog is built once and shown only while the activity is not finishing, so no
        // window is opened for a closing activity.
        if (!isFinishing() && pDialog == null) {
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#5ac56c"));
            pDialog.setContentText("正在加载...");
            pDialog.setCanceledOnTouchOutside(false);
        }
        if (!isFinishing() && null != pDialog) {
            pDialog.show();
        }
    }

    private void closeDialog() {
        if (!isFinishing() && null != pDialog) {
            pDialog.dismiss();
        }
    }

    private void getDynamicAlbumInfoForUpdate(String url) {
        // Signed GET for an album opened for editing without a passed model. On status 1 the data
        // is parsed with Gson, stored as mAddDynamicAlbumModel, and fills the title, checkbox and
        // grid as initData does for a passed model. Other statuses leave the screen empty, and a
        // failure shows the network error toast.
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                String jsonDataInfo = responseInfo.result.trim().toString();
                if (jsonDataInfo == null) {
                    return;
                }
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(jsonDataInfo);
                if (httpResultModel == null) {
                    return;
                }
                if (httpResultModel.getResponseStatus() == 1) {
                    AddDynamicAlbumModel model = new Gson().fromJson(httpResultModel.getData(), new TypeToken<AddDynamicAlbumModel>() {
                    }.getType());
                    if (model != null) {
                        mAddDynamicAlbumModel = model;
                        if (mAddDynamicAlbumModel != null) {
                            etTitle.setText(mAddDynamicAlbumModel.getTitle());
                            etTitle.setSelection(mAddDynamicAlbumModel.getTitle().length());
                            mCheckBox.setChecked(mAddDynamicAlbumModel.getIsPublic() == 1);
                            ArrayList<PhoneImageModel> mList = new ArrayList<>();
                            for (AddDAPhotoModel mModel : mAddDynamicAlbumModel.getPhotoList()) {
                                PhoneImageModel mLocalModel = new PhoneImageModel();
                                mLocalModel.setId(mModel.getId());
                                mLocalModel.setPhotoPath(mModel.getPhotoPath());
                                mLocalModel.setThumbnail(mModel.getThumbnail());
                                mList.add(mLocalModel);
                            }
                            mList.add(new PhoneImageModel());
                            selectImages.clear();
                            selectImages.addAll(mList);
                            mAdapter.initFileModels(selectImages);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeDialog();
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Used only in edit mode when no local file needs uploading; a null URL from
     * DynamicAlbumMethod ends the call without a request.
     */
    private void updateDynamicAlbum(AddDynamicAlbumModel mAddDynamicAlbumModel) {
        String url = DynamicAlbumMethod.updateDynamicAlbum();
        if (url == null) {
            return;
        }
        // The whole model is sent as a UTF-8 JSON body. UTF-8 is a charset every Java platform
        // must support, so the catch branch is not expected to run.
        String content = new Gson().toJson(mAddDynamicAlbumModel);
        RequestParams params = new RequestParams();
        StringEntity entity = null;
        try {
            entity = new StringEntity(content, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtil().sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                String jsonDataInfo = responseInfo.result.trim().toString();
                if (jsonDataInfo == null) {
                    return;
                }
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(jsonDataInfo);
                if (httpResultModel == null) {
                    return;
                }
                // Only status 1 with data equal to the string true moves on to the privacy update,
                // which sends mAlbumId and the checkbox state. Any other status re-enables the
                // done button so the user can try again.
                if (httpResultModel.getResponseStatus() == 1) {
                    if (httpResultModel.getData().equals("true")) {
                        //设置权限
                        String url = DynamicAlbumMethod.updateDynamicAlbumPrivacy(mAlbumId, mCheckBox.isChecked() ? 1 : 0);
                        updateDynamicAlbumPrivacy(url);
                    }
                } else {
                    mLlEdit.setEnabled(true);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                closeDialog();
                mLlEdit.setEnabled(true);
            }
        });
    }

    private void updateDynamicAlbumPrivacy(String url) {
        // Keeps the progress dialog from updateDynamicAlbum open and closes it when this second
        // request ends. On success it posts an EventCommonModel of type 4, which this activity's
        // own handler also receives, and then finishes.
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                String jsonDataInfo = responseInfo.result.trim().toString();
                if (jsonDataInfo == null) {
                    return;
                }
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(jsonDataInfo);
                if (httpResultModel == null) {
                    return;
                }
                if (httpResultModel.getResponseStatus() == 1) {
                    if (httpResultModel.getData().equals("true")) {
                        EventCommonModel event = new EventCommonModel();
                        event.setType(4);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                } else {
                    mLlEdit.setEnabled(true);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                mLlEdit.setEnabled(true);
                closeDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the registration in onCreate so EventBus keeps no reference to
        // the destroyed activity, and any open progress dialog is dismissed.
        EventBus.getDefault().unregister(this);
        closeDialog();
    }

    /**
     * EventBus delivers MyPhotoModel events on the main thread. The first list entry with the same
     * id is removed, and the adapter is asked to drop the model by id too, so both lists change
     * together.
     */
    public void onEventMainThread(MyPhotoModel model) {
        if (model == null) {
            return;
        }
        String modelId = model.id;
        if (selectImages == null || selectImages.size() <= 0) {
            return;
        }
        for (int i = 0; i < selectImages.size(); i++) {
            if (model.id.equals(selectImages.get(i).getId())) {
                selectImages.remove(i);
                break;
            }
        }
        mAdapter.removeModel(modelId);
    }

    /**
     * Types 1 and 4 mark finished album work, so the success toast is shown and the screen closes;
     * every other type is ignored.
     */
    public void onEventMainThread(EventCommonModel eventCommonModel) {
        int type = eventCommonModel.getType();
        switch (type) {
            case 1:
            case 4:
                BaseApplication.showStringMsgToast("上传成功");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent to the same confirmation as the toolbar return button, so back
        // does not close the screen without that dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnEdit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnEdit() {
        if (isFormEdit) {
            showAlertDialog("当前正在编辑,确定取消编辑吗？");
        } else {
            showAlertDialog("编辑的内容还没有保存,确定取消吗？");
        }
    }

    private void showAlertDialog(@NonNull String message) {
        new AlertDialog.Builder(this).setMessage(message).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The keyboard is closed before finishing so it does not stay open after the
                // screen is gone.
                KeyBoardUtils.closeKeybord(etTitle, AddDynamicAlbumActivity.this);
                finish();
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only request code 0 from postPermissions is handled; a granted camera permission opens
        // the camera straight away.
        if (requestCode == 0) {
            if (perms.size() > 0) {
                for (String perm : perms) {
                    if (perm.equals(Manifest.permission.CAMERA)) {
                        showCamera(flag_select_camer);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 0) {
            if (perms.size() > 0) {
                for (String perm : perms) {
                    if (perm.equals(Manifest.permission.CAMERA)) {
                        // A denied camera permission shows a dialog whose settings button opens
                        // this app's details screen under request code 103, which onActivityResult
                        // handles. The cancel button does nothing.
                        MyAlertDialog.showAlertDialog(this, getResources().getString(R.string.please_app_setting_camera),
                                "取消", "去设置",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null)), 103);
                                    }
                                });
                        break;
                    }
                }
            }
        }
    }
}
